/*
 * Covers WelcomeActivity's first-launch agreement dialog and the flags in the private mypref file
 * that decide where it goes. Agreeing saves agree and opens login. Disagreeing opens
 * ForceAgreementActivity, whose two buttons either end the app's task or open login. A saved agree
 * skips to login, and a saved my_id skips to MainActivity without showing the dialog.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The first-launch agreement, and the saved flags that skip it. */
public class FirstLaunchTest extends AppTestBase {

    /**
     * agree records the accepted agreement and my_id a logged-in user, both in the same file.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeSavesFlagAndOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_agree).performClick();
        awaitStarted(welcome, LoginRegistActivity.class);
        assertEquals("agree", prefs().getString("agree", null));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void disagreeOpensForceAgreementWhoseButtonsLogInOrEndTasks() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_disagree).performClick();
        Intent next = awaitStarted(welcome, ForceAgreementActivity.class);
        assertTrue(welcome.isFinishing());
        assertNull(prefs().getString("agree", null));

        ForceAgreementActivity force = Robolectric.buildActivity(ForceAgreementActivity.class, next).setup().get();
        // The activity manager is given one AppTask, so the exit button's effect shows as that
        // task being finished and removed.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(force.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        click(force, R.id.constraintLayout73);
        assertTrue(shadowOf(task).isFinishedAndRemoved());

        click(force, R.id.constraintLayout72);
        awaitStarted(force, LoginRegistActivity.class);
        assertTrue(force.isFinishing());
    }

    @Test
    public void savedFlagsSkipTheDialog() {
        // commit writes synchronously, so the flag is on disk before WelcomeActivity reads it.
        prefs().edit().putString("agree", "agree").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        awaitStarted(welcome, LoginRegistActivity.class);
        assertTrue(welcome.isFinishing());

        // Clearing drops agree, so this run shows that my_id alone sends the user home.
        prefs().edit().clear().putString("my_id", "id").commit();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        awaitStarted(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
