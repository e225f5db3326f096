package com.obdedor.xingyikaozhuan.tools.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between Chinese date strings and timestamps, in the device's time zone.
 */
public class DateFormatUtils {

    /**
     * Parses a yyyy年MM月dd日 string (e.g. "1970年01月02日") into epoch milliseconds at 00:00.
     */
    public static long dateToStamp(String date) throws ParseException {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date).getTime();
    }

    /**
     * The month label of a timestamp in the "yyyy年-MM月" form, e.g. "2026年-03月".
     */
    public String getYMHanZi(long timestamp) {
        // 与 GetHttpsByte.getCashRecord 的月份标签同一写法（默认 Locale）
        return new SimpleDateFormat("yyyy年-MM月").format(new Date(timestamp));
    }

    /**
     * Every month label in the "yyyy年-MM月" form from begin's month to end's month, both
     * included, oldest first. Empty when end's month is before begin's.
     */
    public ArrayList<String> getMonthBetween(Date begin, Date end) {
        // 与 GetHttpsByte.getCashRecord 的月份标签同一写法（默认 Locale）
        SimpleDateFormat format = new SimpleDateFormat("yyyy年-MM月");
        ArrayList<String> months = new ArrayList<>();
        Calendar current = Calendar.getInstance();
        current.setTime(begin);
        current.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        // 按年月逐月比较，不看日
        while (current.get(Calendar.YEAR) * 12 + current.get(Calendar.MONTH)
                <= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
            months.add(format.format(current.getTime()));
            current.add(Calendar.MONTH, 1);
        }
        return months;
    }
}
