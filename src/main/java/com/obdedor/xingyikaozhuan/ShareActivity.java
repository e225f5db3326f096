/*
 * Shows a share screen that sends the bitmap in UserTestReportDetailActivity.bitmap to WeChat
 * through the WeChat open SDK, either to a chat or to the timeline. onCreate builds the IWXAPI
 * and, if WeChat is not installed, shows a toast and leaves at once. Otherwise it wires the two
 * image buttons to sharePicture, each with its own scene, and a tap on the backdrop layout just
 * closes the screen. sharePicture also reads UserTestReportDetailActivity.width and height, so
 * that screen must have set all three static fields before this one opens.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareActivity extends Activity {
    private static final int THUMB_SIZE = 150;
    public static double large = 1.4;
    IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Tools.setStatusBar(this);
        ImageView wechatBtn = (ImageView) findViewById(R.id.imageView97);
        ImageView friendsBtn = (ImageView) findViewById(R.id.imageView98);
        ConstraintLayout cons = (ConstraintLayout) findViewById(R.id.shareCons);
        cons.setOnClickListener(view -> finish());

        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            finish();
            // The return stops the button wiring after finish(). finish only schedules the close,
            // so without the return the rest of onCreate would still run.
            return;
        }

        wechatBtn.setOnClickListener(view -> {
            Toast.makeText(view.getContext(), "请稍后", Toast.LENGTH_SHORT).show();
            sharePicture(UserTestReportDetailActivity.bitmap, SendMessageToWX.Req.WXSceneSession);
            finish();
        });

        friendsBtn.setOnClickListener(view -> {
            Toast.makeText(view.getContext(), "请稍后", Toast.LENGTH_SHORT).show();
            sharePicture(UserTestReportDetailActivity.bitmap, SendMessageToWX.Req.WXSceneTimeline);
            finish();
        });
    }

    /**
     * Builds one SendMessageToWX request. The full image goes in as a WXImageObject. A thumbnail
     * at a tenth of the report's width and height goes in as thumbData, so a 1080 by 2400 report
     * gives a 108 by 240 thumbnail.
     */
    private void sharePicture(Bitmap bitmap, int scene) {
        WXImageObject imageObject = new WXImageObject(Tools.compressScaleBitmap(bitmap, UserTestReportDetailActivity.height, UserTestReportDetailActivity.width));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, UserTestReportDetailActivity.width / 10, UserTestReportDetailActivity.height / 10, true);
        // The recycle comes after the thumbnail is scaled because a recycled bitmap can no longer
        // be drawn from.
        bitmap.recycle();
        msg.thumbData = Tools.bmpToByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = Tools.buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every later resume, and it replaces the IWXAPI built
        // there, so sharePicture sends through this instance.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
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
