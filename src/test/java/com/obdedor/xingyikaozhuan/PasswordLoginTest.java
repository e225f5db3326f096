/*
 * Covers phone-and-password login, reached from the verification-code screen. The first test
 * carries the typed number from the code screen to the password screen through the intent, then
 * toggles password visibility and logs in. The second test checks three refusals: a missing
 * agreement tick, a wrong password, and, once `MainActivity.shenhe` is false, a password row that
 * is hidden and starts nothing.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Password login, offered while MainActivity.shenhe is true. */
public class PasswordLoginTest extends AppTestBase {

    @Test
    public void passwordRowLogsInWithPassword() {
        // Row constraintLayout32 on the code screen opens the password screen. The typed number
        // travels in the intent, so the password screen shows it in its own phone field.
        Activity code = Robolectric.buildActivity(LoginVerficationLoginInActivity.class).setup().get();
        type(code, R.id.phone, TEL);
        click(code, R.id.constraintLayout32);
        Intent next = awaitStarted(code, LoginPhoneLogInActivity.class);

        Activity login = Robolectric.buildActivity(LoginPhoneLogInActivity.class, next).setup().get();
        assertEquals(TEL, text(login, R.id.phone));
        EditText password = login.findViewById(R.id.editTextTextPersonName5);
        // Each click on phoneLoghidecons flips the field between the password and visible-password
        // variations. Two clicks bring back the masked state.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(login, R.id.phoneLoghidecons);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.phoneLoghidecons);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        password.setText(PASSWORD);
        // The agreement box linear_agree must be ticked before the login button constraintLayout17
        // sends anything.
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        awaitStarted(login, MainActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After a successful login, the account returned by the server is kept in the static
        // `MainActivity.accountLogin`; id "1" is the first test account.
        assertEquals("1", MainActivity.accountLogin.getData().getId());
    }

    @Test
    public void refusesNoTickAndWrongPasswordAndHidesRowWithoutShenhe() {
        Activity login = Robolectric.buildActivity(LoginPhoneLogInActivity.class).setup().get();
        type(login, R.id.phone, TEL);
        // "654321" differs from PASSWORD, so the server rejects the pair once the request is sent.
        type(login, R.id.editTextTextPersonName5, "654321");
        click(login, R.id.constraintLayout17);
        // The missing tick is caught before any request, so the toast is read right away without
        // waiting.
        assertEquals("请阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        // The wrong-password toast comes back from the server asynchronously, hence the wait; no
        // screen is started afterwards.
        awaitToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        // With `shenhe` false, the code screen hides the password entry textView70 entirely
        // (GONE), and a click on its row starts nothing.
        MainActivity.shenhe = false;
        Activity code = Robolectric.buildActivity(LoginVerficationLoginInActivity.class).setup().get();
        assertEquals(View.GONE, code.findViewById(R.id.textView70).getVisibility());
        click(code, R.id.constraintLayout32);
        assertNull(shadowOf(code).getNextStartedActivity());
    }
}
