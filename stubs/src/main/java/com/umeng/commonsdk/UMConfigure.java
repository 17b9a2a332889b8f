// Stand-in for the Umeng common SDK (analytics service) - not the real library.
// It sends nothing anywhere: init only logs, and getOaid reports that no OAID is available.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init (stand-in, no analytics sent) channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * No OAID service here: the listener is called at once with an empty id.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (logEnabled) {
            Log.d("UMConfigure", "getOaid: no OAID available (stand-in)");
        }
        listener.onGetOaid("");
    }
}
