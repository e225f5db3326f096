/*
 * Drives the order list screen, opened from the home screen against the test server, and checks
 * each row's fields and the action button each order status gets. `open` supplies a readiness
 * condition on the static `MainActivity.orderList`, so the screen is used only after orders have
 * loaded. The second test clears `server.state.orders` in place, refreshes, and checks the single
 * no-data row. It then restores the orders and checks that real rows come back.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** The order list from the home screen, its status buttons, and no orders. */
public class OrdersTest extends AppTestBase {

    /**
     * Opens the list through home row constraintLayout2, with the condition that
     * `MainActivity.orderList` has been filled by the home screen's load.
     */
    private MyOrderActivity open() {
        return openFromHome(R.id.constraintLayout2, MyOrderActivity.class, () -> MainActivity.orderList != null);
    }

    @Test
    public void listsOrdersWithStatusActions() {
        MyOrderActivity a = open();
        RecyclerView rv = a.findViewById(R.id.myOrderRecyclerView);
        // The server state holds five orders, giving five adapter items; only the first three rows
        // are checked, one per status shown.
        assertEquals(5, rv.getAdapter().getItemCount());
        // Rows follow the server's order: 11 unpaid, 12 to start, 13 with its report.
        View unpaid = row(rv, 0);
        assertEquals("小学综合素质测评", text(unpaid, R.id.textView9));
        assertEquals("姓名: 王小明", text(unpaid, R.id.textView10));
        assertEquals("时间: 2026-11-01 12:00", text(unpaid, R.id.txtTitle));
        assertEquals("教师: 张老师", text(unpaid, R.id.textView18));
        assertEquals("学校: 小明妈妈", text(unpaid, R.id.textView12));
        assertEquals("小学", text(unpaid, R.id.textView99));
        assertEquals("100.00", text(unpaid, R.id.textView38));
        assertEquals("未支付", text(unpaid, R.id.textView19));
        // The unpaid order has no action, so its button is INVISIBLE rather than GONE and keeps
        // its place in the row layout.
        assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.textView20).getVisibility());

        View start = row(rv, 1);
        assertEquals("开始评测", text(start, R.id.textView20));
        // For an order still to start, the button opens no screen and only shows a toast sending
        // the user to the PC side.
        start.findViewById(R.id.textView20).performClick();
        awaitToast("请去PC端进行评测");

        View done = row(rv, 2);
        assertEquals("查看报告", text(done, R.id.textView20));
        done.findViewById(R.id.textView20).performClick();
        // For the finished order, the button opens the report detail with the report's id and name
        // as string extras. These are the same extras the report list sends.
        Intent report = awaitStarted(a, UserTestReportDetailActivity.class);
        assertEquals("101", report.getStringExtra("id"));
        assertEquals("高考志愿规划测评", report.getStringExtra("name"));
    }

    @Test
    public void noOrdersShowsNoData() {
        MyOrderActivity a = open();
        // The orders are copied before the in-place clear, so the same entries can be put back at
        // the end.
        List<State.Order> orders = new ArrayList<>(server.state.orders);
        server.state.orders.clear();
        RecyclerView rv = a.findViewById(R.id.myOrderRecyclerView);
        refreshAndAwaitNotify(a, rv);
        // Laying out the RecyclerView creates its child views, so `getChildCount` counts real rows
        // and not only adapter items.
        layout(rv);
        // With no orders, the adapter shows exactly one placeholder row holding the no-data text
        // in textView90.
        assertEquals(1, rv.getChildCount());
        assertEquals("暂无数据", text(rv.getChildAt(0), R.id.textView90));

        server.state.orders.addAll(orders); // orders again: the no-data row shows the first one
        refreshAndAwaitNotify(a, rv);
        assertEquals("小学综合素质测评", text(row(rv, 0), R.id.textView9));
    }
}
