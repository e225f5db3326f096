/*
 * Walks through the personal info screen after login: three text edit screens, the sex chooser,
 * picking an avatar from the album, and saving to the test server. Edits land in shared
 * `MainActivity` state and appear on the info screen only after it is paused and resumed. The save
 * button uploads the picked image and stores the name and image URL on `server.state.accounts`. A
 * fresh home screen then greets with the saved name.
 */
package com.obdedor.xingyikaozhuan;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.xingyikaozhuan.network.GetHttpsByte;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.State.Account;

/** The profile, its edit screens, sex chooser and album avatar, saved to the server. */
public class ProfileTest extends AppTestBase {

    @Test
    public void editsAndSavesProfileWithNewAvatar() throws Exception {
        // `login()` puts account 0 in place; the info screen fills its fields from that account
        // during setup.
        login();
        Account account = server.state.accounts.get(0);
        ActivityController<UserSettingPersonalInfoActivity> controller =
                Robolectric.buildActivity(UserSettingPersonalInfoActivity.class).setup();
        UserSettingPersonalInfoActivity info = controller.get();
        // The four displayed fields are name, phone, intro (content2) and school, each compared
        // with the account in server state.
        assertEquals(List.of("张老师", TEL, account.content2, account.school), List.of(text(info, R.id.textView42),
                text(info, R.id.textView97), text(info, R.id.textView88), text(info, R.id.textView43)));
        // Before any pick the avatar bitmap is 96 pixels wide; the album pick later changes this
        // to 500.
        assertEquals(96, avatarWidth(info));

        List<Class<? extends Activity>> screens = List.of(UserSettingPersonalInfoEditName.class,
                UserSettingPersonalInfoEditIntro.class, UserSettingPersonalInfoEditSchool.class);
        // `rows`, `screens`, `refusals` and `values` are parallel arrays: index i pairs a row with
        // its edit screen, its empty-input toast and its new value.
        int[] rows = {R.id.constraintLayout19, R.id.constraintLayout20, R.id.constraintLayout21};
        String[] refusals = {"请输入姓名", "请输入简介", "请输入任职单位"};
        String[] values = {"李老师", "新简介", "新学校"};
        for (int i = 0; i < 3; i++) {
            click(info, rows[i]);
            Activity edit = Robolectric.buildActivity(screens.get(i), awaitStarted(info, screens.get(i))).setup().get();
            EditText field = edit.findViewById(R.id.editTextTextPersonName10);
            // An empty field is refused with that screen's own toast and the screen stays open. A
            // non-empty value is accepted and the screen finishes.
            field.setText("");
            click(edit, R.id.button6);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            field.setText(values[i]);
            click(edit, R.id.button6);
            assertTrue(edit.isFinishing());
        }
        // The info screen re-reads the edited values when it resumes, so the pause/resume is what
        // makes them visible.
        controller.pause().resume();
        assertEquals(List.of(values), List.of(text(info, R.id.textView42), text(info, R.id.textView88),
                text(info, R.id.textView43)));

        ViewGroup phoneRow = (ViewGroup) info.findViewById(R.id.textView97).getParent();
        assertEquals("手机号", ((TextView) phoneRow.getChildAt(0)).getText().toString());
        // The phone row has no click handler, so `performClick` returns false and the phone cannot
        // be edited here.
        assertFalse(phoneRow.performClick());
        ViewGroup sexRow = info.findViewById(R.id.constraintLayout14);
        assertEquals("性别", ((TextView) sexRow.getChildAt(0)).getText().toString());
        sexRow.performClick();
        Intent sexIntent = awaitStarted(info, UserSettingPersonalChooseSexActivity.class);
        // The chooser screen is shared: flag "1" makes it a sex chooser here, while the report
        // screen opens it with flag "2".
        assertEquals("1", sexIntent.getStringExtra("flag"));
        Activity sex = Robolectric.buildActivity(UserSettingPersonalChooseSexActivity.class, sexIntent).setup().get();
        assertEquals(List.of("男", "女"), List.of(text(sex, R.id.textView80), text(sex, R.id.textView81)));
        click(sex, R.id.constraintLayout23);
        // Row constraintLayout23 stores "2" and row constraintLayout24 stores "1" in
        // `MainActivity.parentInfo`, applied at once on click.
        assertEquals("2", MainActivity.parentInfo.getSex());
        click(sex, R.id.constraintLayout24);
        assertEquals("1", MainActivity.parentInfo.getSex());

        click(info, R.id.constraintLayout18);
        UserSettingPhotoChooseDialog photo = openNext(info, UserSettingPhotoChooseDialog.class);
        click(photo, R.id.constraintLayout23);
        // The permission answer goes straight to the dialog with request code 200 and both album
        // permissions granted. That lets it launch the content picker.
        photo.onRequestPermissionsResult(200, photo.albumPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 PNG is registered under the content URI. The first result points at a file URI
        // with no readable data, and the dialog stays open after it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no.png"))));
        assertFalse(photo.isFinishing());
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The readable result is saved to `MainActivity.temPicPath` and the dialog finishes.
        assertTrue(new File(MainActivity.temPicPath).exists());
        assertTrue(photo.isFinishing());
        controller.pause().resume();
        // The resumed info screen shows the saved picture as a 500-pixel-wide bitmap, although the
        // source PNG is 40 pixels wide.
        assertEquals(500, avatarWidth(info));

        // An unreachable prefix makes the upload fail with the failure toast. Restoring
        // `server.url()` lets the same click succeed.
        GetHttpsByte.prefix = "http://127.0.0.1:1";
        click(info, R.id.button2);
        awaitToast("上传失败");
        GetHttpsByte.prefix = server.url();
        click(info, R.id.button2);
        awaitToast("保存成功");
        assertEquals(1, server.state.uploads.size());
        // Exactly one upload reached the server, and the account now holds the new name and the
        // uploaded file's URL.
        assertEquals(List.of("李老师", server.url() + "/upload/1.png"), List.of(account.name, account.nick_img));

        login();
        // With the static account cleared, the home greeting has to come from data loaded after
        // the save, not from the edited in-memory object.
        MainActivity.accountLogin = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("home data", () -> MainActivity.itemCount != null);
        // The greeting lives in the home RecyclerView, so it exists only after layout.
        layout(main.findViewById(R.id.mainRecyclerView));
        assertEquals("Hi  李老师", text(main, R.id.textView));
    }

    /**
     * Reads the width of the bitmap behind imageView24. The cast throws if the drawable is not a
     * `BitmapDrawable`.
     */
    private static int avatarWidth(Activity info) {
        return ((BitmapDrawable) ((ImageView) info.findViewById(R.id.imageView24)).getDrawable()).getBitmap().getWidth();
    }
}
