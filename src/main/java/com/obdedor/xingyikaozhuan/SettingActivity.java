/*
 * Serves as the settings hub. Each row opens its own screen, and the logout button opens
 * DialogSureCancel with "from" set to "3". onCreate reads the serialized LoginInfo from the
 * private file "loginInfo" into the static accountLogin and requests expert info. onDestroy
 * reloads that file and requests the account's data again. The static getHttpsByte is created and
 * set back to null within each method, so it holds an instance only during those calls.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.entity.AccountLogin;
import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.NoSuchAlgorithmException;

// 我的 设置
public class SettingActivity extends AppCompatActivity {
    public static AccountLogin accountLogin;
    public static GetHttpsByte getHttpsByte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Tools.setStatusBar(this);
        ConstraintLayout personalInfo = findViewById(R.id.constraintLayout6);       // 个人资料
        ConstraintLayout accountBind = findViewById(R.id.constrainlayout6);         // 账号绑定
        ConstraintLayout changePassword = findViewById(R.id.constrainlayout7);      // 修改密码
        ConstraintLayout feedback = findViewById(R.id.constraintLayout8);           // 反馈意见
        ConstraintLayout userPrivacyAgreement = findViewById(R.id.constraintLayout40); // 隐私协议
        ConstraintLayout checkUpdate = findViewById(R.id.constrainlayout9);         // 检查更新
        ConstraintLayout userAgreement = findViewById(R.id.constrainlayout10);      // 用户协议
        ConstraintLayout contactService = findViewById(R.id.serviceCons);        // 联系客服

        ImageView button = findViewById(R.id.imageView35);                          // 返回按钮
        Button exitButton = findViewById(R.id.button4);                             // 退出登录

        getHttpsByte = new GetHttpsByte();

        Handler handler = new Handler(getMainLooper());

        // If the file is missing or cannot be read, the exception is printed and loginInfo stays
        // null. accountLogin then keeps whatever static value it already had.
        LoginInfo loginInfo = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(openFileInput("loginInfo"));
            loginInfo = (LoginInfo) objectInputStream.readObject();
            objectInputStream.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null != loginInfo) {
            accountLogin = loginInfo.getAccountLogin();
        }
        // Uses accountLogin as loaded above, or as left by an earlier instance.
        getHttpsByte.getExpertInfo(accountLogin.getData().getId(),handler,SettingActivity.this);
        getHttpsByte=null;

        exitButton.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), DialogSureCancel.class);
            // The value "3" tells DialogSureCancel which screen called it.
            intent.putExtra("from", "3");
            view.getContext().startActivity(intent);
        });
        button.setOnClickListener(view -> finish());

        personalInfo.setOnClickListener(view -> startActivity(new Intent(this, UserSettingPersonalInfoActivity.class)));
        accountBind.setOnClickListener(view -> startActivity(new Intent(this, UserSettingAccountBindActivity.class)));
        changePassword.setOnClickListener(view -> startActivity(new Intent(this, UserSettingChangePasswordActivity.class)));
        feedback.setOnClickListener(view -> startActivity(new Intent(this, UserSettingFeedBackOpinionActivity.class)));
        checkUpdate.setOnClickListener(view -> startActivity(new Intent(this, UserSettingUpadteActivity.class)));
        userAgreement.setOnClickListener(view -> startActivity(new Intent(this, UserAgreementActivity.class)));
        userPrivacyAgreement.setOnClickListener(view -> startActivity(new Intent(this, UserPrivacyActivity.class)));
        contactService.setOnClickListener(view -> startActivity(new Intent(this, ConnectServiceActivity.class)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On close, reloads the saved login and requests expert info, the order list, the test
        // report and the income list again for that account. Without a saved account (the file
        // missing, or emptied by logout or account cancel) nothing is requested.
        getHttpsByte = new GetHttpsByte();
        Handler handler = new Handler(getMainLooper());
        LoginInfo loginInfo = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(openFileInput("loginInfo"));
            loginInfo = (LoginInfo) objectInputStream.readObject();
            objectInputStream.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Unlike onCreate, this also requires a non-null AccountLogin before any request is made.
        if (null != loginInfo && null != loginInfo.getAccountLogin()) {
            accountLogin = loginInfo.getAccountLogin();
            getHttpsByte.getExpertInfo(accountLogin.getData().getId(), handler, SettingActivity.this);
            try {
                // The exception only skips the order list; the test report and income list are
                // still requested.
                getHttpsByte.getOrderList(accountLogin.getData().getId(), "", handler, SettingActivity.this);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            getHttpsByte.getTestReport(accountLogin.getData().getId(), handler, SettingActivity.this);
            getHttpsByte.getMyIncomeList(accountLogin.getData().getId(), handler, SettingActivity.this);
        }
        getHttpsByte = null;
        ToastUtils.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtils.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.cancel();
    }
}
