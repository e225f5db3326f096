/*
 * Follows income from the home tile to MyIncomeActivity and then to its two lists. The income
 * record list shows three records and a total row. The withdrawal list groups entries by month,
 * newest first, each group with its summed amount. The month picker opened from a group header
 * filters the groups. The second test fetches withdrawals directly and checks that group labels
 * equal the labels DateFormatUtils makes. The filter can only match groups when both come from the
 * same formatting.
 */
package com.obdedor.xingyikaozhuan;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.xingyikaozhuan.entity.CashRecordSorted;
import com.obdedor.xingyikaozhuan.network.GetHttpsByte;
import com.obdedor.xingyikaozhuan.tools.datepicker.DateFormatUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Income, income records, withdrawal records and their month filter. */
public class IncomeTest extends AppTestBase {

    /**
     * Formats a Unix-seconds value in the default time zone, so the expected entry time follows
     * the machine's zone just as the row's text does.
     */
    private static String time(long seconds) {
        return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(seconds * 1000));
    }

    @Test
    public void incomeRecordsAndMonthFilter() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The income tile needs all four statics: counts, the pay switch off, the income list and
        // the sorted withdrawal groups.
        await("home data", () -> MainActivity.itemCount != null && !MainActivity.shenhe
                && MainActivity.incomeList != null && MainActivity.cashRecord != null
                && MainActivity.cashRecord.getCashRecordSorted() != null);
        View tile = row(main.findViewById(R.id.mainRecyclerView), 0).findViewById(R.id.constraintLayout5);
        assertEquals(View.VISIBLE, tile.getVisibility());
        tile.performClick();
        Intent intent = awaitStarted(main, MyIncomeActivity.class);
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class, intent).setup().get();
        assertEquals("500.00", text(income, R.id.textView17));

        click(income, R.id.constraintLayout9);
        RecyclerView records = openNext(income, MyIncomeRecordActivity.class)
                .findViewById(R.id.incomeRecordRecyclerView);
        View first = row(records, 0);
        assertEquals("高考志愿规划测评", text(first, R.id.textView47));
        assertEquals("时间: 2026-11-03 12:00", text(first, R.id.textView49));
        assertEquals("学校: 赵妈妈", text(first, R.id.textView50));
        assertEquals("学校老师: 张老师", text(first, R.id.textView51));
        assertEquals("200.00", text(first, R.id.textView52));
        assertEquals("160.00", text(first, R.id.textView54));
        assertEquals("中考升学测评", text(row(records, 1), R.id.textView47));
        assertEquals("初高中学业能力测评", text(row(records, 2), R.id.textView47));
        // The fourth row is the summary, so three records precede it.
        assertEquals("共计收益:  376.50元", text(row(records, 3), R.id.textView55));

        click(income, R.id.constraintLayout10);
        RecyclerView months = openNext(income, MyIncomeGetCashRecordActivity.class)
                .findViewById(R.id.getCashRecordRecyclerView);
        View nov = row(months, 0);
        assertEquals("2026年11月", text(nov, R.id.textView56));
        assertEquals("提现: ¥ 60.00", text(nov, R.id.textView57));
        RecyclerView entries = nov.findViewById(R.id.getCashRecordDetailRecyclerView);
        // The nested list lays out every entry of the group, three here.
        assertEquals(3, entries.getChildCount());
        View e = entries.getChildAt(0);
        assertEquals("零钱提现-到微信零钱", text(e, R.id.textView58));
        assertEquals(time(1795161600), text(e, R.id.textView59));
        assertEquals("30.00", text(e, R.id.textView60));
        assertEquals("零钱提现-到支付宝零钱", text(entries.getChildAt(1), R.id.textView58));
        View oct = row(months, 1);
        assertEquals("2026年10月", text(oct, R.id.textView56));
        assertEquals("提现: ¥ 50.00", text(oct, R.id.textView57));

        // Tapping a group's month header opens the date-range picker dialog.
        oct.findViewById(R.id.textView56).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // November only (in a later year the end picker's bounds move it past November, and the
        // months between still hold no other group).
        ((DatePicker) picker.findViewById(R.id.date_picker_start)).updateDate(2026, 10, 1);
        ((DatePicker) picker.findViewById(R.id.date_picker_end)).updateDate(2026, 10, 30);
        picker.findViewById(R.id.txt_date_confirm).performClick();
        layout(months);
        // Only one group lies inside the chosen range.
        assertEquals(1, months.getChildCount());
        assertEquals("2026年11月", text(months.getChildAt(0), R.id.textView56));
        assertEquals("提现: ¥ 60.00", text(months.getChildAt(0), R.id.textView57));
    }

    @Test
    public void cashRecordGroupsMatchFilterLabels() throws Exception {
        MyIncomeActivity activity = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        // Called with null for both bounds, and the reply is stored in the static
        // MainActivity.cashRecord, which the wait polls.
        new GetHttpsByte().getCashRecord("1", null, null, new Handler(Looper.getMainLooper()), activity);
        await("cash record", () -> MainActivity.cashRecord != null
                && MainActivity.cashRecord.getCashRecordSorted() != null);
        List<CashRecordSorted> groups = MainActivity.cashRecord.getCashRecordSorted();
        assertEquals(2, groups.size());
        assertEquals("60.00", groups.get(0).getMoney());
        assertEquals("50.00", groups.get(1).getMoney());
        assertEquals(3, groups.get(0).getData().size());
        assertEquals(1, groups.get(1).getData().size());
        DateFormatUtils utils = new DateFormatUtils();
        // The first group's label must equal the label made for a day inside its month.
        assertEquals(groups.get(0).getTime(), utils.getYMHanZi(DateFormatUtils.dateToStamp("2026年11月05日")));
        // getMonthBetween over a range that crosses one month end yields both months in ascending
        // order. That is the two group labels reversed, since groups run newest first.
        assertEquals(Arrays.asList(groups.get(1).getTime(), groups.get(0).getTime()),
                utils.getMonthBetween(new Date(DateFormatUtils.dateToStamp("2026年10月31日")),
                        new Date(DateFormatUtils.dateToStamp("2026年11月01日"))));
    }
}
