/*
 * Password reset screen: the user enters a phone number, requests a verification code, types a new
 * password twice and submits all three through GetHttpsByte.changePassword. A TextWatcher on the
 * phone field decides whether the send-code label is active and records the result in status,
 * which submission requires. The label's own text doubles as the cooldown state: it reads 获取验证码
 * only when no 60-second countdown is running. The agree flag, toggled by the agreement row, also
 * gates submission. The countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.receiver.ValidUtil;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 忘记密码
 */
public class LoginForgetPasswordActivity extends Activity implements View.OnTouchListener {
    //手机号校验标记
    public boolean status;
    //验证码冷却时间
    public int num;
    //验证码倒计时，页面销毁时取消
    public CountDownTimer countDownTimer;
    public EditText phone;
    /**
     * Whether the agreement box is ticked. It starts false on each creation and is read by submit
     * and onTouch.
     */
    public boolean agree=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget_password);
        Tools.setStatusBar(this);
        phone=findViewById(R.id.phone);
        EditText editTextTextPersonName5 = findViewById(R.id.editTextTextPersonName5);
        TextView textView76 = findViewById(R.id.textView76);
        EditText editTextTextPersonName8 = findViewById(R.id.editTextTextPersonName8);
        EditText editTextTextPersonName9 = findViewById(R.id.editTextTextPersonName9);
        ConstraintLayout constraintLayout17 = findViewById(R.id.constraintLayout17);
        ImageView imageView41 = findViewById(R.id.imageView41);
        ImageView imageView42 = findViewById(R.id.imageView42);
        GetHttpsByte getHttpsByte=new GetHttpsByte();
        Handler handler=new Handler();
        //协议
        LinearLayout linear_agree=findViewById(R.id.linear_agree);
        ImageView img_agree=findViewById(R.id.img_agree);
        //用户协议
        TextView txt_xieyi=findViewById(R.id.txt_xieyi);
        //隐私保护
        TextView txt_yinsi=findViewById(R.id.txt_yinsi);
        txt_yinsi.setOnClickListener(v->{
            startActivity(new Intent(this,UserPrivacyActivity.class));
        });
        //用户协议
        txt_xieyi.setOnClickListener(v->{
            startActivity(new Intent(this,UserAgreementActivity.class));
        });
        //是否同意
        linear_agree.setOnClickListener(v->{
            // Flips agree and swaps the checkbox image to match: unselect for off, pay1 for on.
            if(agree){
                agree=false;
                img_agree.setImageResource(R.drawable.unselect);
            }else{
                agree=true;
                img_agree.setImageResource(R.drawable.pay1);
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            //            检测变化更新颜色
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("TAG", "onTextChanged: "+charSequence.length());
                Log.d("TAG", "onTextChanged: "+charSequence.toString());
                // Any length other than 11, or 11 digits that fail isMobileNO, greys the send
                // label, replaces its listener with a no-op and marks the phone invalid.
                if(11!=charSequence.length()||!ValidUtil.isMobileNO(charSequence.toString())){
                    textView76.setTextColor(getColor(R.color.gray3));
                    textView76.setOnClickListener(v->{

                    });
                    status=false;
                }else if(11==charSequence.length()){
                    if(ValidUtil.isMobileNO(charSequence.toString())){
                        // Turns the label active only when it is not mid-countdown; during a
                        // countdown the colour stays grey until onFinish restores it.
                        if("获取验证码".equals(textView76.getText().toString())){
                            textView76.setTextColor(getColor(R.color.gray_100));
                        }
                        status=true;
                        // Reinstalled on every text change that yields a valid number, replacing
                        // the no-op listener set for invalid input.
                        textView76.setOnClickListener(v->{
                            // The label text guards against resending: while it shows the
                            // countdown, taps do nothing.
                            if("获取验证码".equals(textView76.getText().toString())){
                                getHttpsByte.sendVerficationCode(charSequence.toString(),handler,LoginForgetPasswordActivity.this);
                                textView76.setTextColor(getColor(R.color.gray3));
                                //设置定时柔化60s不能再次发送
                                num=60;
                                // Ticks every 1000 ms for 60000 ms. The first tick shows 60s后重发,
                                // then 59s后重发 and so on, because num is printed before it is
                                // decremented.
                                countDownTimer=new CountDownTimer(num*1000,1000) {
                                    @Override
                                    public void onTick(long l) {
//                                            这里每秒执行一次
                                        Log.d("TAG", "onTick: "+num);
                                        textView76.setText(num+"s"+"后重发");
                                        num--;
                                    }

                                    @Override
                                    public void onFinish() {
//                                            节律结束
                                        textView76.setText("获取验证码");
                                        textView76.setTextColor(getColor(R.color.gray_100));
                                    }
                                };
                                countDownTimer.start();
                            }
                        });
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imageView41.setOnClickListener(v->{
            // The masked type switches to the visible one; any other value switches back to
            // the masked type.
            if((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)==editTextTextPersonName8.getInputType()){
                editTextTextPersonName8.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                imageView41.setImageResource(R.drawable.show);
            }else{
                editTextTextPersonName8.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imageView41.setImageResource(R.drawable.hide);
            }
        });
        // Same show/hide toggle for the confirm-password field, with its own eye icon.
        imageView42.setOnClickListener(v->{
            if((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)==editTextTextPersonName9.getInputType()){
                editTextTextPersonName9.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                imageView42.setImageResource(R.drawable.show);
            }else{
                editTextTextPersonName9.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imageView42.setImageResource(R.drawable.hide);
            }
        });
        constraintLayout17.setOnClickListener(v->{
            // Checks run in order and stop at the first failure: valid phone, code of at least six
            // characters, password of at least six characters, matching confirmation, then
            // agreement. For example, a five-character code reports the code message even if the
            // passwords also differ.
            if(status){
                if(6>editTextTextPersonName5.getText().toString().length()){
                    ToastUtils.showShort(this,"请输入6位验证码");
                }else if(6>editTextTextPersonName8.getText().toString().length()){
                    ToastUtils.showShort(this,"请输入6位以上密码");
                }else if(!editTextTextPersonName8.getText().toString().equals(editTextTextPersonName9.getText().toString())){
                    ToastUtils.showShort(this,"确认密码与输入密码不一致,请确认后提交");
                }else {
                    if(agree){
                        // Sends phone, code and new password; the reply is handled through the
                        // handler and this activity passed to GetHttpsByte.
                        getHttpsByte.changePassword(phone.getText().toString(),
                                editTextTextPersonName5.getText().toString(),
                                editTextTextPersonName8.getText().toString(),
                                handler,this);
                    }else{
                        ToastUtils.showShort(v.getContext(),"请阅读用户协议与隐私政策");
                    }

                }
            }else{
                ToastUtils.showShort(this,"请输入正确手机号");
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
        // Cancelling stops later onTick and onFinish calls from writing to the label after the
        // activity is gone. The null check covers the case where no code was ever requested.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.phone:
                if(agree){
                    phone.setFocusable(true);
                    phone.setFocusableInTouchMode(true);
                    phone.setCursorVisible(true);
                }else {
                    phone.setFocusable(false);
                    phone.setFocusableInTouchMode(false);
                    phone.setCursorVisible(false);
                    phone.setInputType(InputType.TYPE_NULL);
                    ToastUtils.showShort(this,"请阅读用户协议与隐私政策");
                }
                break;
        }
        return false;
    }
}
