/*
 * Sends an encoded JSON payload through the app's Retrofit service and hands the decoded reply to
 * an OndateListener on the main thread. getmktdate builds the URL from the stored BASE_SERVER_URL
 * plus a path key, while getmktdateurl takes a full URL; the two are otherwise the same. The
 * payload is encoded with Des3.des3EncodeCBC, and the response is parsed into a Desentity with
 * Gson. Its parm field is then decoded with Des3.des3DecodeCBC. Errors from encoding, the request
 * or decoding are reported through the listener's onError.
 */
package com.valdebex.aidraw.utils;

import com.google.gson.Gson;
import com.valdebex.aidraw.api.ApiRetrofit;
import com.valdebex.aidraw.entity.Desentity;
import com.valdebex.aidraw.utils.sin.Des3;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类用途:get请求
 */

public class Getmtdate {

    /**
     * 普通get
     */
    public static void getmktdate(String key, String json,OndateListener ondateListener) {
        try {
            String ciphertext = Des3.des3EncodeCBC(json);
            // The request runs on the io scheduler and callbacks arrive on the Android main
            // thread, so listener code may update views.
            ApiRetrofit.getInstance().getApiService().getparm( SharedUtil.getString("BASE_SERVER_URL")+key,"2", ciphertext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            ondateListener.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ondateListener.onError(e);
                        }

                        @Override
                        public void onNext(String s) {
                                // Gson parsing sits outside the try below, so this catch handles
                                // only a failure in decoding parm.
                                Desentity desentity = new Gson().fromJson(s, Desentity.class);
                            try {
                                String trueplaintext = Des3.des3DecodeCBC(desentity.getParm());
                                ondateListener.onNext(trueplaintext);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A decode failure goes to the listener's onError and skips its
                                // onNext for this reply.
                                ondateListener.onError(e);
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches failures raised before subscribing, such as while encoding the payload.
            e.printStackTrace();
            ondateListener.onError(e);
        }
    }

    /**
     * 普通get url
     */
    public static void getmktdateurl(String url, String json,OndateListener ondateListener) {
        try {
            String ciphertext = Des3.des3EncodeCBC(json);
            // Same pipeline as getmktdate, but url is used exactly as given, with no base prefix.
            ApiRetrofit.getInstance().getApiService().getparm( url,"2", ciphertext)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            ondateListener.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ondateListener.onError(e);
                        }

                        @Override
                        public void onNext(String s) {
                                Desentity desentity = new Gson().fromJson(s, Desentity.class);
                            try {
                                String trueplaintext = Des3.des3DecodeCBC(desentity.getParm());
                                ondateListener.onNext(trueplaintext);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ondateListener.onError(e);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ondateListener.onError(e);
        }
    }

    /**
     * onCompleted still reaches the listener after a reply whose decoding failed, so a listener
     * can see onError followed by onCompleted.
     */
    public interface OndateListener {
        //完成事件
        void onCompleted();
        //错误事件
        void onError(Throwable e);
        //接口返回事件
        void onNext(String result);
    }

}
