/*
 * Sets up process-wide state when the app starts: a crash handler, an identifier library, the
 * SharedUtil store and a static application Context. It then resolves the distribution channel
 * from manifest meta-data and saves it under "appStore". Third-party SDK setup in initsdk is held
 * back until the "privacy" flag in SharedUtil is true. initsdk reads "appStore", so the channel
 * must be stored before it runs. Its async callbacks save a device identifier under "OAID".
 */
package com.valdebex.aidraw;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.valdebex.aidraw.utils.SharedUtil;
import com.zhihu.matisse.CrashHandler;

/**
 * 实现Application全局管理
 */
public class AppContext extends Application {

    /**
     * Returns the application Context captured in onCreate, so callers get null if they run before
     * onCreate has assigned mContext.
     */
    public static Context getContext() {
        return mContext;
    }

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // SharedUtil.init must come before any SharedUtil read or write below, including the
        // channel and privacy lookups.
        CrashHandler.getInstance().init(this);
        JLibrary.InitEntry(this);
        SharedUtil.init(this);
        mContext = getApplicationContext();

        // "1000" is the fallback channel. It stays when the lookup throws NameNotFoundException or
        // the meta-data value is empty.
        String appStore = "1000";
        ApplicationInfo info = null;
        Object values = "1000";
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo carries no
            // metaData bundle.
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            values = info.metaData.get("QD_CHANNEL_ID");
            // The meta-data value may be any type (for example an Integer), so it is compared and
            // stored through toString().
            if(!TextUtils.isEmpty(values.toString())){
                appStore = values.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedUtil.putString("appStore", appStore);
        // When consent is already recorded, the SDKs start at once on the main thread. Otherwise a
        // background thread checks the flag once per second and calls initsdk on that thread as
        // soon as the flag turns true. The loop then exits on its next condition check, so initsdk
        // runs once per process.
        if (SharedUtil.getBoolean("privacy")) {
            initsdk();
        } else {
            // 等待用户同意隐私协议后再初始化SDK
            new Thread() {
                public void run() {
                    super.run();

                    while (!SharedUtil.getBoolean("privacy")) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (SharedUtil.getBoolean("privacy")) {
                            initsdk();
                        }
                    }
                }
            }.start();
        }
    }

    private void initsdk() {
        Log.d("print", getClass().getSimpleName() + ">>>>----开始初始化--------->");
        // The channel passed to the analytics init is the "appStore" value saved in onCreate.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", SharedUtil.getString("appStore"), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);

        PhoneNumberAuthHelper mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this,
                new TokenResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        Log.e("init", "onTokenSuccess");
                    }

                    @Override
                    public void onTokenFailed(String s) {
                        Log.e("init", "onTokenFailed: " + s);
                    }
                });
        // 设置一键登录SDK的密钥
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        mAlicomAuthHelper.getReporter().setLoggerEnable(false);
        // Only when the channel label contains "荣耀" and the upper-cased manufacturer equals
        // "HONOR" is the OAID taken from the analytics SDK callback. Every other case uses the
        // identifier SDK. Both paths write "OAID" asynchronously.
        if (SharedUtil.getString("appStore").contains("荣耀") && "HONOR".equals(Build.MANUFACTURER.toUpperCase())) {
            UMConfigure.getOaid(mContext, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String oaid) {
                    SharedUtil.putString("OAID", oaid);
                }
            });
        }else {

            MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean supported, IdSupplier supplier) {
                    if (supplier != null && supplier.isSupported()) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-------OAID------>" + supplier.getOAID());
                        SharedUtil.putString("OAID", supplier.getOAID());
                    } else {
                        // "**" is written when no supported supplier is returned, so "OAID" is
                        // always set once this callback fires.
                        SharedUtil.putString("OAID", "**");
                    }
                }
            });
        }
    }

    /**
     * Builds a newline-separated dump of the current thread's stack, one frame per line, starting
     * with the getStackTrace frames themselves.
     */
    private String getMethodStack() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int length = trace.length;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(trace[i].toString() + "\n");
        }
        return result.toString();
    }
}
