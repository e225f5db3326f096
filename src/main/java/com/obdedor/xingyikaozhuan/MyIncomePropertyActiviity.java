/*
 * Drives the cash-withdrawal check screen. It shows the balance passed in the "cash" extra, lets
 * the user request an SMS code for a phone number, and then sends the phone and code to the
 * server. Two text watchers control the buttons. The phone watcher sets status and arms the code
 * button only for an 11-character number that passes isMobileNO. The code watcher arms the
 * withdraw button only while the code field holds exactly 6 characters. A 60-second CountDownTimer
 * locks the code button by changing its label, and onDestroy cancels that timer.
 */
package com.obdedor.xingyikaozhuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.receiver.ValidUtil;
import com.obdedor.xingyikaozhuan.tools.Tools;

// 我的页面  我的财产
public class MyIncomePropertyActiviity extends AppCompatActivity {
    /**
     * Seconds left on the resend label. It is reset to 60 on each send and lowered by one after
     * each tick.
     */
    public int num;
    /** The running resend countdown, cancelled when the screen is destroyed. */
    private CountDownTimer countDownTimer;
    /**
     * True only while the phone watcher last saw a valid 11-character number. The withdraw click
     * reads it to choose between submitting and showing the phone-number toast.
     */
    public boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income_my_property_activiity);
        Tools.setStatusBar(this);
        TextView getCash = findViewById(R.id.button);                               // 提现按钮
        ImageButton imageButton = findViewById(R.id.imageView35);                   // 返回按钮
        TextView remainCash = findViewById(R.id.textView25);                        // 剩余现金
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout11);  // 验证码
        TextView verficationTextView = findViewById(R.id.textView26);               // 验证码
        EditText phone = findViewById(R.id.phone);                                  // 手机号
        EditText verfication = findViewById(R.id.verfication);                      // 验证码

        // One GetHttpsByte and one Handler are shared by the send-code and confirm requests. The
        // Handler is built in onCreate, so it is bound to the UI thread's looper.
        GetHttpsByte ghb = new GetHttpsByte();
        Handler handler = new Handler();

        remainCash.setText(getIntent().getStringExtra("cash"));

        imageButton.setOnClickListener(view -> finish());
        verfication.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each edit of the code field decides the withdraw button again. Any length other
                // than 6 greys it and removes its listener, so taps do nothing. For example,
                // typing the sixth digit arms the button, and deleting one digit disarms it.
                if (6 != s.length()) {
                    getCash.setBackground(getDrawable(R.drawable.bg_income));
                    getCash.setTextColor(getColor(R.color.gray));
                    getCash.setOnClickListener(null);
                } else {
                    getCash.setBackground(getDrawable(R.drawable.bg_income_dark));
                    getCash.setTextColor(getColor(R.color.white));
                    getCash.setOnClickListener(view -> {
                        if (status) {
                            // Checks the field's current text again at click time, not the
                            // sequence seen by the watcher.
                            if (6 != verfication.getText().toString().length()) {
                                ToastUtils.showShort(MyIncomePropertyActiviity.this, "请输入6位验证码");
                            } else {
                                // The server checks the code; only then does the cash-out screen open.
                                ghb.confirmGetCash(phone.getText().toString(), verfication.getText().toString(), handler, MyIncomePropertyActiviity.this);
                            }
                        } else ToastUtils.showShort(MyIncomePropertyActiviity.this, "请输入正确的手机号");

                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than 11, or 11 characters that fail isMobileNO, greys the code
                // button, gives it an empty listener and clears status.
                if (11 != s.length() || !ValidUtil.isMobileNO(s.toString())) {
                    verficationTextView.setTextColor(getColor(R.color.gray));
                    constraintLayout.setBackground(getDrawable(R.drawable.bg_income));
                    constraintLayout.setOnClickListener(view -> {
                    });
                    status=false;
                } else if (11 == s.length() && ValidUtil.isMobileNO(s.toString())) {
                    // Restyles the button only when the label shows the idle text. If a valid
                    // number is typed during a countdown, the button stays grey until onFinish
                    // restores it.
                    if ("获取验证码".equals(verficationTextView.getText().toString())) {
                        verficationTextView.setTextColor(getColor(R.color.white));
                        constraintLayout.setBackground(getDrawable(R.drawable.bg_income_dark));
                    }
                    status=true;
                    // The listener stays installed after a send. The label check inside it is what
                    // blocks repeat sends while "Ns后重发" is showing.
                    constraintLayout.setOnClickListener(view -> {
                        if ("获取验证码".equals(verficationTextView.getText().toString())) {
                            // Greys the button at once; onFinish switches it back to the dark
                            // background.
                            constraintLayout.setBackground(getDrawable(R.drawable.bg_income));
                            ghb.sendVerficationCode(s.toString(), handler, MyIncomePropertyActiviity.this);
                            num = 60;
                            // The toast appears right after sendVerficationCode returns, whatever
                            // that call reports.
                            ToastUtils.showShort(MyIncomePropertyActiviity.this,"验证码发送成功");
                            // Runs 60 000 ms with ticks every 1000 ms. Each onTick shows num and
                            // then lowers it, so the label reads 60s, 59s and so on. onFinish puts
                            // back the idle text, which is what lets the click listener send
                            // again.
                            countDownTimer = new CountDownTimer(num * 1000, 1000) {
                                @Override
                                public void onTick(long l) {
                                    Log.d("TAG", "onTick: " + num);
                                    verficationTextView.setText(num + "s后重发");
                                    num--;
                                }

                                @Override
                                public void onFinish() {
                                    verficationTextView.setText("获取验证码");
                                    verficationTextView.setTextColor(getColor(R.color.white));
                                    constraintLayout.setBackground(getDrawable(R.drawable.bg_income_dark));
                                }
                            };
                            countDownTimer.start();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Cancels pending ToastUtils toasts so they do not linger after the screen leaves the
     * foreground.
     */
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
        // The timer is null until the first send. Cancelling it stops onTick and onFinish from
        // touching views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
