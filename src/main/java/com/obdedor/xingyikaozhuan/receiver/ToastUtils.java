package com.obdedor.xingyikaozhuan.receiver;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts one at a time: a new message replaces the one still showing.
 */
public class ToastUtils {

    /**
     * The toast shown last, null after cancel.
     */
    private static Toast toast;

    /**
     * Shows msg as a short toast, first cancelling the previous one so the new text replaces it.
     */
    public static void showShort(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        // 用 application context，避免持有 Activity
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Cancels the toast that is showing, if any. The next showShort makes a new one.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
