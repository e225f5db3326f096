/*
 * Resets the account password from a phone number, an SMS code and a new password typed twice. The
 * phone TextWatcher works as on the bind screen: 11 characters that pass ValidUtil.isMobileNO set
 * status and enable the send-code label, and a send starts a 60-second countdown on that label.
 * Two eye icons switch the new and confirm fields between hidden and visible text. The submit
 * button reads status and the fields, and only when every check passes does it call changePassword
 * with the phone, the code and the new password. It sends no account id, so unlike the bind screen
 * it does not read MainActivity.accountLogin.
 */
package com.obdedor.xingyikaozhuan;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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

public class UserSettingChangePasswordActivity extends AppCompatActivity {

    /**
     * Starts false. The phone watcher sets it on every change, and only the submit button reads
     * it.
     */
    public boolean status;
    /**
     * Seconds left on the countdown label: 60 at each send, and one less after each tick.
     */
    public int num;
    /** The send-code countdown, cancelled when the screen is destroyed. */
    public CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_change_password);
        Tools.setStatusBar(this);
        ImageView imageView = (ImageView) findViewById(R.id.imageView35);
        EditText phone = (EditText) findViewById(R.id.editTextTextPersonName4);
        EditText code = (EditText) findViewById(R.id.editTextTextPersonName6);
        EditText newPassword = (EditText) findViewById(R.id.editTextTextPersonName7);
        EditText confirmPassword = (EditText) findViewById(R.id.editTextTextPersonName13);
        Button button = (Button) findViewById(R.id.button8);
        ImageView showButton = (ImageView) findViewById(R.id.imageView45);
        TextView textView = (TextView) findViewById(R.id.textView86);
        ImageView showConfirmButton = (ImageView) findViewById(R.id.imageView46);
        GetHttpsByte getHttpsByte = new GetHttpsByte();
        // Created on the UI thread in onCreate, so it posts to the main looper. Both
        // sendVerficationCode and changePassword receive it.
        Handler handler = new Handler();
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: " + s.length());
                Log.d("TAG", "onTextChanged: " + s.toString());
                // Only 11 characters passing isMobileNO enable the code label; anything else
                // disables it.
                if (11 != s.length() || !ValidUtil.isMobileNO(s.toString())) {
                    textView.setTextColor(getColor((R.color.graylight)));
                    textView.setOnClickListener(view -> {
                    });
                    status = false;
                } else if (11 == s.length() && ValidUtil.isMobileNO(s.toString())) {
                    // The label is recoloured only when it shows the idle text, so a running
                    // countdown stays grey when the user edits a still-valid number.
                    if ("获取验证码".equals(textView.getText().toString())) {
                        textView.setTextColor(getColor(R.color.gray_100));
                    }
                    status = true;
                    // The listener is replaced on each valid change. A tap sends a code only while
                    // the label shows the idle text; the countdown replaces that text with the
                    // seconds left.
                    textView.setOnClickListener(view -> {
                        if ("获取验证码".equals(((TextView) view).getText().toString())) {
                            getHttpsByte.sendVerficationCode(s.toString(), handler, UserSettingChangePasswordActivity.this);
                            ((TextView) view).setTextColor(getColor(R.color.graylight));
                            num = 60;
                            // 60 times 1000 gives a 60000 ms timer that ticks every 1000 ms.
                            // onTick shows num and then lowers it, so the label counts 60s, 59s
                            // and so on until onFinish puts the idle text back.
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

        showButton.setOnClickListener(view -> {
            // The hidden type is exactly what the else branch sets, so the toggle recognises its
            // own hidden state. Any other value counts as visible, so the next tap hides the text.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == newPassword.getInputType()) {
                // The visible-password type never equals the hidden one, so the next tap takes the
                // else branch.
                newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showButton.setImageResource(R.drawable.show);
            } else {
                newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showButton.setImageResource(R.drawable.hide);
            }
        });
        // The same toggle as for the new-password field, applied to the confirm field and its own
        // icon, so each field is shown or hidden on its own.
        showConfirmButton.setOnClickListener(view -> {
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == confirmPassword.getInputType()) {
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showConfirmButton.setImageResource(R.drawable.show);
            } else {
                confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showConfirmButton.setImageResource(R.drawable.hide);
            }
        });

        // The checks run in order and the first failure shows its toast: phone, code length,
        // password length, then whether the passwords match. For example, code 123456 with
        // password abc12 stops at the length check. abc123 with confirm abc124 gives the mismatch
        // toast, and abc123 twice is sent.
        button.setOnClickListener(view -> {
            if (status) {
                // Only a minimum of six characters is checked for the code, so longer input
                // passes.
                if (6 > code.getText().toString().length()) {
                    Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                } else if (6 > newPassword.getText().toString().length()) {
                    Toast.makeText(this, "请输入6位以上密码", Toast.LENGTH_SHORT).show();
                } else if (newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                    getHttpsByte.changePassword(phone.getText().toString(), code.getText().toString(), newPassword.getText().toString(), handler, this);
                } else {
                    Toast.makeText(this, "确认密码与输入密码不一致,请确认后提交", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            }
        });

        imageView.setOnClickListener(view -> {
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
        if (timer != null) {
            timer.cancel();
        }
    }

}
