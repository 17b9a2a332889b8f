/*
 * Writes a long message to the error log in pieces of 2001 minus the tag length characters each.
 * For example, a 5-character tag gives pieces of 1996, so a 5000-character message is logged as
 * 1996, 1996 and 1008.
 */
package com.valdebex.aidraw.utils;

import android.util.Log;

public class LongLog {
    public static void loge(String TAG, String msg) {
        int segmentSize = 2001 - TAG.length();
        while (msg.length() > segmentSize) {
            String logContent = msg.substring(0, segmentSize);
            msg = msg.substring(segmentSize);
            Log.e(TAG, "" + logContent);
        }
        Log.e(TAG, "" + msg);
    }
}
