/*
 * Tests WeChat login by driving the app's screens and calling WXEntryActivity.onResp directly, as
 * WeChat would. The icon on the login screen only shows a toast when no WeChat client is
 * installed. A code whose account is bound logs in to MainActivity, and a cancelled answer just
 * closes the activity. An unbound code leads to WxFirstLoginVerficationActivity, where confirming
 * a phone by SMS binds the WeChat id to that phone's account.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.obdedor.xingyikaozhuan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** WeChat login, from the login screen's icon and from WeChat's answer to the host. */
public class WeChatLoginTest extends AppTestBase {

    /** Opens WXEntryActivity and hands it WeChat's login answer. */
    private static WXEntryActivity answer(int errCode, String code) {
        // Each call sets up a new WXEntryActivity. The Resp carries only errCode and code, which
        // is all onResp is given here.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        wx.onResp(resp);
        return wx;
    }

    @Test
    public void iconWithoutWeChatClientToasts() {
        LoginRegistActivity regist = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        click(regist, R.id.imageView39);
        // The icon first opens a dialog, and only its confirm button (txt_confirm) leads on to the
        // WeChat client check.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        awaitToast("您的设备未安装微信客户端");
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void boundCodeLogsInAndCancelOnlyFinishes() {
        // "boundcode" is expected to resolve to the account with id "1", as asserted below.
        WXEntryActivity wx = answer(BaseResp.ErrCode.ERR_OK, "boundcode");
        awaitStarted(wx, MainActivity.class);
        assertTrue(wx.isFinishing());
        assertEquals("1", MainActivity.accountLogin.getData().getId());
        // A successful WeChat login also writes "my_id" into the "mypref" preferences.
        assertEquals("id", context().getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("my_id", null));

        // A cancel carries no code, and the activity must finish without starting anything.
        wx = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(wx.isFinishing());
        assertNull(shadowOf(wx).getNextStartedActivity());
    }

    @Test
    public void unboundCodeBindsPhoneAndLogsIn() {
        server.state.accounts.get(0).nick_img = ""; // an account with no avatar
        WXEntryActivity wx = answer(BaseResp.ErrCode.ERR_OK, "newcode");
        Intent next = awaitStarted(wx, WxFirstLoginVerficationActivity.class);
        // The "wxid" extra is the unionid from the token answer, which for this code is
        // "union-newcode".
        assertEquals("union-newcode", next.getStringExtra("wxid"));

        Activity bind = Robolectric.buildActivity(WxFirstLoginVerficationActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.phone)).setText(TEL);
        // The code must be requested (textView77) before smsCode(TEL) can read it. The agreement
        // (linear_agree) is ticked before submitting with constraintLayout17.
        click(bind, R.id.textView77);
        ((EditText) bind.findViewById(R.id.editTextTextPersonName5)).setText(smsCode(TEL));
        click(bind, R.id.linear_agree);
        click(bind, R.id.constraintLayout17);
        awaitStarted(bind, MainActivity.class);
        // Confirming with the SMS code moves the unionid onto the account that owns TEL.
        assertEquals("union-newcode", server.state.accounts.get(0).wxid);
        assertEquals("1", MainActivity.accountLogin.getData().getId());
    }
}
