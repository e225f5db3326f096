/*
 * Shows the customer-service payment code image and lets the user save it to the gallery. onCreate
 * starts a fetch through GetHttpsByte when the static payPic bytes are still null, and otherwise
 * loads payUrl into the image with Glide. A long press asks for storage permission with request
 * code 1. onRequestPermissionsResult writes payPic out as a PNG once that request is granted, and
 * closes the page if it is refused. The toast is cancelled in onPause, onStop and onDestroy.
 */
package com.obdedor.xingyikaozhuan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 客服
 */
public class ConnectServiceActivity extends AppCompatActivity {
    /**
     * Raw image bytes shared by every instance. While null, onCreate starts the network fetch
     * instead of loading an image; these bytes are also what the save step turns into a bitmap.
     */
    public static byte[] payPic;
    /**
     * Address Glide loads into the image view once payPic is non-null.
     */
    public static String payUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_service);
        Tools.setStatusBar(this);
        ImageButton close = findViewById(R.id.imageView35);
        ImageView payPicImage = findViewById(R.id.imageView61);
        close.setOnClickListener(v -> {finish();});
        if(null==payPic){
            GetHttpsByte getHttpsByte=new GetHttpsByte();
            getHttpsByte.getAdminPayCodePic(new Handler(),this);
        }else{
            Glide.with(this).load(ConnectServiceActivity.payUrl).into(payPicImage);
        }
        payPicImage.setOnLongClickListener(v -> {
            //检查权限
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return true;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 回调返回授权结果
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //保存图片
                Tools.saveBitmapToGallery(this,System.currentTimeMillis()+ ".png",Tools.byteToBitmap(payPic));
                ToastUtils.showShort(this,"保存成功");

            } else {
                // 没有获得授权，关闭页面
                finish();
            }
        }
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
