/*
 * Phone-and-SMS-code login screen. A text watcher on the phone field keeps status true only for an
 * 11-character number that passes ValidUtil.isMobileNO, and only then arms the "获取验证码" label.
 * Tapping that label requests a code through GetHttpsByte and starts a 60-second countdown that
 * relabels it. The login button checks status, then the code length, then the agree flag, before
 * it calls VerficationLogin with the same Handler. The "phone" and "agree" intent extras prefill
 * the screen, and the password-login link carries both values onward when it is shown.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.receiver.ValidUtil;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class LoginVerficationLoginInActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * The login button reads this; the watcher rewrites it on every edit.
     */
    public boolean status = false;
    /**
     * Seconds shown on the label; reset to 60 on each send and decremented once per tick.
     */
    public int num;
    /** The send-code countdown, cancelled when the screen is destroyed. */
    public CountDownTimer timer;
    /**
     * Flipped by the agreement row; login needs it true, and onTouch reads it to decide whether
     * the phone field may be edited.
     */
    public boolean agree;
    public EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfication_login_in);
        Tools.setStatusBar(this);

        ImageButton imageButton = findViewById(R.id.imageButton4);  //返回
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout32);  //使用密码登录
        phone = findViewById(R.id.phone);    //输入框
        // A missing or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            phone.setText(getIntent().getStringExtra("phone"));
        }
        EditText editText = findViewById(R.id.editTextTextPersonName5);   //输入验证码框
        TextView verIcon = findViewById(R.id.textView77);  //验证码
        TextView phoneLoginText = findViewById(R.id.textView70);//使用密码登录
        ConstraintLayout constraintLayout1 = findViewById(R.id.constraintLayout17); //登录按钮
        GetHttpsByte ghb = new GetHttpsByte();  //网络请求
        // Passed to both network calls, sendVerficationCode and VerficationLogin.
        Handler handler = new Handler();

        LinearLayout linear_agree = findViewById(R.id.linear_agree);
        ImageView img_agree = findViewById(R.id.img_agree);
        TextView txt_xieyi = findViewById(R.id.txt_xieyi);
        TextView txt_yinsi = findViewById(R.id.txt_yinsi);

        agree = false;
        // The icon is changed only when the extra is true; otherwise the layout's own image stays.
        if (getIntent().getBooleanExtra("agree", false)) {
            agree = getIntent().getBooleanExtra("agree", false);
            img_agree.setImageResource(R.drawable.pay1);
        }
        // The prefilled text is set before the text watcher is added, so validity is checked here
        // once by hand; the watcher is run for it once it is added, to give the code label its
        // click handler.
        if (ValidUtil.isMobileNO(phone.getText().toString())) {
            if ("获取验证码".equals(verIcon.getText().toString())) {
                verIcon.setTextColor(getColor(R.color.gray_100));
            }
            status = true;
        }

        txt_yinsi.setOnClickListener(v -> {
            Intent intent = new Intent(LoginVerficationLoginInActivity.this, UserPrivacyActivity.class);
            startActivity(intent);
        });

        txt_xieyi.setOnClickListener(v -> {
            Intent intent = new Intent(LoginVerficationLoginInActivity.this, UserAgreementActivity.class);
            startActivity(intent);
        });

        // Each tap toggles agree and swaps the icon between pay1 and unselect.
        linear_agree.setOnClickListener(v -> {
            if (agree) {
                agree = false;
                img_agree.setImageResource(R.drawable.unselect);
            } else {
                agree = true;
                img_agree.setImageResource(R.drawable.pay1);
            }
        });

        //密码登录按钮
        if (MainActivity.shenhe) {
            phoneLoginText.setVisibility(View.VISIBLE);
            constraintLayout.setOnClickListener(v -> {
                Intent intent = new Intent(LoginVerficationLoginInActivity.this, LoginPhoneLogInActivity.class);
                intent.putExtra("phone", phone.getText().toString());
                intent.putExtra("agree", agree);
                startActivity(intent);
                finish();
            });
        } else {
            phoneLoginText.setVisibility(View.GONE);
        }

        phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: " + s.length());
                Log.d("TAG", "onTextChanged: " + s.toString());
                // Any length other than 11, or 11 characters that fail isMobileNO, swaps in an
                // empty listener so taps on the code label do nothing.
                if (11 != s.length() || !ValidUtil.isMobileNO(s.toString())) {
                    verIcon.setTextColor(getColor(R.color.gray3));
                    verIcon.setOnClickListener(v -> {
                    });
                    status = false;
                } else if (11 == s.length() && ValidUtil.isMobileNO(s.toString())) {
                    if ("获取验证码".equals(verIcon.getText().toString())) {
                        verIcon.setTextColor(getColor(R.color.gray_100));
                    }
                    status = true;
                    verIcon.setOnClickListener(v -> {
                        // The label text serves as state: during a countdown it reads "Ns后重发", so
                        // taps do nothing until onFinish restores the idle text.
                        if ("获取验证码".equals(verIcon.getText().toString())) {
                            ghb.sendVerficationCode(s.toString(), handler, LoginVerficationLoginInActivity.this);
                            verIcon.setTextColor(getColor(R.color.gray3));
                            num = 60;
                            // The label follows num, not millisUntilFinished, so it shows 60s,
                            // then 59s and so on, one per tick, until onFinish resets it. The
                            // total is 60 × 1000 ms with ticks every 1000 ms.
                            timer = new CountDownTimer(num * 1000, 1000) { // 参数 倒计时总时长, 时间间隔.
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Log.d("TAG", "onTick: " + num);
                                    verIcon.setText(num + "s后重发");
                                    num--;
                                }

                                @Override
                                public void onFinish() {
                                    verIcon.setText("获取验证码");
                                    verIcon.setTextColor(getColor(R.color.gray_100));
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
        if (status) {
            phone.setText(phone.getText().toString());
        }

        constraintLayout1.setOnClickListener(v -> {   //登录按钮

            // Checks run in order: valid phone, then code length, then agreement, and only the
            // first failure is toasted.
            if (status) {  //判断手机号是否合法，填写验证码
                // Only codes shorter than 6 characters are rejected; for example "12345" is
                // rejected, while "1234567" is sent as typed.
                if (6 > editText.getText().toString().length()) {
                    ToastUtils.showShort(this, "请输入6位验证码");
                } else if (agree) {
                    ToastUtils.showShort(this, "登录中,请稍后");
                    ghb.VerficationLogin(phone.getText().toString(), editText.getText().toString(), handler, this);
                } else {
                    ToastUtils.showShort(this, "请阅读用户协议与隐私政策");
                }
            } else {
                ToastUtils.showShort(this, "请输入正确手机号");
            }
        });

        imageButton.setOnClickListener(v -> {
            finish();
        });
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
        // timer stays null until the first code request; cancelling it stops ticks from updating
        // the label after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.phone) {
            if (agree) {
                phone.setFocusable(true);
                phone.setFocusableInTouchMode(true);
                phone.setCursorVisible(true);
            } else {
                phone.setFocusable(false);
                phone.setFocusableInTouchMode(false);
                phone.setCursorVisible(false);
                phone.setInputType(InputType.TYPE_NULL);
                ToastUtils.showShort(LoginVerficationLoginInActivity.this, "请阅读用户协议与隐私政策");
            }
        }
        return false;
    }
}
