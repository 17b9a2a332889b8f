/*
 * Limits the system font scale for app resources. When the user's font scale is above 1.1, the
 * configuration of the given Resources is replaced with defaults. The reciprocal of the first font
 * scale seen is stored once in a static field and returned by getFontScalePercent.
 */
package com.valdebex.aidraw.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontCompatUtils {
    public static final float MAX_FONT_SCALE = 1.1f;
    private static Float fontScalePercent;

    /**
     * @param resources 字体最多放大1.1倍，超过需重置
     */
    public static Resources getResources(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (fontScalePercent == null) {
            // Computed only on the first call. For example, a system scale of 1.25 gives 0.8.
            fontScalePercent = 1.0f / configuration.fontScale;
        }
        if (shouldChangeFontScale(configuration)) {
            Configuration newConfig = new Configuration();
            // setToDefaults resets the whole Configuration, with fontScale becoming 1, before it
            // is applied.
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 判断是否需要改变字体比例
     */
    public static boolean shouldChangeFontScale(Configuration configuration) {
        return configuration.fontScale > MAX_FONT_SCALE;
    }

    /**
     * 可使用户在系统展示效果较大的情况下，
     * 按照某一比例还原字体尺寸至正常或较大状态
     */
    public static Float getFontScalePercent() {
        // Returns 1.0 until getResources has run at least once.
        return fontScalePercent == null ? 1.0f : fontScalePercent;
    }
}
