/*
 * Takes feedback text and, unless it is empty, hands it to GetHttpsByte.sendFeedback together with
 * the logged-in account's id, a main-thread Handler and this activity. The request and anything
 * done with its reply happen in that call. Toasts are cancelled on pause, stop and destroy so none
 * outlive the screen.
 */
package com.obdedor.xingyikaozhuan;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 意见反馈: the text goes with the expert's id to the server; the screen closes on success.
 */
public class UserSettingFeedBackOpinionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_feed_back_opinion);
        Tools.setStatusBar(this);
        ImageButton back = findViewById(R.id.imageView35);
        EditText editText = findViewById(R.id.editTextTextPersonName14);   // 反馈内容
        Button button = findViewById(R.id.button9);                        // 提交
        // Built on the main looper, so anything sendFeedback posts to it runs on the UI thread.
        Handler handler = new Handler(getMainLooper());
        back.setOnClickListener(v -> finish());
        button.setOnClickListener(v -> {
            // Only the exact empty string is refused, as on the edit screens.
            if ("".equals(editText.getText().toString())) {
                ToastUtils.showShort(this, "请输入反馈内容");
            } else {
                // The text is read again at click time, and text of only spaces passes the check
                // above. MainActivity.accountLogin and its data must already be set by login, or
                // getData().getId() fails before any request is sent.
                new GetHttpsByte().sendFeedback(MainActivity.accountLogin.getData().getId(), editText.getText().toString(), handler, this);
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
