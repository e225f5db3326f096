/*
 * Settings menu screen. Five of its rows open their own screens: personal info, change password,
 * feedback, user agreement and privacy. The back image closes this screen and the button logs the
 * user out. Logout clears the in-memory login, overwrites the saved login file and wipes the
 * mypref preferences, then opens MainActivity.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        Tools.setStatusBar(this);
        ConstraintLayout info = (ConstraintLayout) findViewById(R.id.constraintLayout6);
        ConstraintLayout phoneBind = (ConstraintLayout) findViewById(R.id.constrainlayout6);
        ConstraintLayout changePassword = (ConstraintLayout) findViewById(R.id.constrainlayout7);
        ConstraintLayout feedback = (ConstraintLayout) findViewById(R.id.constraintLayout8);
        ConstraintLayout privacy = (ConstraintLayout) findViewById(R.id.constraintLayout40);
        ConstraintLayout accountCancel = (ConstraintLayout) findViewById(R.id.constrainlayout9);
        ConstraintLayout agreement = (ConstraintLayout) findViewById(R.id.constrainlayout10);
        ImageView back = (ImageView) findViewById(R.id.imageView35);
        Button button = (Button) findViewById(R.id.button2);
        button.setOnClickListener(view -> {
            // Nulling accountLogin ends the session for screens that take the user id from it,
            // such as TestReportActivity and the account-bind screen.
            MainActivity.accountLogin = null;
            MainActivity.needRefresh = true;
            // A newly constructed LoginInfo is written over the saved one in the private loginInfo
            // file, so the earlier saved login is replaced, not deleted.
            LoginInfo loginInfo = new LoginInfo();
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput("loginInfo", MODE_PRIVATE));
                objectOutputStream.writeObject(loginInfo);
                objectOutputStream.flush();
                objectOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences policy = getSharedPreferences("mypref", MODE_PRIVATE);
            SharedPreferences.Editor editor = policy.edit();

            editor.clear();
            // commit writes synchronously, so the cleared preferences are stored before
            // MainActivity starts.
            editor.commit();
            // Starts MainActivity with a plain Intent and no flags.
            startActivity(new Intent(this, MainActivity.class));
        });


        back.setOnClickListener(view -> {
            finish();
        });

        info.setOnClickListener(view -> {
            startActivity(new Intent(this, UserSettingPersonalInfoActivity.class));
        });
        changePassword.setOnClickListener(view -> {
            startActivity(new Intent(this, UserSettingChangePasswordActivity.class));
        });

        feedback.setOnClickListener(view -> {
            startActivity(new Intent(this, UserSettingFeedBackOpinionActivity.class));
        });

        agreement.setOnClickListener(view -> {
            startActivity(new Intent(this, UserAgreementActivity.class));
        });

        privacy.setOnClickListener(view -> {
            startActivity(new Intent(this, UserPrivacyActivity.class));
        });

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
    }


}
