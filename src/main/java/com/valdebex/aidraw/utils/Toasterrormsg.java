/*
 * Maps a request failure to one of three short toasts: a timeout gets its own text, refused
 * connections and unknown hosts share a connection text, and every other throwable, null included,
 * gets a generic one.
 */
package com.valdebex.aidraw.utils;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failed request into a short toast.
 */
public class Toasterrormsg {

    public static void showmsg(Context context, Throwable e) {
        String msg;
        if (e instanceof SocketTimeoutException) {
            msg = "网络请求超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = "网络连接失败，请检查网络";
        } else {
            msg = "请求失败，请稍后重试";
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
