/*
 * Base activity whose getResources always passes through FontCompatUtils. On a configuration
 * change it first re-fetches resources if FontCompatUtils reports that the font scale changed.
 */
package com.valdebex.aidraw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import com.valdebex.aidraw.utils.FontCompatUtils;

/**
 * 全局字体大小處理
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (FontCompatUtils.shouldChangeFontScale(config)) {
            getResources();
        }
        super.onConfigurationChanged(config);
    }

    //获取自定义字体的大小
    @Override
    public Resources getResources() {
        return FontCompatUtils.getResources(super.getResources());
    }

}
