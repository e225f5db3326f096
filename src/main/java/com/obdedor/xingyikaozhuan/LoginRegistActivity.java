/*
 * Login entry screen that offers two ways in, WeChat sign-in and phone-code sign-in, and does
 * neither until the user gets through DialogForceAgreeSimple. Each button opens that dialog with a
 * code (11 for WeChat, 22 for code login) and the shared HandlerDialogForceAgreeSimple. The
 * handler then acts on a message whose arg1 holds one of those codes. The static activity field
 * points at the newest instance while it lives, and back-press ends the whole app task instead of
 * going to an earlier screen.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.DialogForceAgreeSimple;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class LoginRegistActivity extends AppCompatActivity {

    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    private IWXAPI api;
    public static String unionid;
    /**
     * Set in onCreate to the newest instance, and cleared in onDestroy only if no later instance
     * has replaced it.
     */
    public static Activity activity;
    public GetHttpsByte getHttpsByte = new GetHttpsByte();
    /**
     * Built in onCreate on the main thread, so its messages run on the UI thread; the same
     * instance is handed to every dialog.
     */
    private HandlerDialogForceAgreeSimple handlerDialogForceAgreeSimple; //弹出的注册登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist);
        activity = this;

        handlerDialogForceAgreeSimple = new HandlerDialogForceAgreeSimple();

        // 修改状态栏
        Window window = this.getWindow();
        //设置Flag标识符
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
        // onResume also calls this, and onResume always follows onCreate, so it runs twice on
        // first display.
        getHttpsByte.checkShenHe();

        ImageView wxLogin = findViewById(R.id.imageView39);   //微信登录
        ConstraintLayout codeLogin = findViewById(R.id.constraintLayout15);   //验证码登录

        // Code 22 tells the handler to open the verification-code login screen.
        codeLogin.setOnClickListener(v -> {
            new DialogForceAgreeSimple(this, R.style.dialog_bottom, 22, handlerDialogForceAgreeSimple).show();
        });


        // Code 11 tells the handler to start WeChat authorisation.
        wxLogin.setOnClickListener(v -> {
            new DialogForceAgreeSimple(this, R.style.dialog_bottom, 11, handlerDialogForceAgreeSimple).show();
        });

    }

    @Override
    public void onBackPressed() { //重写on back pressed 退出直接在任务列表删除
        // Every task of this app is finished and removed from the recents list, so back leaves the
        // app entirely.
        super.onBackPressed();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * Builds a fresh IWXAPI on each call; the handler calls this just before reading api, so api
     * is never null there.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(LoginRegistActivity.this, APP_ID, false);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getHttpsByte.checkShenHe();

    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtils.cancel();  // 避免一些延时toast
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtils.cancel();  // 避免一些延时toast
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();  // 避免一些延时toast
        // A newer login screen may already have replaced this one in activity.
        if (activity == this) {
            activity = null;
        }
    }

    //这个handler接受dialog惊醒下一步操作
    class HandlerDialogForceAgreeSimple extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Any arg1 other than 11 or 22 is ignored.
            switch (msg.arg1) {
                case 11:
                    regToWx();
                    if (!api.isWXAppInstalled()) {
                        ToastUtils.showShort(LoginRegistActivity.this, "您的设备未安装微信客户端");
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo is the WeChat scope that asks for the user's profile;
                        // the state string comes back unchanged in the SDK's auth response.
                        req.scope = "snsapi_userinfo";
                        req.state = "xing_yi_kao";
                        api.sendReq(req);
                    }
                    break;
                case 22:
                    Intent intent = new Intent(LoginRegistActivity.this, LoginVerficationLoginInActivity.class);
                    startActivity(intent);
                    // Finishing removes this entry screen, so back from the code screen does not
                    // return here.
                    finish();
                    break;
            }
        }
    }
}
