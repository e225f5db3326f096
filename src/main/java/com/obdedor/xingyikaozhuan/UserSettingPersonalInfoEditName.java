/*
 * Edits the profile name in the shared MainActivity.parentInfo. The field is prefilled when login
 * data exists. Save refuses an empty entry with a ToastUtils message; otherwise it stores the
 * name, sets UserSettingPersonalInfoActivity.needRefresh so the info screen redraws in onResume,
 * and finishes. The server is updated only by the info screen's Save.
 */
package com.obdedor.xingyikaozhuan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

public class UserSettingPersonalInfoEditName extends AppCompatActivity {

    /**
     * This field is never assigned in this screen, because messages go through
     * ToastUtils.showShort.
     */
    Toast toast =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_personal_info_edit_name);
        Tools.setStatusBar(this);
        Button button=findViewById(R.id.button6);

        ImageView breakImg = findViewById(R.id.imageView35);
        breakImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //页面初始化
        EditText editText=findViewById(R.id.editTextTextPersonName10);
        // The prefill reads parentInfo's name, but only when accountLogin and its data are
        // non-null.
        if(MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            editText.setText(MainActivity.parentInfo.getName());
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected. A name of spaces passes and is stored.
                if("".equals(editText.getText().toString())){
                    ToastUtils.showShort(UserSettingPersonalInfoEditName.this,"请输入姓名");
                }else{
                    /**
                     * 键入值放入MainActivity里
                     * */
                    MainActivity.parentInfo.setName(editText.getText().toString());
                    UserSettingPersonalInfoActivity.needRefresh=true;
                    finish();
                }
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
