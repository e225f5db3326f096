/*
 * A two-option picker screen whose labels and actions depend on the "flag" string extra. With "1"
 * it offers the two sex values and writes "1" or "2" into the shared MainActivity.parentInfo. With
 * "2" it relabels the options "download original image" and "save PDF to file", and asks the
 * report screen to request write-storage permission, with request code 1 for the first option and
 * 102 for the second. Each tap on an option, the background or the cancel row finishes the screen.
 */
package com.obdedor.xingyikaozhuan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.tools.Tools;

public class UserSettingPersonalChooseSexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_sex);
        Tools.setStatusBar(this);
        Intent intent= getIntent();
        // The flag chooses both the labels and the click actions. Any value other than "2" gets
        // the sex labels.
        String flag = intent.getStringExtra("flag");

        ConstraintLayout firstOption = findViewById(R.id.constraintLayout24);
        ConstraintLayout secondOption = findViewById(R.id.constraintLayout23);
        ConstraintLayout bg = findViewById(R.id.constraintLayout22);
        ConstraintLayout cancel = findViewById(R.id.constraintLayout25);
        TextView firstOptionText = findViewById(R.id.textView80);
        TextView secondOptionText = findViewById(R.id.textView81);

        if(flag.equals("2")){
            firstOptionText.setText("下载原图");
            secondOptionText.setText("储存PDF到文件");
        }else
        {
            firstOptionText.setText("男");
            secondOptionText.setText("女");
        }
        // The background and the cancel row only close the screen and change nothing.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag "1" the choice is only stored in parentInfo. It reaches the server
                // when the personal info screen's Save button sends parentInfo. Flags other than
                // "1" and "2" change nothing and just finish.
                switch (flag) {
                    case "1":
                        MainActivity.parentInfo.setSex("1");
                        break;
                    case "2":
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The request runs on the report screen held in
                        // UserTestReportDetailActivity.activity, so the permission result is
                        // delivered there. Code 1 here and 102 on the second option are what tell
                        // the two choices apart.
                        UserTestReportDetailActivity.activity.requestPermissions(mPermissionList, 1);
                        break;
                }
                finish();
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (flag) {
                    case "1":
                        // The second option stores sex "2", matching the first option's "1".
                        MainActivity.parentInfo.setSex("2");
                        break;
                    case "2":
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        UserTestReportDetailActivity.activity.requestPermissions(mPermissionList,102);
                    break;
                }
                finish();
            }
        });

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
