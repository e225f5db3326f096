/*
 * Exercises the report detail screen. It checks the WebView URL built from the hashed report id,
 * saving the report as a PNG through MediaStore or as a PDF file, and sharing the PDF through a
 * chooser. It also checks the share screen's toast when the messaging app is not installed. The
 * two shadows registered in `@Config` let `PdfDocument` and `WebView.capturePicture` work in the
 * JVM. `download` drives the shared chooser screen and answers the permission request by hand.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.tools.Hash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** The report page, saving it as an image or PDF, sharing the PDF and the picture. */
@Config(shadows = {ReportDetailTest.ShadowPdfDocument.class, ReportDetailTest.ShadowDrawnWebView.class})
public class ReportDetailTest extends AppTestBase {

    /** PdfDocument's native part does not run under Robolectric: pages draw on a bitmap, writeTo writes a stub. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // The page bitmap takes its size from PageInfo, so the activity's drawing on the page
            // canvas lands on a real bitmap.
            Bitmap b = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // Page's constructor is not public, so reflection builds it from the canvas and the
            // page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, new Canvas(b)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Nothing is held per page or per document, so finishing a page and closing need no work.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Only a PDF header line and end marker are written, enough for the target file to
            // exist with content.
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }

        @Implementation
        protected void close() {
        }
    }

    /**
     * Robolectric's WebView has no renderer: capturePicture returns null and its frame stays 0 x 0
     * (setFrame goes to the provider). This stands in for the page: a picture of the measured size.
     */
    @Implements(WebView.class)
    public static class ShadowDrawnWebView extends ShadowWebView {
        @RealObject
        private WebView real;

        @Implementation
        protected Picture capturePicture() {
            Picture p = new Picture();
            // An unmeasured view yields an empty Picture, because recording is started only with a
            // positive width and height.
            if (real.getMeasuredWidth() > 0 && real.getMeasuredHeight() > 0) {
                p.beginRecording(real.getMeasuredWidth(), real.getMeasuredHeight());
                p.endRecording();
            }
            return p;
        }
    }

    // Kept so tests can drive the lifecycle. Each `open()` call replaces it, so it always refers
    // to the most recently opened screen.
    private ActivityController<UserTestReportDetailActivity> controller;

    private UserTestReportDetailActivity open() {
        // The "name" extra becomes the saved image's display name; "id" is hashed into the page
        // URL.
        Intent intent = new Intent(context(), UserTestReportDetailActivity.class)
                .putExtra("id", "101").putExtra("name", "高考志愿规划测评");
        controller = Robolectric.buildActivity(UserTestReportDetailActivity.class, intent).setup();
        return controller.get();
    }

    /** Clicks download, then the chooser's row, and answers the report screen's permission request. */
    private static void download(UserTestReportDetailActivity a, int row, int code) {
        click(a, R.id.img_download);
        // The same chooser screen used for sex is opened here with flag "2", which shows the two
        // save options instead.
        Intent intent = awaitStarted(a, UserSettingPersonalChooseSexActivity.class);
        assertEquals("2", intent.getStringExtra("flag"));
        UserSettingPersonalChooseSexActivity chooser =
                Robolectric.buildActivity(UserSettingPersonalChooseSexActivity.class, intent).setup().get();
        assertEquals("下载原图", text(chooser, R.id.textView80));
        assertEquals("储存PDF到文件", text(chooser, R.id.textView81));
        click(chooser, row);
        // The chosen row decides the permission request code: 1 for the image row
        // constraintLayout24, 102 for the PDF row constraintLayout23. The chooser finishes once a
        // row is picked.
        assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(chooser.isFinishing());
        // The grant is delivered directly to the activity, not through Activity's dispatch. That
        // is why the request still counts as pending afterwards.
        a.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void showsReportAndSavesImageOrPdf() throws Exception {
        UserTestReportDetailActivity a = open();
        // The page URL is the server prefix, the summary path and `Hash.getIdMD5("101", 0)` as
        // c_student_exam_id.
        assertEquals(GetHttpsByte.prefix + "/index/logine/summary_phone?c_student_exam_id=" + Hash.getIdMD5("101", 0),
                shadowOf((WebView) a.findViewById(R.id.webview2)).getLastLoadedUrl());

        download(a, R.id.constraintLayout24, 1);
        assertEquals("图片已保存至" + Environment.getExternalStorageDirectory() + "/Pictures/星艺考专家版 文件夹",
                ShadowToast.getTextOfLatestToast());
        // The first MediaStore insert carries the report name plus ".png" as its display name.
        ContentValues image = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("高考志愿规划测评.png", image.getAsString(MediaStore.Images.Media.DISPLAY_NAME));

        // A new screen: the first request was answered outside Activity's dispatch, so it still counts as pending.
        a.onRequestPermissionsResult(1, new String[0], new int[0]); // interrupted requests: no results
        // Both request codes are answered with empty results so neither is left pending before the
        // second screen asks again.
        a.onRequestPermissionsResult(102, new String[0], new int[0]);
        download(open(), R.id.constraintLayout23, 102);
        // The PDF path is a static field on the activity, set when the file is written.
        assertTrue(new File(UserTestReportDetailActivity.pdfFilePath).exists());
        assertEquals("PDF已保存至" + UserTestReportDetailActivity.pdfFilePath, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesPdfAndPicture() {
        UserTestReportDetailActivity a = open();
        // The PDF button writes the file and then starts `ACTION_CHOOSER` wrapping an
        // `ACTION_SEND` of type application/pdf.
        click(a, R.id.img_pdf);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        File pdf = new File(UserTestReportDetailActivity.pdfFilePath);
        assertTrue(pdf.exists());
        controller.pause().stop().restart(); // back from the share: the PDF is deleted
        assertFalse(pdf.exists());

        click(a, R.id.img_share);
        // `img_share` opens ShareActivity. With the messaging app absent under Robolectric, it
        // shows the not-installed toast and finishes immediately.
        ShareActivity share = openNext(a, ShareActivity.class);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
