/*
 * Login reply: code and msg describe the result, and info carries the userToken string. getInfo
 * returns null when no info was set, so reading the token needs that check first.
 */
package com.valdebex.aidraw.entity;

/**
 * 登录返回: {code, msg, info:{userToken}}
 */
public class Loginentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String userToken;

        public String getUserToken() {
            return userToken;
        }
    }
}
