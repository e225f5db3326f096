/*
 * Shown after the user declines the user agreement, it offers a way back to login or a full exit.
 * The two text links open the privacy and agreement pages. One button opens LoginRegistActivity
 * and finishes this screen. The other finishes and removes every task the app owns, which closes
 * the app.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 用户协议不同意
 */
public class ForceAgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_agreement);
        Tools.setStatusBar(this);
        ConstraintLayout constraintLayout72 = findViewById(R.id.constraintLayout72);
        ConstraintLayout constraintLayout73 = findViewById(R.id.constraintLayout73);
        TextView txtXie = findViewById(R.id.txtXie);
        //隐私保护
        TextView txtYin = findViewById(R.id.txtYin);
        txtYin.setOnClickListener(v -> startActivity(new Intent(this, UserPrivacyActivity.class)));
        //用户协议
        txtXie.setOnClickListener(v -> startActivity(new Intent(this, UserAgreementActivity.class)));
        //登录注册
        constraintLayout72.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), LoginRegistActivity.class);
            v.getContext().startActivity(intent);
            finish();
        });
        // Ending each AppTask returned by getAppTasks, not just this activity, clears the whole
        // back stack and removes the app's entries from the recent-tasks list.
        constraintLayout73.setOnClickListener(v -> {
            // 获取到任务列表
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // 从任务列表中获取每一个任务
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.finishAndRemoveTask();
            }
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
