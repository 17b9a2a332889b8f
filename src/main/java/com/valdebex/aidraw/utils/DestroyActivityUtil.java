/*
 * Keeps a static map from a name to an Activity, so screens can be finished from anywhere, either
 * one by name or all at once. Registering a second Activity under an existing name replaces the
 * earlier one.
 */
package com.valdebex.aidraw.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 类用途：关闭多个activity
 */

public class DestroyActivityUtil {
    private static Map<String, Activity> destoryMap = new HashMap<>();//存储需要销毁的Activity

    /**
     * 添加到销毁队列
     *
     * @param act 要销毁的activity
     */
    public static void addDestoryActivityToMap(Activity act, String name) {
        destoryMap.put(name, act);
    }

    /**
     * 销毁指定Activity
     */
    public static void destoryActivity(String name) {
        // Walks every key and compares it with name. A name that was never registered finishes
        // nothing.
        Set<String> keySet = destoryMap.keySet();
        if (keySet.size() > 0) {
            for (String key : keySet) {
                if (name.equals(key)) {
                    destoryMap.get(key).finish();
                }
            }
        }
    }

    /**
     * Calls finish on every registered Activity and leaves the map itself unchanged.
     */
    public static void finishAll() {
        if (destoryMap != null) {
            Set<String> keySet = destoryMap.keySet();
            if (keySet.size() > 0) {
                for (String key : keySet) {
                    destoryMap.get(key).finish();
                }
            }
        }
    }
}
