/*
 * Logs out from the home screen's first row through the DialogSureCancel confirm activity.
 * Confirming must empty the mypref preferences and rewrite loginInfo with a LoginInfo whose
 * account is null, then start MainActivity. Replaying that intent must send the user on to
 * LoginRegistActivity.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obdedor.xingyikaozhuan.entity.LoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ObjectInputStream;

/** Logout from the home screen. */
public class LogoutTest extends AppTestBase {

    @Test
    public void confirmClearsLoginAndSendsToLogin() throws Exception {
        login();
        MainActivity.update = false; // no update prompt in between
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main.findViewById(R.id.mainRecyclerView));
        click(main, R.id.constraintLayout6);
        // from is 1 for this logout prompt, where a message delete uses 2.
        Intent ask = awaitStarted(main, DialogSureCancel.class);
        assertEquals("1", ask.getStringExtra("from"));

        DialogSureCancel dialog = Robolectric.buildActivity(DialogSureCancel.class, ask).setup().get();
        assertEquals("确定退出吗？", text(dialog, R.id.textView100));
        // constraintLayout34 is the dialog's confirm button.
        click(dialog, R.id.constraintLayout34);
        Intent home = awaitStarted(dialog, MainActivity.class);
        // The file is not removed; it still holds a LoginInfo, now with no account.
        assertTrue(context().getSharedPreferences("mypref", 0).getAll().isEmpty());
        try (ObjectInputStream in = new ObjectInputStream(context().openFileInput("loginInfo"))) {
            LoginInfo saved = (LoginInfo) in.readObject();
            assertNotNull(saved);
            assertNull(saved.getAccountLogin());
        }

        // Replaying the intent the dialog started shows the home screen now treats the user as
        // logged out.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        awaitStarted(again, LoginRegistActivity.class);
    }
}
