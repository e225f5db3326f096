/*
 * Exercises login by SMS code: the route from the register screen, the local checks that refuse
 * input before any server call, the send-code label's countdown, a phone number handed in by
 * intent, and ValidUtil.isMobileNO on its own. Robolectric only records started activities, so
 * each next screen is built from the intent captured by awaitStarted. The success test reads back
 * the saved preference and the serialized LoginInfo file. The countdown test drives time through
 * the main looper rather than waiting in real time.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdedor.xingyikaozhuan.entity.LoginInfo;
import com.obdedor.xingyikaozhuan.receiver.ValidUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectInputStream;
import java.time.Duration;

/** Code login, its checked mistakes and the send-code label. */
public class CodeLoginTest extends AppTestBase {

    /**
     * Builds a resumed code-login screen with no intent extras.
     */
    private static LoginVerficationLoginInActivity codeLogin() {
        return Robolectric.buildActivity(LoginVerficationLoginInActivity.class).setup().get();
    }

    @Test
    public void codeLoginSavesAccountAndOpensHome() throws Exception {
        // An empty nick_img takes the no-avatar path, and login must still reach MainActivity.
        server.state.accounts.get(0).nick_img = ""; // an account with no avatar
        LoginRegistActivity regist = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
        click(regist, R.id.constraintLayout15);
        // Confirming the dialog opened by the constraintLayout15 tap starts the code-login screen
        // and finishes the register screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_confirm).performClick();
        Intent next = awaitStarted(regist, LoginVerficationLoginInActivity.class);
        assertTrue(regist.isFinishing());

        // The captured intent is replayed so that the screen sees the same extras it was started
        // with.
        Activity login = Robolectric.buildActivity(LoginVerficationLoginInActivity.class, next).setup().get();
        type(login, R.id.phone, TEL);
        click(login, R.id.textView77);
        type(login, R.id.editTextTextPersonName5, smsCode(TEL));
        // linear_agree toggles the agreement tick, which must be set before the submit tap on
        // constraintLayout17.
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        awaitStarted(login, MainActivity.class);

        // A successful login is saved in two places: my_id in the private mypref file, and a
        // serialized LoginInfo in the private file loginInfo, which holds the server's first
        // account.
        assertEquals("id", context().getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("my_id", null));
        try (ObjectInputStream in = new ObjectInputStream(context().openFileInput("loginInfo"))) {
            LoginInfo info = (LoginInfo) in.readObject();
            assertEquals("1", info.getAccountLogin().getData().getId());
            assertEquals(TEL, info.getAccountLogin().getData().getTel());
        }
    }

    @Test
    public void refusesWrongPhoneShortCodeNoTickAndWrongCode() {
        Activity login = codeLogin();
        // Each step fixes the earlier mistake and meets the next rule. A number starting 12 fails
        // the phone check, a five-digit code fails the length check, and a second tap on
        // linear_agree clears the tick. Only the last case, with the tick set again, reaches the
        // server, which rejects 000000.
        type(login, R.id.phone, "12800138000");
        type(login, R.id.editTextTextPersonName5, "123456");
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone, TEL);
        type(login, R.id.editTextTextPersonName5, "12345");
        click(login, R.id.constraintLayout17);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.editTextTextPersonName5, "000000");
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        assertEquals("请阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        awaitToast("验证码错误");
        // The refused code must not start any activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sendCodeLabelCountsDownAndSendsOnce() throws Exception {
        Activity login = codeLogin();
        type(login, R.id.phone, TEL);
        assertEquals("获取验证码", text(login, R.id.textView77));
        click(login, R.id.textView77);
        smsCode(TEL);
        assertEquals("60s后重发", text(login, R.id.textView77));

        // The codes list is cleared and later checked under server's monitor. A second tap during
        // the countdown would therefore show up as a fresh entry.
        synchronized (server) {
            server.state.codes.clear();
        }
        click(login, R.id.textView77);
        // The pause gives a request from the second tap time to reach the server. The list staying
        // empty shows the label ignores taps while counting.
        Thread.sleep(500);
        synchronized (server) {
            assertTrue(server.state.codes.isEmpty());
        }
        // Idling the main looper 59 seconds of the 60-second countdown leaves 1s. Two more seconds
        // pass zero and restore the original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s后重发", text(login, R.id.textView77));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", text(login, R.id.textView77));
    }

    @Test
    public void prefilledPhoneSendsCode() {
        // The phone extra fills the field, so tapping send without typing still requests a code
        // for TEL.
        Intent intent = new Intent(context(), LoginVerficationLoginInActivity.class).putExtra("phone", TEL);
        Activity login = Robolectric.buildActivity(LoginVerficationLoginInActivity.class, intent).setup().get();
        click(login, R.id.textView77);
        smsCode(TEL);
        assertEquals("60s后重发", text(login, R.id.textView77));
    }

    @Test
    public void isMobileNO() {
        // Valid numbers have 11 digits starting with 1 and an accepted second digit: 3 and 9 pass,
        // 2 fails. Ten or twelve digits, a letter, a leading 2, the empty string and null are all
        // refused, and null must not throw.
        assertTrue(ValidUtil.isMobileNO("13800138000"));
        assertTrue(ValidUtil.isMobileNO("19912345678"));
        assertFalse(ValidUtil.isMobileNO("12800138000"));
        assertFalse(ValidUtil.isMobileNO("1380013800"));
        assertFalse(ValidUtil.isMobileNO("138001380001"));
        assertFalse(ValidUtil.isMobileNO("1380013800a"));
        assertFalse(ValidUtil.isMobileNO("23800138000"));
        assertFalse(ValidUtil.isMobileNO(""));
        assertFalse(ValidUtil.isMobileNO(null));
    }
}
