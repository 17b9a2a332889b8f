/*
 * Converts between dp and px using the display density of the given Context, and reads the screen
 * width and height in pixels from the window manager's default display. Every method is static and
 * keeps no state. If reading the density throws, the two conversions return the input value cast
 * to int without converting it.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {

    /**
     * 根据手机的分辨率dp单位转成对应的px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating:
            // 10dp at density 2.75 gives 27.5 + 0.5 = 28.
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) ((dpValue * scale) + 0.5f);
        } catch (Exception ex) {
            return (int) dpValue;
        }
    }

    /**
     * 根据手机的分辨率转px(像素)成dp单位
     */
    public static int px2dp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // The same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which casts to
            // 10.
            return (int) ((pxValue / scale) + 0.5f);
        } catch (Exception ex) {
            return (int) pxValue;
        }
    }

    /**
     * @param context c
     * @return px
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a window manager the metrics keep their default field values, so the width
        // returned is 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * @param context c
     * @return px
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // As in the width method, a missing window manager leaves the height at 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }
}
