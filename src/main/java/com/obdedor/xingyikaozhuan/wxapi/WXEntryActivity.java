/*
 * Receives WeChat's results, which arrive as intents handed to the IWXAPI object; it calls back
 * onReq or onResp on this activity. For a granted login, onResp swaps the auth code for the user's
 * unionid through an async OkHttp call to the OAuth endpoint. The reply is handled on an OkHttp
 * worker thread, so closing the screen is posted to a main-looper Handler. That Handler is also
 * passed to wxLogin. The unionid is shared through the static LoginRegistActivity.unionid.
 */
package com.obdedor.xingyikaozhuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.obdedor.xingyikaozhuan.LoginRegistActivity;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat hands its login and share results to this screen. A granted login (SendAuth.Resp with
 * ERR_OK) has its code exchanged for the user's unionid, which wxLogin then uses; any other
 * result only closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Base URL of WeChat's OAuth service, static like GetHttpsByte.prefix.
     */
    public static String oauthPrefix = "https://api.weixin.qq.com";
    private static final String APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LoginRegistActivity.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this newest WeChat result
        // rather than the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results and cancelled, denied or failed logins all end here, closing the screen
        // without any network call.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // The OkHttp callbacks below run off the main thread; finish and the UI work in wxLogin
        // are posted through this Handler.
        Handler handler = new Handler(getMainLooper());
        Request request = new Request.Builder()
                .url(oauthPrefix + "/sns/oauth2/access_token?appid=" + LoginRegistActivity.APP_ID
                        + "&secret=" + APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code
                        + "&grant_type=authorization_code")
                .build();
        // enqueue returns at once, so the screen stays open until one of the callbacks finishes
        // it.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> finish());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // A reply without a unionid field, such as an error object, makes getString
                    // throw JSONException, which the catch below turns into closing the screen.
                    LoginRegistActivity.unionid = new JSONObject(response.body().string()).getString("unionid");
                    // wxLogin opens the next screen and finishes this one.
                    new GetHttpsByte().wxLogin(LoginRegistActivity.unionid, handler, WXEntryActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> finish());
                }
            }
        });
    }
}
