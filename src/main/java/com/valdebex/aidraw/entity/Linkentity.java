/*
 * Settings reply whose info block carries two URL strings and two min/max integer pairs. Nothing
 * here checks that each min is at most its max, so callers that pick a value inside a range must
 * handle a reversed pair.
 */
package com.valdebex.aidraw.entity;

/**
 * 在线客服设置: {info:{zixunUrl, zixunUrl2, paiduiNummin, paiduiNummax, paidiuiTimemin, paidiuiTimemax}}
 */
public class Linkentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String zixunUrl;
        private String zixunUrl2;
        /**
         * Primitive ints read 0 when unset, so a range that was never sent comes out as [0, 0].
         */
        private int paiduiNummin;
        private int paiduiNummax;
        /**
         * The field is spelled paidiui, unlike paiduiNummin, and the getters keep that spelling,
         * so callers must use it exactly.
         */
        private int paidiuiTimemin;
        private int paidiuiTimemax;

        public String getZixunUrl() {
            return zixunUrl;
        }

        public String getZixunUrl2() {
            return zixunUrl2;
        }

        public int getPaiduiNummin() {
            return paiduiNummin;
        }

        public int getPaiduiNummax() {
            return paiduiNummax;
        }

        public int getPaidiuiTimemin() {
            return paidiuiTimemin;
        }

        public int getPaidiuiTimemax() {
            return paidiuiTimemax;
        }
    }
}
