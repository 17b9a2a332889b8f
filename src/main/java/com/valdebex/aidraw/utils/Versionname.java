package com.valdebex.aidraw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Versionname {

    /**
     * The version label of the "my" page, e.g. "当前版本 V1.0.0（华为）"; the store part is left out
     * when no store is known.
     */
    public static String getviersion(String appStore, Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String label = "当前版本 V" + versionName;
        if (appStore != null && !appStore.isEmpty()) {
            label += "（" + appStore + "）";
        }
        return label;
    }
}
