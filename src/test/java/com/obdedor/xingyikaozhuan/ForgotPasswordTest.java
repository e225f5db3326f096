/*
 * Resets a forgotten password from the password-login screen and then logs in with the new one.
 * fill requests a code for TEL, types it, waits for the sent toast and enters both passwords. The
 * mismatch and too-short cases must leave the screen open and the account's PASSWORD unchanged.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Forgot password from the password login, and its checked mistakes. */
public class ForgotPasswordTest extends AppTestBase {

    /** Fills phone, the sent code and both passwords on the forgot-password screen. */
    private void fill(Activity forget, String password, String again) {
        type(forget, R.id.phone, TEL);
        // textView76 is this screen's send-code label. The code it requests is what smsCode(TEL)
        // returns.
        click(forget, R.id.textView76);
        type(forget, R.id.editTextTextPersonName5, smsCode(TEL));
        awaitToast("验证码已发送");
        type(forget, R.id.editTextTextPersonName8, password);
        type(forget, R.id.editTextTextPersonName9, again);
    }

    @Test
    public void resetPasswordThenLogsInWithIt() {
        Activity login = Robolectric.buildActivity(LoginPhoneLogInActivity.class).setup().get();
        click(login, R.id.constraintLayout31);
        Activity forget = openNext(login, LoginForgetPasswordActivity.class);
        fill(forget, "654321", "654321");
        // The tick must be set before the submit on constraintLayout17.
        click(forget, R.id.linear_agree);
        click(forget, R.id.constraintLayout17);
        awaitToast("密码修改成功");
        assertTrue(forget.isFinishing());

        // The password-login activity built at the start is reused, so logging in with 654321
        // proves the reset reached the server.
        type(login, R.id.phone, TEL);
        type(login, R.id.editTextTextPersonName5, "654321");
        click(login, R.id.linear_agree);
        click(login, R.id.constraintLayout17);
        awaitStarted(login, MainActivity.class);
    }

    @Test
    public void refusesMismatchAndShortPassword() {
        Activity forget = Robolectric.buildActivity(LoginForgetPasswordActivity.class).setup().get();
        // Ticking first means only the password rules can refuse. The mismatch comes first, then
        // equal five-character passwords meet the length rule.
        click(forget, R.id.linear_agree);
        fill(forget, "654321", "654320");
        click(forget, R.id.constraintLayout17);
        assertEquals("确认密码与输入密码不一致,请确认后提交", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.editTextTextPersonName8, "12345");
        type(forget, R.id.editTextTextPersonName9, "12345");
        click(forget, R.id.constraintLayout17);
        assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        assertEquals(PASSWORD, server.state.accounts.get(0).password);
    }
}
