/*
 * Shows the installed version name, then asks GetHttpsByte.getVersion for the server's answer,
 * passing the device brand and this activity. The back button finishes the screen, and toasts are
 * cancelled on pause, stop and destroy.
 */
package com.obdedor.xingyikaozhuan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 检查更新: shows the installed version, and getVersion(0, …) writes the server's answer into
 * textView183.
 */
public class UserSettingUpadteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting_upadte);
        Tools.setStatusBar(this);
        ImageButton back = findViewById(R.id.imageView35);
        TextView versionNow = findViewById(R.id.textView182);   // 当前版本
        back.setOnClickListener(v -> finish());
        try {
            // versionName comes from this app's own package info. If the lookup throws, the trace
            // is printed and the text view keeps its layout text.
            versionNow.setText("当前版本V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after the current version is set, so both are filled on the same screen. The
        // server's answer arrives later through this activity.
        new GetHttpsByte().getVersion(0, Tools.getDeviceBrand(), this);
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
