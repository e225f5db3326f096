/*
 * Drives the change-password screen with Robolectric against the stub server. open builds the
 * activity and puts TEL in the phone field, and fill types the code, the new password and its
 * confirmation, then taps submit. Each test checks the toast, the stored account password and
 * whether the screen finishes. The success path taps the send-code label textView86 first, so a
 * code has been requested for TEL before smsCode(TEL) is typed.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Changing the password from the settings. */
public class ChangePasswordTest extends AppTestBase {

    /**
     * Set by open and used by fill, so each test must call open before fill.
     */
    private UserSettingChangePasswordActivity screen;

    private void fill(String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.editTextTextPersonName6)).setText(code);
        ((EditText) screen.findViewById(R.id.editTextTextPersonName7)).setText(password);
        ((EditText) screen.findViewById(R.id.editTextTextPersonName13)).setText(confirm);
        click(screen, R.id.button8);
    }

    private void open() {
        screen = Robolectric.buildActivity(UserSettingChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextTextPersonName4)).setText(TEL);
    }

    @Test
    public void changesPassword() {
        open();
        click(screen, R.id.textView86);
        fill(smsCode(TEL), "654321", "654321");
        awaitToast("密码修改成功");
        assertEquals("654321", server.state.accounts.get(0).password);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesBadInput() {
        open();
        // Each bad case reads the latest toast straight after the click with no wait. A
        // five-character code, a five-character password and a mismatched confirmation each trip a
        // different rule, and the final assert shows none changed the account.
        fill("12345", "654321", "654321");
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        fill("123456", "65432", "65432");
        assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
        fill("123456", "654321", "654322");
        assertEquals("确认密码与输入密码不一致,请确认后提交", ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD, server.state.accounts.get(0).password);
    }
}
