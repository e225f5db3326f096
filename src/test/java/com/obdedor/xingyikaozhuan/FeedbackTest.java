/*
 * Submits feedback from the home screen's first row. The test checks that an empty submit is
 * refused locally and stores nothing. The typed text must be stored on the server under the
 * logged-in account and finish the screen. Finally it checks that the settings row opens the same
 * screen.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State.Feedback;

/** Feedback from the home screen (and the settings row that opens it). */
public class FeedbackTest extends AppTestBase {

    @Test
    public void sendsFeedbackFromHome() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list's rows exist only after itemCount arrives and the RecyclerView is laid
        // out, and imageView10 lives in those rows.
        await("home data", () -> MainActivity.itemCount != null);
        layout(main.findViewById(R.id.mainRecyclerView));
        click(main, R.id.imageView10);
        UserSettingFeedBackOpinionActivity screen = openNext(main, UserSettingFeedBackOpinionActivity.class);
        click(screen, R.id.button9);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.feedbacks.isEmpty());

        ((EditText) screen.findViewById(R.id.editTextTextPersonName14)).setText("希望增加夜间模式");
        click(screen, R.id.button9);
        awaitToast("提交成功");
        Feedback stored = server.state.feedbacks.get(0);
        // Joining id and content checks in one assert that the entry is stored under account id 1
        // with the typed text.
        assertEquals("1 希望增加夜间模式", stored.id + " " + stored.content);
        assertTrue(screen.isFinishing());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.constraintLayout8);
        awaitStarted(settings, UserSettingFeedBackOpinionActivity.class);
    }
}
