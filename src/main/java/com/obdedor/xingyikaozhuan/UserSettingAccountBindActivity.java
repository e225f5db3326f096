/*
 * Binds a new phone number to the logged-in account. A TextWatcher checks the phone field on every
 * change, turns the send-code label on or off and sets status. The submit button reads status
 * before it calls bindNewPhone with the account id, the phone and the code. Sending a code starts
 * a 60-second CountDownTimer that rewrites the label. The label's idle text also acts as the guard
 * that blocks a second send while the countdown runs.
 */
package com.obdedor.xingyikaozhuan;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.receiver.ValidUtil;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class UserSettingAccountBindActivity extends AppCompatActivity {

    /**
     * True only while the phone field holds 11 characters that pass ValidUtil.isMobileNO. The
     * watcher keeps it current and the submit button reads it.
     */
    public boolean status = false;
    /**
     * Seconds left, shown on the label. It is reset to 60 at each send and lowered by one on each
     * tick.
     */
    public int num;
    /** The send-code countdown, cancelled when the screen is destroyed. */
    public CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_account_bind);
        Tools.setStatusBar(this);
        ImageView imageView = (ImageView) findViewById(R.id.imageView35);
        imageView.setOnClickListener(view -> {
            finish();
        });

        EditText phone = (EditText) findViewById(R.id.editTextTextPersonName11);
        EditText code = (EditText) findViewById(R.id.editTextTextPersonName12);
        Button button = (Button) findViewById(R.id.button7);
        TextView textView = (TextView) findViewById(R.id.textView84);
        GetHttpsByte getHttpsByte = new GetHttpsByte();
        // Created on the UI thread in onCreate, so it is tied to the main looper. Both network
        // calls receive it.
        Handler handler = new Handler();
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: " + s.length());
                Log.d("TAG", "onTextChanged: " + s.toString());
                // Any length but 11, or 11 characters that fail isMobileNO, greys the label and
                // swaps in a do-nothing listener.
                if (11 != s.length() || !ValidUtil.isMobileNO(s.toString())) {
                    textView.setTextColor(getColor((R.color.graylight)));
                    textView.setOnClickListener(view -> {
                    });
                    status = false;
                } else if (11 == s.length() && ValidUtil.isMobileNO(s.toString())) {
                    // The label turns to the active colour only when it shows the idle text, so a
                    // running countdown stays grey if the number is retyped.
                    if ("获取验证码".equals(textView.getText().toString())) {
                        textView.setTextColor(getColor(R.color.gray_100));
                    }
                    status = true;
                    // Each valid change installs a new listener. A tap sends a code only while the
                    // label shows the idle text, so taps during a countdown do nothing.
                    textView.setOnClickListener(view -> {
                        if ("获取验证码".equals(((TextView) view).getText().toString())) {
                            getHttpsByte.sendVerficationCode(s.toString(), handler, UserSettingAccountBindActivity.this);
                            ((TextView) view).setTextColor(getColor(R.color.graylight));
                            // With num at 60 the timer runs for 60000 ms in 1000 ms steps. The
                            // first tick shows 60s, the next 59s, and onFinish restores the idle
                            // text and colour.
                            num = 60;
                            timer = new CountDownTimer(num * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Log.d("TAG", "onTick: " + num);
                                    ((TextView) view).setText(num + "s后重发");
                                    num--;
                                }

                                @Override
                                public void onFinish() {
                                    ((TextView) view).setText("获取验证码");
                                    ((TextView) view).setTextColor(getColor(R.color.gray_100));
                                }
                            }.start();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        button.setOnClickListener(view -> {
            if (status) {
                // Only a lower bound is checked: a five-character code is refused, and six or more
                // characters are sent.
                if (6 > code.getText().toString().length()) {
                    Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                } else {
                    getHttpsByte.bindNewPhone(MainActivity.accountLogin.getData().getId(), phone.getText().toString(), code.getText().toString(), handler, this);
                }
            } else {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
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
        if (timer != null) {
            timer.cancel();
        }
    }

}
