/*
 * Supplies OSS upload settings as an Ossentity. It uses the JSON cached under the preference
 * ossentity when present; otherwise it calls getOssConfig through Getmtdate with the stored userID
 * as userToken. A fetched reply is cached only when its code is 1, and later calls then reuse the
 * cached value as it is, without a network request.
 */
package com.valdebex.aidraw.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valdebex.aidraw.entity.Ossentity;

/**
 * 类用途:上传oss
 */

public class Putimageoss {


    /**
     * 获取oss
     */
    public static void getosspz(OnClickListeners onClickListeners) {
        if (SharedUtil.getString("ossentity") != null) {
            // On the cached path, onOk runs synchronously on the caller's thread. On the network
            // path, it runs later on the main thread through Getmtdate.
            Ossentity ossentity = new Gson().fromJson(SharedUtil.getString("ossentity"), Ossentity.class);
            onClickListeners.onOk(ossentity);
        } else {
            JSONObject object = new JSONObject();
            object.put("userToken", SharedUtil.getString("userID"));

            // onCompleted is left empty, because the outcome has already been reported through
            // onOk or onerror by the time Getmtdate calls it.
            Getmtdate.getmktdate("/Publicapi/User/getOssConfig", object.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    onClickListeners.onerror(e);
                }

                @Override
                public void onNext(String result) {
                    // the response carries OSS credentials, so it is not logged
                    Log.d("print", this.getClass().getSimpleName() + ">>>>----查看--------->");
                    Ossentity ossentity = new Gson().fromJson(result, Ossentity.class);
                    // Only code 1 is cached and passed on. Any other code reaches onerror.
                    if (ossentity.getCode() == 1) {
                        SharedUtil.putString("ossentity", result);
                        onClickListeners.onOk(ossentity);
                    } else {
                        onClickListeners.onerror(new Exception("getOssConfig code " + ossentity.getCode()));
                    }
                }
            });
        }
    }

    public interface OnClickListeners {
        void onOk(Ossentity ossentity);

        void onerror(Throwable e);
    }


}
