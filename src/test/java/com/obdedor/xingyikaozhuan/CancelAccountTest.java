/*
 * Deletes the logged-in account through settings and checks the server, the stored preferences and
 * the static session are all cleared. It does this right after login, and again after a
 * home-screen pull-to-refresh.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Cancelling the account from settings. */
public class CancelAccountTest extends AppTestBase {

    @Test
    public void confirmDeletesAccountAndSendsToLogin() {
        login();
        cancelFromSettings();
    }

    @Test
    public void worksAfterHomeRefresh() {
        login();
        // The home screen is built with update turned off before its refresh is pulled.
        MainActivity.update = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After that refresh the static MainActivity.getHttpsByte is null, so cancellation must
        // not rely on it.
        assertNull(MainActivity.getHttpsByte);
        cancelFromSettings();
    }

    private void cancelFromSettings() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        click(settings, R.id.button4);
        Intent ask = awaitStarted(settings, DialogSureCancel.class);
        // A from value of "3" marks the confirm dialog as the account-cancel request.
        assertEquals("3", ask.getStringExtra("from"));
        DialogSureCancel dialog = Robolectric.buildActivity(DialogSureCancel.class, ask).setup().get();
        click(dialog, R.id.constraintLayout34);
        awaitStarted(dialog, LoginRegistActivity.class);
        // The seed account, id "1", is gone from the server's state.
        assertTrue(server.state.accounts.stream().noneMatch(a -> a.id.equals("1")));
        // Preferences file "mypref" is emptied, so no login survives a restart.
        assertTrue(context().getSharedPreferences("mypref", 0).getAll().isEmpty());
        assertNull(MainActivity.accountLogin);
        // Runs the settings screen through the rest of its lifecycle, so teardown code also runs
        // once the session is gone.
        controller.pause().stop().destroy();
    }
}
