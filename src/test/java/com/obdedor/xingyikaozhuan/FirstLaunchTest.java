package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the first-launch agreement, and the saved flags that skip it. */
public class FirstLaunchTest extends AppTestBase {

    @Test
    public void agreeSavesFlagAndOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_agree).performClick();
        awaitStarted(welcome, LoginRegistActivity.class);
        assertEquals("agree", context().getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("agree", null));
        assertTrue(welcome.isFinishing());
    }
}
