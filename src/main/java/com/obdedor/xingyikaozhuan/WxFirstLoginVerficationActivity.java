/*
 * Completes a first login for the "wxid" in the intent by verifying a phone number with a
 * verification code. A TextWatcher on the phone field enables the get-code button only for a valid
 * 11-digit number. Pressing it sends the code request through GetHttpsByte and starts a 60-second
 * countdown. The next button needs a valid number, at least six code characters and the ticked
 * agreement before it calls WxFirstLoginVerfication. Both network calls get the same plain
 * Handler.
 */
package com.obdedor.xingyikaozhuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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

public class WxFirstLoginVerficationActivity extends AppCompatActivity implements View.OnTouchListener {

    public EditText phone;
    /**
     * True only while the phone field holds a valid 11-digit number; it gates the next button.
     */
    public boolean status = false;
    /**
     * Seconds shown on the button during the countdown, decremented after each tick.
     */
    public int num;
    /** The send-code countdown, cancelled when the screen is destroyed. */
    public CountDownTimer timer;
    /**
     * Flipped by the agreement row; it gates the login call and the phone field in onTouch.
     */
    public boolean agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_verfication_login_in);
        Tools.setStatusBar(this);
        Intent intent = getIntent();
        String wxid = intent.getStringExtra("wxid");
        ImageButton back = findViewById(R.id.imageButton4);
        phone = findViewById(R.id.phone);
        EditText code = findViewById(R.id.editTextTextPersonName5);
        final TextView getCode = findViewById(R.id.textView77);
        ConstraintLayout getNext = findViewById(R.id.constraintLayout17);
        GetHttpsByte ghb = new GetHttpsByte();
        Handler handler = new Handler();
        LinearLayout linearAgree = findViewById(R.id.linear_agree);
        ImageView imgAgree = findViewById(R.id.img_agree);
        TextView tvAgree = findViewById(R.id.txt_xieyi);
        TextView tvYinsi = findViewById(R.id.txt_yinsi);
        agree = false;
        tvYinsi.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, UserPrivacyActivity.class);
            startActivity(intent1);
        });
        tvAgree.setOnClickListener(v -> {
            Intent intent1 = new Intent(this, UserAgreementActivity.class);
            startActivity(intent1);
        });
        // Each tap flips the flag and swaps the checkbox icon to match.
        linearAgree.setOnClickListener(v -> {
            if (agree) {
                agree = false;
                imgAgree.setImageResource(R.drawable.unselect);

            } else {
                agree = true;
                imgAgree.setImageResource(R.drawable.pay1);
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint({"ResourceType", "ResourceAsColor"})
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: " + s.length());
                Log.d("TAG", "onTextChanged: " + s.toString());
                // Any length other than 11, or 11 characters that fail isMobileNO, swaps in an
                // empty click listener, so the code button does nothing.
                if (11 != s.length() || !ValidUtil.isMobileNO(s.toString())) {
                    getCode.setTextColor(getColor(R.color.gray3));
                    getCode.setOnClickListener(v -> {

                    });
                    status = false;
                } else {
                    if (11 == s.length() && ValidUtil.isMobileNO(s.toString())) {
                        // If the number becomes valid again while the countdown runs, the label
                        // reads "Ns后重发", so the text stays grey.
                        if ("获取验证码".equals(getCode.getText().toString())) {
                            getCode.setTextColor(getColor(R.color.gray_100));

                        }
                        status = true;
                        // The listener captures s as it is now; each later valid edit installs a
                        // new listener holding the new number.
                        getCode.setOnClickListener(v -> {
                            // Checking the label stops a second request while the countdown is
                            // still running.
                            if ("获取验证码".equals(getCode.getText().toString())) {
                                ghb.sendVerficationCode(s.toString(), handler, WxFirstLoginVerficationActivity.this);
                                getCode.setTextColor(getColor(R.color.gray3));
                                num = 60;
                                // 60000 ms in 1000 ms ticks: the first tick shows "60s后重发", then
                                // 59 and so on, and onFinish restores the label and colour.
                                timer = new CountDownTimer(num * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        Log.d("TAG", "onTick: " + num);
                                        getCode.setText(num + "s后重发");
                                        num--;
                                    }

                                    @Override
                                    public void onFinish() {
                                        getCode.setText("获取验证码");
                                        getCode.setTextColor(getColor(R.color.gray_100));
                                    }
                                };
                                timer.start();
                            }
                        });
                    }
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getNext.setOnClickListener(v -> {
            if (status) {
                // Only the length is checked: fewer than 6 characters is rejected, and anything
                // longer passes.
                if (6 > code.getText().toString().length()) {
                    ToastUtils.showShort(this, "请输入6位验证码");

                } else {
                    if (agree) {
                        ToastUtils.showShort(v.getContext(), "登录中,请稍后");
                        ghb.WxFirstLoginVerfication(phone.getText().toString(), code.getText().toString(), wxid, handler, this);

                    } else {
                        ToastUtils.showShort(v.getContext(), "请阅读用户协议与隐私政策");

                    }
                }
            } else {
                ToastUtils.showShort(this, "请输入正确手机号");

            }

        });
        back.setOnClickListener(v -> {
            finish();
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
        // The timer is null until a code is first requested; cancelling it stops ticks from
        // updating this screen after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without the agreement ticked, the phone field loses focus and cursor, its input type is
        // set to TYPE_NULL, and the agreement toast is shown. Ticking it later restores focus and
        // cursor only.
        if (v.getId() == R.id.phone) {

            if (agree) {
                phone.setFocusable(true);
                phone.setFocusableInTouchMode(true);
                phone.setCursorVisible(true);
            } else {
                phone.setFocusable(false);
                phone.setFocusableInTouchMode(false);
                phone.setCursorVisible(false);
                phone.setInputType(InputType.TYPE_NULL);

                ToastUtils.showShort(this, "请阅读用户协议与隐私政策");
            }

        }
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }
}
