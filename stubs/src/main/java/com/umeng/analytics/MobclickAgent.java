// Stand-in for the Umeng analytics SDK - not the real library. It collects and sends nothing.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d("MobclickAgent", "setPageCollectionMode " + mode + " (stand-in, nothing collected)");
    }
}
