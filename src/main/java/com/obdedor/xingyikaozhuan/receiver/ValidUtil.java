package com.obdedor.xingyikaozhuan.receiver;

/**
 * Input checks for forms.
 */
public class ValidUtil {

    /**
     * True for a mainland China mobile number: 11 digits, 1 then 3 to 9. Null and empty give
     * false.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }
}
