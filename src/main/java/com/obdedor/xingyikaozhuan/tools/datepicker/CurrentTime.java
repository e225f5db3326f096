package com.obdedor.xingyikaozhuan.tools.datepicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the strings the app sends and shows, in the device's time zone.
 */
public class CurrentTime {

    /**
     * Today as yyyyMMdd, e.g. "20261217": sent as tokenday and hashed into the token.
     */
    public static String getTimeTokenDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * This year with 年, e.g. "2026年".
     */
    public String getTimeHanZiYear() {
        return new SimpleDateFormat("yyyy年", Locale.CHINA).format(new Date());
    }

    /**
     * Today as yyyy年MM月dd日, e.g. "2026年12月17日".
     */
    public String getTimeHanZiDay() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    /**
     * The current date as yyyy年MM月dd日, the form CustomDatePicker.show takes.
     */
    public String getTimeHanZi() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }
}
