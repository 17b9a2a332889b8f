// Stand-in for the MSA device-id (OAID) SDK - not the real library. It loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
