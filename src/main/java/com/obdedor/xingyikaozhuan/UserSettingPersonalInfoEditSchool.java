/*
 * Edits the school (work unit) field of the shared MainActivity.parentInfo. The field is prefilled
 * when login data exists, and Save refuses an empty entry with a toast. Otherwise Save stores the
 * text, sets UserSettingPersonalInfoActivity.needRefresh and finishes, so the info screen redraws
 * in onResume. Sending to the server is left to the info screen's Save button.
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

public class UserSettingPersonalInfoEditSchool extends AppCompatActivity {
    /**
     * A single Toast is created on the first empty save and reused afterwards through setText, so
     * repeated taps replace the text instead of queueing new toasts.
     */
    Toast toast =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_personal_info_edit_schoool);
        Tools.setStatusBar(this);
        Button button=findViewById(R.id.button6);

        ImageView breakImg = findViewById(R.id.imageView35);
        breakImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //页面初始化显示
        EditText editText=findViewById(R.id.editTextTextPersonName10);
        // The prefill comes from parentInfo's school, but only when accountLogin and its data are
        // non-null.
        if(MainActivity.accountLogin!=null&&MainActivity.accountLogin.getData()!=null){
            editText.setText(MainActivity.parentInfo.getSchool());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is refused. Whitespace-only input is saved as it
                // is.
                if("".equals(editText.getText().toString())){
                    if(toast==null){
                        toast = Toast.makeText(UserSettingPersonalInfoEditSchool.this,"请输入任职单位", Toast.LENGTH_SHORT);
                    }else{
                        toast.setText("请输入单位名称");
                    }
                    toast.show();
                }else{
                    /**
                     * 键入值放入mainactivity里
                     * */
                    MainActivity.parentInfo.setSchool(editText.getText().toString());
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
        // The screen's own toast is cancelled here in addition to ToastUtils, because it was
        // created with Toast.makeText directly.
        if(toast!=null){
            toast.cancel();
        }
    }
}
