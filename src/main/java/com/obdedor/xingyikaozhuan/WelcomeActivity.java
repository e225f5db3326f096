/*
 * Routes the app at launch, based on the "mypref" preferences. A stored "my_id" goes straight to
 * MainActivity. Otherwise, a stored "agree" goes to LoginRegistActivity, and if neither is stored
 * the agreement dialog is shown with DialogHandler receiving its answer. The welcome screen
 * finishes in every path once a choice is made.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.tools.DialogForceAgree;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Tools.setStatusBar(this);
        SharedPreferences sharedpreferences = WelcomeActivity.this.getSharedPreferences("mypref",
                WelcomeActivity.this.MODE_PRIVATE);
        // Both objects read the same preference file, so each check looks at the same stored
        // values.
        SharedPreferences sharedpreferences2 = WelcomeActivity.this.getSharedPreferences("mypref",
                WelcomeActivity.this.MODE_PRIVATE);
        if(sharedpreferences.getString("my_id", null)==null){
            //没有存储的id，继续完后执行
            if(sharedpreferences2.getString("agree", null)==null){
                //未同意协议
                new DialogForceAgree().dialogErrorFunc(WelcomeActivity.this,new DialogHandler());
            }else {
                //已经同意协议，跳转到登录界面
                Intent i = new Intent(this, LoginRegistActivity.class);
                startActivity(i);
                finish();
            }
        }else{
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Receives the dialog's choice in msg.obj. "agree" stores the flag and opens login; any other
     * value just closes the welcome screen, so the dialog appears again on the next launch.
     */
    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("message",""+msg);
            if(msg.obj.toString().equals("agree")) {
                //同意用户协议与隐私政策
                SharedPreferences agree = WelcomeActivity.this.getSharedPreferences("mypref", WelcomeActivity.this.MODE_PRIVATE);
                SharedPreferences.Editor editor = agree.edit();
                editor.putString("agree", "agree");
                // commit writes synchronously, so the flag is stored before login opens.
                editor.commit();
                Intent intent=new Intent(WelcomeActivity.this,LoginRegistActivity.class);
                startActivity(intent);
            }
            WelcomeActivity.this.finish();

        }

    }
}
