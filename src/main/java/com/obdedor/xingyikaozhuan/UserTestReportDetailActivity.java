/*
 * Shows an exam report web page for the "id" in the intent, loading a server URL whose id
 * parameter is hashed by Hash.getIdMD5. The share button renders the whole page to a bitmap and
 * then opens ShareActivity. The PDF button prints the page to a file under external storage named
 * after the report. Permission results lead either to PDF export or to saving the page image to
 * the gallery. The flags isSharing, isPause and isStop together decide when the exported PDF is
 * deleted after the user comes back.
 */
package com.obdedor.xingyikaozhuan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Hash;
import com.obdedor.xingyikaozhuan.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class UserTestReportDetailActivity extends AppCompatActivity {

    /**
     * These static fields are shared across instances and with other classes, and each newly
     * opened report screen overwrites them.
     */
    public  static String name;
    public static String pdfFilePath;
    WebView mWebView;
    ImageView longImg;
    /**
     * Holds the latest page snapshot taken by saveImage; it is null when the captured page had
     * zero width or height.
     */
    public static Bitmap bitmap;
    public static int width;
    public static int height;
    public static Activity activity;
    /**
     * 是否正在分享
     */
    private boolean isSharing;
    /**
     * Set in onPause and onStop and cleared only by deleteFile, so they record that the screen was
     * left since the PDF step began.
     */
    private boolean isPause ;
    private boolean isStop ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before the WebView is created so that capturePicture and printing draw
            // the whole document, not just the visible part.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_user_test_report_detail);
        Tools.setStatusBar(this);
        activity = this;
        String id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // For example, name "report" gives "<external storage>/星艺考专家版/report.pdf".
        pdfFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/星艺考专家版/"+name+".pdf";


        ImageButton back = findViewById(R.id.imageView35);
        ImageView share = findViewById(R.id.img_share);
        ImageView download = findViewById(R.id.img_download);
        ImageView pdf = findViewById(R.id.img_pdf);
        longImg = findViewById(R.id.img_long);

        back.setOnClickListener(v -> {
            finish();
        });
        share.setOnClickListener(v -> {
            try {
                // Flag 1 makes saveImage open the share screen instead of saving to the gallery.
                saveImage(mWebView,1);

            } catch (IOException e) {
                e.printStackTrace();
            }

        });
        download.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), UserSettingPersonalChooseSexActivity.class);
            intent.putExtra("flag", "2");
            v.getContext().startActivity(intent);
        });
        pdf.setOnClickListener(v -> {
            // Marks a PDF share in progress, so deleteFile removes the file once the screen has
            // paused, stopped and become visible again.
            isSharing = true;
            Tools.printPDF(this, mWebView, pdfFilePath, 0);
        });

        mWebView = findViewById(R.id.webview2);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode fits the page width to the screen.
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        try {
            mWebView.loadUrl(GetHttpsByte.prefix + "/index/logine/summary_phone?c_student_exam_id=" +Hash.getIdMD5( id, 0));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 101 needs every result to be granted; the loop only looks for a denial, so an
            // empty result array also passes.
            case 101:
                boolean flag = true;
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        flag = false;
                    }
                }
                if (flag) {
                    Tools.webViewToPdf(this, mWebView, pdfFilePath,0);

                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Tools.webViewToPdf(this, mWebView, pdfFilePath, 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Code 1 saves the page image to the gallery (flag 0); it has no break, but it is the
            // last case.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        saveImage(mWebView,0);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

        }
    }

    public void saveImage(View view ,int flag) throws IOException {
        // The captured picture covers the full page content size, and width and height are kept in
        // static fields.
        Picture picture = mWebView.capturePicture();
        width = picture.getWidth();
        height = picture.getHeight();
        bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);
        }
        // Flag 0 saves to the gallery; any other value opens the share screen.
        if (flag==0) {
            if (bitmap != null) {
                Tools.saveBitmapToGallery(this, name + ".png", bitmap);
                ToastUtils.showShort(this, "图片已保存至" + Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/星艺考专家版 文件夹");

            } else {
                ToastUtils.showShort(this, "下载失败");
            }
        }else {
            if (bitmap != null) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("id",getIntent().getStringExtra("id"));
                intent.putExtra("title",getIntent().getStringExtra("name"));
                // ShareActivity receives the id and title, not the bitmap; the snapshot stays in
                // the static bitmap field.
                startActivity(intent);

            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG//","onRestart");
        // deleteFile runs in both onRestart and onStart; after the first run clears the flags, the
        // second does nothing.
        deleteFile();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("TAG//","onStart");
        deleteFile();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG//","onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TAG","onStop");
        isStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG","onPause");
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG","onDestroy");
    }


    /**
     * 文件删除
     */
    private void deleteFile() {
        Log.e("TAG-----//",String.valueOf(isSharing)+String.valueOf(isPause)+String.valueOf(isStop));
        // All three must be set: the PDF step started and the screen was then paused and stopped,
        // as when another app takes over. Coming back deletes the PDF and resets the flags for the
        // next share.
        if (isSharing && isPause && isStop) {
            Log.e("TAG-----//","分享成功");
            File file = new File(UserTestReportDetailActivity.pdfFilePath);
            //文件存在则删除
            if (file.exists()) {
                file.delete();
            }
            isSharing = false;
            isPause = false;
            isStop = false;
        }
    }
}
