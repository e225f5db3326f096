/*
 * Shows the agreement page in a WebView, under the transparent status bar that Tools.setStatusBar
 * sets up, with a back button that closes the screen. Any ToastUtils toast still showing is
 * cancelled when the screen pauses, stops or is destroyed, so it does not linger over the next
 * screen.
 */
package com.obdedor.xingyikaozhuan;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Tools;

/**
 * 用户协议: the agreement page from the agreement host in a WebView.
 */
public class UserAgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        Tools.setStatusBar(this);
        WebView webView = (WebView) findViewById(R.id.webview2);
        ImageButton imageButton = (ImageButton) findViewById(R.id.imageView35);
        // Links stay inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The address is fixed and its sysName query value is already percent-encoded, so it is
        // passed as is.
        webView.loadUrl("https://www.agreement-host.example/index/logine/agreement1.html?sysName=%E6%98%9F%E8%89%BA%E8%80%83%E4%B8%93%E5%AE%B6%E7%89%88");
        // Closing only finishes this activity, returning to whichever screen opened it, such as
        // the agreement dialogs' links.
        imageButton.setOnClickListener(v -> {
            finish();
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
