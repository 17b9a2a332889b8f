package com.valdebex.aidraw.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.valdebex.aidraw.R;

import java.math.BigDecimal;

public class VersionUtil {

    /**
     * Asks the server for the newest version of this app in its store. When its versionCode is
     * higher than the installed one, a dialog offers to open the download link. Failures are
     * ignored.
     */
    public void getversions(Activity activity) {
        JSONObject object = new JSONObject();
        object.put("joinType", activity.getString(R.string.joinType));
        object.put("appStore", SharedUtil.getString("appStore"));
        Getmtdate.getmktdate("/Publicapi/User/getVersion", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String result) {
                JSONObject response = JSONObject.parseObject(result);
                JSONObject info = response.getJSONObject("info");
                if (response.getIntValue("code") != 1 || info == null || activity.isFinishing()) {
                    return;
                }
                int versionCode;
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                if (info.getIntValue("versionCode") <= versionCode) {
                    return;
                }
                String url = info.getString("url");
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 V" + info.getString("versionName"))
                        .setMessage(info.getString("content"))
                        .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                        .setNegativeButton("以后再说", null)
                        .show();
            }
        });
    }

    /**
     * True when the first number is greater than the second, e.g. ("19.9", "9.9") is true and
     * ("0.45", "0.5") is false; equal values give false.
     */
    public static boolean comparename(String first, String second) {
        return new BigDecimal(first).compareTo(new BigDecimal(second)) > 0;
    }
}
