/*
 * Maps a reply holding info.status and info.data.cdn, with status kept as a String. Each level is
 * null when the reply omits it, so reaching getCdn needs null checks along the way.
 */
package com.valdebex.aidraw.entity;

/**
 * 查询制作结果: {info:{status, data:{cdn}}}
 */
public class Aiimageentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String status;
        private DataBean data;

        public String getStatus() {
            return status;
        }

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String cdn;

        public String getCdn() {
            return cdn;
        }
    }
}
