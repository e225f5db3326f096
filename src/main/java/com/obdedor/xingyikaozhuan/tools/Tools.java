package com.obdedor.xingyikaozhuan.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helpers shared by the screens: status bar, device and version checks, bitmaps, gallery and PDF
 * export.
 */
public class Tools {

    /**
     * Widest image handed to WeChat; wider images are scaled down to this width.
     */
    private static final int MAX_SHARE_WIDTH = 1080;

    /**
     * Lays the screen out under a transparent status bar, as LoginRegistActivity does inline.
     */
    public static void setStatusBar(Activity activity) {
        // 修改状态栏
        Window window = activity.getWindow();
        //设置Flag标识符
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The device brand (Build.BRAND), e.g. "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: 1 when a
     * is newer, 0 when equal, -1 when older ("1.10" vs "1.9" gives 1).
     */
    public static int versionCompare(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        int length = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < length; i++) {
            int numA = i < partsA.length ? Integer.parseInt(partsA[i].trim()) : 0;
            int numB = i < partsB.length ? Integer.parseInt(partsB[i].trim()) : 0;
            if (numA > numB) {
                return 1;
            } else if (numA < numB) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Opens appPkg's detail page in a market app (market://details?id=…), in marketPkg when it
     * is not empty, else in whichever market the system picks.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场
            e.printStackTrace();
        }
    }

    /**
     * Decodes image bytes (PNG, JPEG…) into a Bitmap.
     */
    public static Bitmap byteToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Encodes bmp as PNG (quality 100) and returns the bytes.
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * A scaled copy of bitmap (height x width pixels) small enough to share: at most
     * MAX_SHARE_WIDTH wide, keeping the aspect ratio.
     */
    public static Bitmap compressScaleBitmap(Bitmap bitmap, int height, int width) {
        // 宽度超过1080时按比例缩小
        float scale = width > MAX_SHARE_WIDTH ? (float) MAX_SHARE_WIDTH / width : 1f;
        int newWidth = Math.round(width * scale);
        int newHeight = Math.round(height * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A transaction id for a WeChat request: type followed by the current time in ms.
     */
    public static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * Writes bitmap as a PNG named fileName into the app's folder under Pictures through MediaStore.
     */
    public static void saveBitmapToGallery(Context context, String fileName, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/星艺考专家版");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream output = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws webView's whole page into a one-page PDF at path, making its folder. flag 1 (save PDF
     * to file) then tells the user where it was saved.
     */
    public static void webViewToPdf(Activity activity, WebView webView, String path, int flag) {
        float density = activity.getResources().getDisplayMetrics().density;
        // 页面宽度取 WebView 宽度，高度取整页内容高度（不小于 WebView 自身高度）
        int width = Math.max(1, webView.getWidth());
        int height = Math.max(1, Math.max((int) (webView.getContentHeight() * density), webView.getMeasuredHeight()));

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        webView.draw(page.getCanvas());
        document.finishPage(page);

        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream output = new FileOutputStream(file)) {
            document.writeTo(output);
        } catch (IOException e) {
            e.printStackTrace();
        }
        document.close();

        if (flag == 1) {
            ToastUtils.showShort(activity, "PDF已保存至" + path);
        }
    }

    /**
     * The PDF button: makes the PDF at path (as webViewToPdf with flag) and offers it in a share
     * chooser.
     */
    public static void printPDF(Activity activity, WebView webView, String path, int flag) {
        webViewToPdf(activity, webView, path, flag);
        File file = new File(path);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "分享PDF"));
    }
}
