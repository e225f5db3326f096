/*
 * Phone-and-password login screen. It can start with the phone number and agreement state filled
 * in from intent extras, and can hand those two values on to the verification-code login screen.
 * Login runs only after the number passes ValidUtil.isMobileNO and the agree flag is set. It then
 * calls GetHttpsByte.AccountLogin with a Handler created in onCreate. Other controls open the
 * agreement and privacy pages and the forgot-password screen, and toggle password visibility.
 */
package com.obdedor.xingyikaozhuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

/**
 * 手机密码登录
 */
public class LoginPhoneLogInActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Agreement state. It starts false, can be set from the agree extra and is flipped by the
     * agreement row. Login and onTouch read it, and it is passed on when switching login mode.
     */
    public boolean agree;
    public EditText tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_log_in);
        Tools.setStatusBar(this);
        ConstraintLayout phoneLoghidecons = findViewById(R.id.phoneLoghidecons);
        EditText editTextTextPersonName5 = findViewById(R.id.editTextTextPersonName5);
        ConstraintLayout constraintLayout17 = findViewById(R.id.constraintLayout17);
        //手机号码
         tel = findViewById(R.id.phone);
        //带入跳转时传来的手机号
        if(!TextUtils.isEmpty(getIntent().getStringExtra("phone"))){
            tel.setText(getIntent().getStringExtra("phone"));
        }
        // Looks up the same view id as editTextTextPersonName5, so both names refer to the
        // password field.
        EditText loginPassword=findViewById(R.id.editTextTextPersonName5);
        ImageView imageView43 = findViewById(R.id.imageView43);
        ConstraintLayout constraintLayout30 = findViewById(R.id.constraintLayout30);
        ConstraintLayout constraintLayout31 = findViewById(R.id.constraintLayout31);
        ImageButton imageButton4 = findViewById(R.id.imageButton4);
        //协议
        LinearLayout linear_agree=findViewById(R.id.linear_agree);
        ImageView img_agree=findViewById(R.id.img_agree);
        //用户协议
        TextView txt_xieyi=findViewById(R.id.txt_xieyi);
        //隐私保护
        TextView txt_yinsi=findViewById(R.id.txt_yinsi);
        agree=false;
        // Only a true extra changes anything; with no extra or false, agree keeps the false just
        // assigned and the checkbox keeps its layout image.
        if(getIntent().getBooleanExtra("agree",false)){
            agree=getIntent().getBooleanExtra("agree",false);
            img_agree.setImageResource(R.drawable.pay1);
        }
        txt_yinsi.setOnClickListener(v->{
            startActivity(new Intent(this,UserPrivacyActivity.class));
        });
        //用户协议
        txt_xieyi.setOnClickListener(v->{
            startActivity(new Intent(this,UserAgreementActivity.class));
        });
        imageButton4.setOnClickListener(v -> {
            finish();
        });
        //忘记密码
        constraintLayout31.setOnClickListener(v -> startActivity(new Intent(this, LoginForgetPasswordActivity.class)));
        // Switching to code login passes along whatever phone number is typed and the agreement
        // state, then finishes this screen so it is not left beneath the new one.
        constraintLayout30.setOnClickListener(v->{
            Intent intent=new Intent(this, LoginVerficationLoginInActivity.class);
            intent.putExtra("phone",tel.getText().toString());
            intent.putExtra("agree",agree);
            startActivity(intent);
            finish();
        });
        //是否同意
        linear_agree.setOnClickListener(v->{
            if(agree){
                agree=false;
                img_agree.setImageResource(R.drawable.unselect);
            }else{
                agree=true;
                img_agree.setImageResource(R.drawable.pay1);
            }
        });
        GetHttpsByte getHttpsByte=new GetHttpsByte();
        phoneLoghidecons.setOnClickListener(v->{
            Log.d("TAG", "onCreate: "+editTextTextPersonName5.getInputType());
            // Toggles between the masked and the visible password type, with the icon following
            // the state.
            if((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)==editTextTextPersonName5.getInputType()){

                editTextTextPersonName5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                imageView43.setImageResource(R.drawable.show);
            }else{
                editTextTextPersonName5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imageView43.setImageResource(R.drawable.hide);
            }
        });

        Handler handler=new Handler();
        constraintLayout17.setOnClickListener(v->{
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is dismissed on every tap, whether or not the login then goes ahead.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The phone check comes before the agreement check, so an invalid number reports the
            // phone message even when agreement is missing.
            if(ValidUtil.isMobileNO(tel.getText().toString())){
                if(agree){
                    //  正常逻辑
                    ToastUtils.showShort(v.getContext(),"登录中,请稍后");
                    getHttpsByte.AccountLogin(tel.getText().toString(),loginPassword.getText().toString(),handler,this);
                }else{
                    ToastUtils.showShort(v.getContext(),"请阅读用户协议与隐私政策");
                }
            }else{
                ToastUtils.showShort(v.getContext(),"请输入正确的手机号");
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.phone:
                if(agree){
                    tel.setFocusable(true);
                    tel.setFocusableInTouchMode(true);
                    tel.setCursorVisible(true);
                }else {
                    ToastUtils.showShort(v.getContext(),"请阅读用户协议与隐私政策");
                    tel.setFocusable(false);
                    tel.setFocusableInTouchMode(false);
                    tel.setCursorVisible(false);
                    tel.setInputType(InputType.TYPE_NULL);
                }
                break;
        }
        return false;
    }
}
