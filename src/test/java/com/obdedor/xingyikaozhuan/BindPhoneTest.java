/*
 * Binds a new number to the logged-in account, first with a wrong code, which must be refused and
 * leave the server's number unchanged, then with the real one.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Binding a new phone number to the account. */
public class BindPhoneTest extends AppTestBase {
    private static final String NEW_TEL = "13900139000";

    @Test
    public void bindsNewPhoneAfterWrongCode() {
        login();
        UserSettingAccountBindActivity screen = Robolectric.buildActivity(UserSettingAccountBindActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextTextPersonName11)).setText(NEW_TEL);
        // Asks the server to send a code to NEW_TEL, which smsCode then reads from the server's
        // SMS log.
        click(screen, R.id.textView84);
        String code = smsCode(NEW_TEL);
        EditText codeField = screen.findViewById(R.id.editTextTextPersonName12);
        // Always differs from the real code: if the code is 000000, 111111 is typed instead.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.button7);
        awaitToast("验证码错误");
        assertEquals(TEL, server.state.accounts.get(0).tel);

        codeField.setText(code);
        click(screen, R.id.button7);
        awaitToast("账号修改成功");
        assertEquals(NEW_TEL, MainActivity.accountLogin.getData().getTel());
        assertEquals(NEW_TEL, server.state.accounts.get(0).tel);
        assertTrue(screen.isFinishing());
    }
}
