/*
 * Tests the message list against the stub server's seven messages, shown five per page and newest
 * first. The list lives in the static MainActivity.message, so rows() and all() read that field
 * and the waits poll it. Filters and bulk actions are chosen in separate activities,
 * MessageSelectActivity and MessageSetStatusActivity. openAndClick builds each from its captured
 * intent and taps the option. Pulls drive the refresh layout and then idle the main looper.
 * Opening a row shows its detail and marks it read, and a long press deletes it after the
 * DialogSureCancel confirm.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.entity.MessageData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Consumer;

import stubserver.State;

/** Messages: paging, filters, status actions, open and delete one. */
public class MessagesTest extends AppTestBase {

    /**
     * Kept so tests can pause and resume the list. The filter label is checked after that.
     */
    private ActivityController<MessageActivity> list;

    /** Opens the message list from the home screen's message tile and waits for page 1. */
    private MessageActivity open() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main.findViewById(R.id.mainRecyclerView));
        click(main, R.id.constraintLayout26);
        list = Robolectric.buildActivity(MessageActivity.class, awaitStarted(main, MessageActivity.class)).setup();
        await("page 1", () -> rows() == 5);
        return list.get();
    }

    /**
     * Returns -1 while no reply has arrived, so a wait for a count cannot pass early.
     */
    private static int rows() {
        return MainActivity.message == null ? -1 : MainActivity.message.getData().size();
    }

    /**
     * Idles three seconds of main-looper time after the pull, so the layout's delayed callbacks
     * that start the load run.
     */
    private static void pull(MessageActivity a, Consumer<RefreshLayout> how) {
        how.accept(a.findViewById(R.id.refreshLayout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Opens the screen started by a, built from its intent, and clicks the view with id. */
    private static <T extends Activity> T openAndClick(Activity a, Class<T> c, int id) {
        T next = Robolectric.buildActivity(c, awaitStarted(a, c)).setup().get();
        click(next, id);
        return next;
    }

    /**
     * True when every loaded message has that look value; an empty list also passes.
     */
    private static boolean all(String look) {
        return MainActivity.message.getData().stream().allMatch(m -> look.equals(m.getLook()));
    }

    @Test
    public void pagingEndAndFilters() {
        MessageActivity a = open();
        // Page 1 holds 5 rows and page 2 adds the remaining 2. A third load only sets pageEnd, and
        // a refresh resets to page 1 and clears it.
        pull(a, RefreshLayout::autoLoadMore);
        await("page 2", () -> rows() == 7);
        pull(a, RefreshLayout::autoLoadMore);
        await("end", () -> MessageActivity.pageEnd);
        assertEquals(7, rows());
        pull(a, RefreshLayout::autoRefresh);
        await("back to page 1", () -> rows() == 5);
        assertFalse(MessageActivity.pageEnd);

        click(a, R.id.constraintLayout29);
        // constraintLayout18 selects unread, 17 read and 16 all. Of the seven messages four are
        // unread and three read.
        openAndClick(a, MessageSelectActivity.class, R.id.constraintLayout18);
        await("unread", () -> rows() == 4 && all("0"));
        list.pause().resume();
        assertEquals("未读通知", text(a, R.id.textView48));
        click(a, R.id.constraintLayout29);
        openAndClick(a, MessageSelectActivity.class, R.id.constraintLayout17);
        await("read", () -> rows() == 3 && all("1"));
        click(a, R.id.constraintLayout29);
        openAndClick(a, MessageSelectActivity.class, R.id.constraintLayout16);
        await("all", () -> rows() == 5 && !all("1"));
        list.pause().resume();
        assertEquals("全部通知", text(a, R.id.textView48));

        // A new MessageActivity must start at page 1 even though the message field is shared with
        // the earlier instance.
        pull(a, RefreshLayout::autoLoadMore);
        await("page 2 again", () -> rows() == 7);
        Robolectric.buildActivity(MessageActivity.class).setup(); // opened again: page 1
        await("reopened at page 1", () -> rows() == 5);
    }

    @Test
    public void markAllReadAndDeleteRead() {
        MessageActivity a = open();
        // Saved before deletes, to refill the server later.
        State.Message kept = server.state.messages.get(0);
        click(a, R.id.moreLayout);
        // constraintLayout38 deletes read messages. Removing the three read ones leaves four, all
        // unread, on both sides.
        openAndClick(a, MessageSetStatusActivity.class, R.id.constraintLayout38);
        awaitToast("操作成功");
        assertEquals(4, rows());
        assertEquals(4, server.state.messages.size());
        assertTrue(server.state.messages.stream().allMatch(m -> "0".equals(m.look)));

        click(a, R.id.moreLayout);
        // constraintLayout37 marks all read, and a second press finds nothing unread and shows a
        // different toast.
        openAndClick(a, MessageSetStatusActivity.class, R.id.constraintLayout37);
        await("all read", () -> all("1") && server.state.messages.stream().allMatch(m -> "1".equals(m.look)));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        click(a, R.id.moreLayout);
        openAndClick(a, MessageSetStatusActivity.class, R.id.constraintLayout37);
        awaitToast("没有未读消息了哟");

        // Deleting the read ones now empties the list: the no-data row.
        click(a, R.id.moreLayout);
        openAndClick(a, MessageSetStatusActivity.class, R.id.constraintLayout38);
        await("all deleted", () -> rows() == 0 && server.state.messages.isEmpty());
        // Pausing and resuming rebinds the list, which now shows its no-data row.
        list.pause().resume();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        layout(rv);
        assertEquals("暂无数据", text(rv.getChildAt(0), R.id.textView90));
        rv.getChildAt(0).performClick(); // opens nothing

        // Six new messages: the next page holds one, and the no-data row shows it.
        server.state.messages.addAll(Collections.nCopies(6, kept));
        pull(a, RefreshLayout::autoLoadMore);
        await("page 2", () -> rows() == 1);
        assertEquals(kept.title, text(row(rv, 0), R.id.textView61));
    }

    @Test
    public void openShowsDetailAndLongPressDeletes() {
        MessageActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Rows run newest first, so row r holds message 7 minus r, and row 2 below is message 5.
        for (int row = 0; row < 2; row++) { // message 7 with its picture, message 6 with the default one
            String id = String.valueOf(7 - row);
            row(rv, row).performClick();
            Intent intent = awaitStarted(a, MessageDetailActivity.class);
            assertEquals(id, intent.getStringExtra("id"));
            MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
            ImageView picture = d.findViewById(R.id.imageView75);
            await("detail " + id, () -> picture.getDrawable() instanceof BitmapDrawable);
            State.Message m = server.state.messages.stream().filter(x -> x.id.equals(id)).findFirst().get();
            assertEquals(m.title, text(d, R.id.textView170));
            assertEquals(m.send_time, text(d, R.id.textView171));
            // A 96-pixel-wide bitmap shows the message's own picture, and 64 pixels the default
            // one.
            assertEquals(row == 0 ? 96 : 64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
            // Opening the detail marks the message read on the server.
            assertEquals("1", m.look);
        }

        assertTrue(row(rv, 2).performLongClick());
        Intent intent = awaitStarted(a, DialogSureCancel.class);
        // from 2 with id and position identifies a single message to delete, unlike logout's 1.
        assertEquals("2", intent.getStringExtra("from"));
        assertEquals("5", intent.getStringExtra("id"));
        assertEquals(2, intent.getIntExtra("position", -1));
        DialogSureCancel dialog = Robolectric.buildActivity(DialogSureCancel.class, intent).setup().get();
        click(dialog, R.id.constraintLayout34);
        awaitToast("操作成功");
        assertNull(server.state.messages.stream().filter(x -> x.id.equals("5")).findFirst().orElse(null));
        // The deleted message disappears both on the server and from the loaded list.
        assertEquals(4, rows());
        for (MessageData m : MainActivity.message.getData()) {
            assertFalse("5".equals(m.getId()));
        }
        Robolectric.buildActivity(MessageDetailActivity.class).setup(); // no id: opens, loads nothing
    }
}
