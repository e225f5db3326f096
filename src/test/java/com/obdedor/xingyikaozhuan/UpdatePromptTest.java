/*
 * Checks the update prompt. After login, MainActivity starts DialogSureCancel with the extras from
 * "4" and version "1.2.0". The dialog's update button opens the download link as a VIEW intent.
 * Its cancel button clears MainActivity.update, so a later resume starts nothing. The file also
 * checks the settings screen's version label under three values of Build.BRAND, and that
 * Tools.versionCompare compares versions part by part as numbers.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.obdedor.xingyikaozhuan.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The update prompt on resume, and the version rules it rests on. */
public class UpdatePromptTest extends AppTestBase {

    @Test
    public void newerVersionPromptsUpdateAndCancelStopsAsking() throws Exception {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent prompt = awaitStarted(main.get(), DialogSureCancel.class);
        assertEquals("4", prompt.getStringExtra("from"));
        assertEquals("1.2.0", prompt.getStringExtra("version"));

        DialogSureCancel dialog = Robolectric.buildActivity(DialogSureCancel.class, prompt).setup().get();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_title_info).getVisibility());
        // The dialog is built from the same intent MainActivity started, so the version in this
        // text is the one carried by the "version" extra.
        assertEquals("检测到新版本（1.2.0），是否更新？", text(dialog, R.id.txt_title_info));
        assertEquals("更新", text(dialog, R.id.textView99));
        click(dialog, R.id.constraintLayout34);
        Intent download = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/app.apk", download.getDataString());

        // A fresh dialog from the same intent is needed because the first one has already handled
        // its click. Cancel (constraintLayout33) must turn off the static MainActivity.update
        // flag.
        dialog = Robolectric.buildActivity(DialogSureCancel.class, prompt).setup().get();
        click(dialog, R.id.constraintLayout33);
        assertFalse(MainActivity.update);
        // Pausing and resuming runs the resume-time check again. The loop drains the main looper
        // for about a second (100 rounds of 10 ms), so a late reply would already have started an
        // activity before the null check below.
        main.pause().resume();
        for (int i = 0; i < 100; i++) { // a reply would come well within a second
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void settingsCheckLabelFollowsBrand() {
        // The same build offers 1.2.0 on the brands robolectric and xiaomi, while on huawei the
        // label reports 1.1.5 as the latest.
        assertEquals("可更新至版本V1.2.0", updateLabel("robolectric"));
        assertEquals("可更新至版本V1.2.0", updateLabel("xiaomi"));
        assertEquals("已是最新版本V1.1.5", updateLabel("huawei"));
    }

    private String updateLabel(String brand) {
        String saved = Build.BRAND;
        // Build.BRAND is a static final field, so it can only be changed by reflection. The
        // finally block puts the saved value back even when the wait below fails, so later tests
        // see the original brand.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        try {
            UserSettingUpadteActivity screen = Robolectric.buildActivity(UserSettingUpadteActivity.class).setup().get();
            // The label is filled in after the screen is set up. The loop waits for the "版本V" text
            // before reading it, so the returned text has settled.
            await("version label for " + brand, () -> text(screen, R.id.textView183).contains("版本V"));
            return text(screen, R.id.textView183);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", saved);
        }
    }

    @Test
    public void versionCompareReadsPartsAsNumbers() {
        assertEquals(1, Tools.versionCompare("1.2.0", "1.1.5"));
        // "1.10" against "1.9" is the case that shows numeric reading: 10 > 9 gives 1, where a
        // plain string comparison would put "1.10" first.
        assertEquals(1, Tools.versionCompare("1.10", "1.9"));
        assertEquals(0, Tools.versionCompare("1.1.5", "1.1.5"));
        // The second parts (1 < 2) decide the result before the shorter version runs out of parts.
        assertEquals(-1, Tools.versionCompare("1.1.5", "1.2"));
    }
}
