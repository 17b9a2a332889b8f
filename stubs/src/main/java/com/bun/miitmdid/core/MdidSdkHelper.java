// Stand-in for the MSA device-id (OAID) SDK - not the real library.
// There is no device-id service here: the listener is told at once that no id is supported.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}
