/*
 * Nested reply whose code sits beside an info block that holds four share URL strings under one
 * fenxiang object. Reaching a URL takes getInfo().getFenxiang() and then a getter, and each step
 * returns null when that level was never set, so every link in the chain needs a null check.
 */
package com.valdebex.aidraw.entity;

/**
 * 客服/分享链接: {code, info:{fenxiang:{fenxiangUrl, hwfenxiangUrl, vivofenxiangUrl, oppofenxiangUrl}}}
 */
public class Contactentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private FenxiangBean fenxiang;

        public FenxiangBean getFenxiang() {
            return fenxiang;
        }
    }

    /**
     * Static nested, so it exists without a Contactentity instance; here it is reached only
     * through InfoBean's fenxiang field.
     */
    public static class FenxiangBean {
        private String fenxiangUrl;
        private String hwfenxiangUrl;
        private String vivofenxiangUrl;
        private String oppofenxiangUrl;

        public String getFenxiangUrl() {
            return fenxiangUrl;
        }

        public String getHwfenxiangUrl() {
            return hwfenxiangUrl;
        }

        public String getVivofenxiangUrl() {
            return vivofenxiangUrl;
        }

        public String getOppofenxiangUrl() {
            return oppofenxiangUrl;
        }
    }
}
