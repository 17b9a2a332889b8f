/*
 * Payment order reply: msg at the top, and under info an errorMsg plus a response holding the app
 * payment parameters. Reaching them takes getInfo().getResponseData().getApp_response(). Each step
 * returns null when that level was never set, so every level needs a check.
 */
package com.valdebex.aidraw.entity;

/**
 * 微信下单: {msg, info:{errorMsg, responseData:{app_response:{appid, partnerid, prepayid, noncestr, timestamp, sign}}}}
 */
public class Wxplyentity {
    private String msg;
    private InfoBean info;

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String errorMsg;
        private ResponseDataBean responseData;

        public String getErrorMsg() {
            return errorMsg;
        }

        public ResponseDataBean getResponseData() {
            return responseData;
        }
    }

    public static class ResponseDataBean {
        /**
         * The snake-case name is kept as it stands, hence the getter getApp_response.
         */
        private AppResponseBean app_response;

        public AppResponseBean getApp_response() {
            return app_response;
        }
    }

    public static class AppResponseBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The only non-string parameter. It is held as a long, so it reads 0 when absent and has
         * to be converted wherever text is required.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
