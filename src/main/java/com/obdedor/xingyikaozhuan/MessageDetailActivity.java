/*
 * Shows one notice chosen by the "id" extra in two ways: a WebView page whose address is built
 * from the id through Hash.getIdMD5, and a header with picture, title and send time fetched by a
 * signed form POST. The POST runs on an OkHttp background thread. Its callback parses the reply
 * with Gson, loads the picture bytes on that same thread and posts the view updates to a Handler
 * made on the UI thread. Closing the screen sets MessageActivity's refresh flag.
 */
package com.obdedor.xingyikaozhuan;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obdedor.xingyikaozhuan.entity.MessageDetail;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.receiver.ToastUtils;
import com.obdedor.xingyikaozhuan.tools.Hash;
import com.obdedor.xingyikaozhuan.tools.Tools;
import com.obdedor.xingyikaozhuan.tools.datepicker.CurrentTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MessageDetailActivity extends AppCompatActivity {

    /**
     * Written on the network thread and read in the posted Runnable; the post happens after the
     * write, so the Runnable sees the finished bytes.
     */
    byte[] picture=null;
    private String url = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_detail2);
        Tools.setStatusBar(this);

        ImageButton back = findViewById(R.id.imageView35);
        ImageView imageView75 = findViewById(R.id.imageView75);
        TextView textView170 = findViewById(R.id.textView170);
        TextView textView171 = findViewById(R.id.textView171);
        WebView webView = (WebView) findViewById(R.id.web_notice);

        // With a missing or empty id extra the web page is not loaded, but the header request
        // below still runs and sends an empty id.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            try {
                url="https://www.portal.example/index/login/html?id="+ Hash.getIdMD5(getIntent().getStringExtra("id"),1)+"&expert=1";
                webView.loadUrl(url);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        OkHttpClient okHttpClient = new OkHttpClient();


        FormBody formBody = null;
        Gson gson = new Gson();
        // Created in onCreate, so it is bound to the UI thread's looper and the Runnable posted to
        // it may touch the views.
        Handler handler = new Handler();
        try {
            // The token comes from the day string together with the base token and the endpoint
            // path, so it is specific to this endpoint; the token and the day string are both sent
            // in the form.
            String tokenday = CurrentTime.getTimeTokenDay();
            String token = Hash.getToken(tokenday,GetHttpsByte.token+"/api/teacherc/message");
            formBody = new FormBody.Builder()
                    .add("id", Objects.toString(getIntent().getStringExtra("id"), ""))
                    .add("zhuan_id", MainActivity.accountLogin.getData().getId())
                    .add("token",token)
                    .add("tokenday",tokenday)
                    .build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        okHttpClient.newCall(new Request.Builder()
                .url(GetHttpsByte.prefix+"/api/teacherc/message")
                .post(formBody)
                .build())
                .enqueue(new Callback() {
                    // A failed request is ignored, and the header views keep what the layout gives
                    // them.
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                            // This callback runs on an OkHttp worker thread, which is why the
                            // picture can be fetched with a blocking execute() call here.
                            MessageDetail messageDetail = gson.fromJson(response.body().string(), MessageDetail.class);
                            if (messageDetail != null && messageDetail.getData() != null) {
                                if (messageDetail.getData().getImg().isEmpty()==true) {
                                    // no image given: fall back to the bundled default picture
                                    InputStream in = getResources().openRawResource(R.drawable.scene);
                                    // Copies the raw resource in 8192-byte chunks until read
                                    // returns -1, then keeps the whole picture as one byte array.
                                    byte[] buff = new byte[8192];
                                    int rc = 0;
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    while ((rc = in.read(buff)) > -1) {
                                        out.write(buff, 0, rc);
                                    }
                                    out.flush();
                                    in.close();
                                    picture = out.toByteArray();
                                } else {
                                    picture = okHttpClient.newCall(new Request.Builder()
                                            .url(messageDetail.getData().getImg())
                                            .build())
                                            .execute().body().bytes();
                                }
                               // Views may only be changed on the UI thread, so the picture, title
                               // and time are set through the handler.
                               handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView75.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                                        textView170.setText(messageDetail.getData().getTitle());
                                        textView171.setText(messageDetail.getData().getSend_time());
                                    }
                                });

                        }
                    }
                });

        back.setOnClickListener(view -> {
            this.finish();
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
        MessageActivity.needRefresh=true;
        ToastUtils.cancel();
    }
}
