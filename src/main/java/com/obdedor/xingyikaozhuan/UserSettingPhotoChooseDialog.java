/*
 * Lets the user set a profile photo, either by taking a picture with the system camera or by
 * choosing one from the gallery. A tap on either option stores the source in flag and requests
 * permissions with code 200. onRequestPermissionsResult then starts photo() or album() if the
 * first permission is granted. onActivityResult scales the returned image to 500 pixels wide and
 * writes it as a PNG in the cache directory. It then stores that path in MainActivity.temPicPath,
 * loads the file's bytes into UserSettingPersonalInfoActivity.tempPic, sets needRefresh and
 * finishes.
 */
package com.obdedor.xingyikaozhuan;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserSettingPhotoChooseDialog extends Activity {
    /**
     * Requested before the camera capture screen is started.
     */
    String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Both storage permissions are requested for the gallery together, but
     * onRequestPermissionsResult checks only the first result.
     */
    String[] albumPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they are separate
     * from the permission request code 200.
     */
    public int REQUEST_CODE_CAMERA = 100;
    public int REQUEST_CODE_ALBUM = 101;
    boolean permissionAccepted = false;
    /**
     * 0 selects the camera and 1 the gallery; it is set on each tap before the permission request
     * and read when the result arrives.
     */
    public int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_photo);
        Window window = getWindow();
        // A translucent status bar lets the dialog layout draw beneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Tools.setStatusBar(this);

        ConstraintLayout photo = findViewById(R.id.constraintLayout24);
        ConstraintLayout album = findViewById(R.id.constraintLayout23);
        ConstraintLayout cancle = findViewById(R.id.constraintLayout25);
        ConstraintLayout bg = findViewById(R.id.constraintLayout22);

        cancle.setOnClickListener(v -> {
            finish();
        });

        // Tapping the background outside the options dismisses the dialog, like cancel does.
        bg.setOnClickListener(v -> {
            finish();
        });

        photo.setOnClickListener(v -> {
            //调用照相机
            flag = 0;
            // Both options use request code 200, so flag is the only thing that tells the result
            // handler which picker to start.
            ActivityCompat.requestPermissions(this, cameraPermissions, 200);

        });

        album.setOnClickListener(v -> {
            //调用相册
            flag = 1;
            ActivityCompat.requestPermissions(this, albumPermissions, 200);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_ALBUM == requestCode) {
            //判断是否从相册返回
            if (data != null) {
                //获取到相册中图片的信息
                Uri uri = data.getData();
                //创建应用的内容解析器
                ContentResolver contentResolver = getContentResolver();
                //取出图片
                Bitmap bitmap = null;
                try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An image that cannot be opened or decoded leaves the dialog open, as a cancelled
                // pick does.
                if (null == bitmap) {
                    return;
                }
                // The millisecond time is appended to the account id so each saved image gets a
                // new name; for example, id 42 at time 5000 gives "<cache>/425000.png".
                Long time = System.currentTimeMillis();
                File tem_bitmap = new File(getCacheDir() + "/" + MainActivity.accountLogin.getData().getId() + time + ".png");
                // The width is held as a float so the ratio is computed in floating point; a
                // 1000x750 image gives imgHeight = 375000 / 1000.0 = 375.
                float f = bitmap.getWidth();
                int imgWidth = 500; //图片宽度
                int imgHeight = (int) (bitmap.getHeight() * imgWidth / f);
                // The image is scaled to exactly 500 wide, so a narrower source is enlarged rather
                // than kept.
                bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
                try {
                    FileOutputStream fos = new FileOutputStream(tem_bitmap);
                    // PNG is lossless, so the encoder ignores the quality value 95.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Constraints", "image: " + tem_bitmap.getAbsolutePath());
                // Builds the same path as tem_bitmap from the same time value, so the stored path
                // names the file just written.
                MainActivity.temPicPath = getCacheDir() + "/" + MainActivity.accountLogin.getData().getId()+time+".png";
                try {
                    FileInputStream fis = new FileInputStream(tem_bitmap);
                    // The array length equals the written file's length, so it sizes the buffer
                    // for the whole PNG the personal-info screen reads.
                    UserSettingPersonalInfoActivity.tempPic = new byte[(int) tem_bitmap.length()]; // Create byte array to hold data
                    fis.read(UserSettingPersonalInfoActivity.tempPic); // read file into bytes[]
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Tells the personal-info screen to reload its picture; it is set even if writing
                // or reading failed, because those exceptions are only printed.
                UserSettingPersonalInfoActivity.needRefresh = true;
                finish();
            }
        }

        if (REQUEST_CODE_CAMERA == requestCode) {
            //判断是否从相机返回
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // When a capture is started without an output location, the camera returns a
                    // small bitmap under the "data" extra.
                    Bitmap photo = extras.getParcelable("data");
                    int imgWidth = 500; //图片宽度
                    float f = photo.getWidth();
                    int imgHeight = (int) (photo.getHeight() * imgWidth / f);
                    photo = Bitmap.createScaledBitmap(photo, imgWidth, imgHeight, true);
                    // On this one device model, the scaled photo is rotated 90 degrees, which
                    // swaps its sides; for example, 500x375 becomes 375x500.
                    if ("LG-US998".equals(android.os.Build.MODEL)) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                    }
                    Long time = System.currentTimeMillis();
                    File tem_photo = new File(getCacheDir() + "/" + MainActivity.accountLogin.getData().getId() + time + ".png");
                    // Unlike the gallery branch, the path is stored before the file is written.
                    MainActivity.temPicPath = getCacheDir() + "/" + MainActivity.accountLogin.getData().getId() + time + ".png";
                    Log.d("Constraints", "onActivityResult: "+android.os.Build.MODEL);
                    try {
                        FileOutputStream fos = new FileOutputStream(tem_photo);
                        photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("Constraints", "takePhoto: " + tem_photo.getAbsolutePath());
                    try {
                        FileInputStream fis = new FileInputStream(tem_photo);
                        UserSettingPersonalInfoActivity.tempPic = new byte[(int) tem_photo.length()]; // Create byte array to hold data
                        fis.read(UserSettingPersonalInfoActivity.tempPic); // read file into bytes[]
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    UserSettingPersonalInfoActivity.needRefresh = true;
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 is acted on; any other code is ignored.
        switch (requestCode) {
            case 200:
                // Only the first result is checked. For the album request that is
                // READ_EXTERNAL_STORAGE. An interrupted request delivers no results and counts as
                // refused.
                permissionAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                Log.d("Constraints", "onRequestPermissionsResult: " + permissionAccepted);
                if (permissionAccepted) {
                    if (flag == 0)
                        photo();
                    else
                        album();
                } else {
                    ToastUtils.showShort(this, "相机/相册访问被拒绝,请在设置中打开相应权限");
                }
                break;
            default:
                break;
        }

    }

    public void photo() {
        //开启系统相机拍照的界面
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared before launching, so a capture that returns no image leaves temPicPath null.
        MainActivity.temPicPath = null;
        //开启相机并进行回调
        startActivityForResult(intent, REQUEST_CODE_CAMERA);

    }

    public void album() {
        //开启系统相册选择界面
        //首先设置意图
        MainActivity.temPicPath = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        //设置从相册获取文件的类型
        intent.setType("image/*");
        //开启界面并进行回调
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause, onStop and onDestroy all cancel any toast still showing when the dialog goes
        // away.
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
