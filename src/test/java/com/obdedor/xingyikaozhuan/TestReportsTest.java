/*
 * Drives the test report list opened from home row constraintLayout3, once
 * `MainActivity.testReport` has loaded from the test server. It checks the first row's fields, and
 * that a finished report opens the detail screen with its id and name while an unfinished one only
 * toasts. It also checks the single no-data row after the server list is cleared, and the recovery
 * once it is restored.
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

/** The test report list from the home screen, finished and unfinished ones, and none. */
public class TestReportsTest extends AppTestBase {

    private TestReportActivity open() {
        // The readiness condition is that the static `MainActivity.testReport` has been filled by
        // the home screen's load.
        return openFromHome(R.id.constraintLayout3, TestReportActivity.class, () -> MainActivity.testReport != null);
    }

    @Test
    public void listsReportsAndOpensFinishedOnes() {
        TestReportActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Three reports in server state make three adapter items.
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("高考志愿规划测评", text(first, R.id.textView9));
        assertEquals("姓名: 赵雷", text(first, R.id.textView10));
        assertEquals("时间: 2026-11-03 15:00", text(first, R.id.txtTitle));
        assertEquals("学校: 秦皇岛市第一中学", text(first, R.id.textView12));
        assertEquals("高考", text(first, R.id.textView91));

        // The click target is the row's constraintLayout15, not the row view itself.
        first.findViewById(R.id.constraintLayout15).performClick();
        Intent report = awaitStarted(a, UserTestReportDetailActivity.class);
        assertEquals("101", report.getStringExtra("id"));
        assertEquals("高考志愿规划测评", report.getStringExtra("name"));

        row(rv, 2).findViewById(R.id.constraintLayout15).performClick(); // report 103, status 1
        // A report still in progress opens nothing and only shows the not-finished toast.
        awaitToast("评测尚未完成");
    }

    @Test
    public void noReportsShowsNoData() {
        TestReportActivity a = open();
        // The reports are copied before the in-place clear so the same entries can be restored
        // later.
        List<State.Report> reports = new ArrayList<>(server.state.reports);
        server.state.reports.clear();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        refreshAndAwaitNotify(a, rv);
        layout(rv);
        // With no reports, exactly one placeholder child holds the no-data text; layout is needed
        // first so the child exists.
        assertEquals(1, rv.getChildCount());
        assertEquals("暂无数据", text(rv.getChildAt(0), R.id.textView90));

        server.state.reports.addAll(reports); // reports again: the no-data row shows the first one
        refreshAndAwaitNotify(a, rv);
        // After the refill, the first row holds a real report's title again.
        assertEquals("高考志愿规划测评", text(row(rv, 0), R.id.textView9));
    }
}
