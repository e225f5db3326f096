package com.obdedor.xingyikaozhuan.tools.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obdedor.xingyikaozhuan.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * A dialog for picking a start and an end date, each bounded by its own range. Confirm hands both
 * picked days to the Callback as epoch milliseconds.
 */
public class CustomDatePicker {

    /**
     * Receives the picked start and end, each the day at 00:00 (plus the picked time of day when
     * that picker's time is shown).
     */
    public interface Callback {
        void onTimeSelected(long timestamp, long timestamp2);
    }

    private final Callback mCallback;
    private final long mBeginTime, mEndTime, mBeginTime2, mEndTime2;
    private final Dialog mDialog;
    private final DatePicker mDatePickerStart, mDatePickerEnd;
    private final TimePicker mTimePickerStart, mTimePickerEnd;
    private boolean mCanShowPreciseTimeStart, mCanShowPreciseTimeEnd;
    /**
     * Wrap-around set by setScrollLoop; null leaves the DatePickers' own behaviour.
     */
    private Boolean mScrollLoop;

    /**
     * Builds the dialog: the start picker runs from begin to end, the end picker from begin2 to
     * end2 (epoch milliseconds).
     */
    public CustomDatePicker(Context context, Callback callback, long begin, long end, long begin2, long end2) {
        mCallback = callback;
        mBeginTime = begin;
        mEndTime = end;
        mBeginTime2 = begin2;
        mEndTime2 = end2;

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_date_picker);

        mDatePickerStart = mDialog.findViewById(R.id.date_picker_start);
        mDatePickerEnd = mDialog.findViewById(R.id.date_picker_end);
        mTimePickerStart = mDialog.findViewById(R.id.time_picker_start);
        mTimePickerEnd = mDialog.findViewById(R.id.time_picker_end);
        mTimePickerStart.setIs24HourView(true);
        mTimePickerEnd.setIs24HourView(true);

        mDatePickerStart.setMinDate(begin);
        mDatePickerStart.setMaxDate(end);
        mDatePickerEnd.setMinDate(begin2);
        mDatePickerEnd.setMaxDate(end2);

        TextView txtConfirm = mDialog.findViewById(R.id.txt_date_confirm);
        TextView txtCancel = mDialog.findViewById(R.id.txt_date_cancel);
        //确定
        txtConfirm.setOnClickListener(v -> {
            long start = pickedTime(mDatePickerStart, mTimePickerStart, mCanShowPreciseTimeStart);
            long finish = pickedTime(mDatePickerEnd, mTimePickerEnd, mCanShowPreciseTimeEnd);
            mCallback.onTimeSelected(start, finish);
            mDialog.dismiss();
        });
        //取消
        txtCancel.setOnClickListener(v -> mDialog.dismiss());
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Shows or hides the time-of-day picker under a date picker: which 0 is the start picker, 1
     * the end picker.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime, int which) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        if (which == 0) {
            mCanShowPreciseTimeStart = canShowPreciseTime;
            mTimePickerStart.setVisibility(visibility);
        } else {
            mCanShowPreciseTimeEnd = canShowPreciseTime;
            mTimePickerEnd.setVisibility(visibility);
        }
    }

    /**
     * Whether the wheels wrap around (e.g. from 12月 back to 01月) when scrolled past their end.
     */
    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
        applyScrollLoop(mDatePickerStart);
        applyScrollLoop(mDatePickerEnd);
    }

    /**
     * Turns the dialog's open and close animation on or off.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mDialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }

    /**
     * Shows the dialog with the start picker at start and the end picker at end (both
     * yyyy年MM月dd日), each moved into its bounds.
     */
    public void show(String start, String end) {
        setPickerDate(mDatePickerStart, toStamp(start), mBeginTime, mEndTime);
        setPickerDate(mDatePickerEnd, toStamp(end), mBeginTime2, mEndTime2);
        mDialog.show();
    }

    /**
     * Parses a yyyy年MM月dd日 string; an unreadable one counts as now.
     */
    private long toStamp(String date) {
        try {
            return DateFormatUtils.dateToStamp(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    /**
     * Moves picker to time, clamped into begin..end.
     */
    private void setPickerDate(DatePicker picker, long time, long begin, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(begin, Math.min(end, time)));
        // 日期变化时 DatePicker 会重设滚轮循环，这里再按 setScrollLoop 设回去
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> applyScrollLoop(view));
        applyScrollLoop(picker);
    }

    /**
     * Sets wrap-around on every wheel (NumberPicker) inside view.
     */
    private void applyScrollLoop(View view) {
        if (mScrollLoop == null) {
            return;
        }
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(mScrollLoop);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyScrollLoop(group.getChildAt(i));
            }
        }
    }

    /**
     * The picked day at 00:00 in epoch milliseconds, plus the picked hour and minute when the
     * time picker is shown.
     */
    private long pickedTime(DatePicker datePicker, TimePicker timePicker, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (withTime) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return calendar.getTimeInMillis();
    }
}
