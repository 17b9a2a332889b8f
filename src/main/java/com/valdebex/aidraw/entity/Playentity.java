/*
 * Order reply for one pay channel. Playinfo wraps an expend object whose only field is a QR code
 * URL string. The outer class has no fields, so parse into Playinfo and read
 * getExpend().getQrcode_url().
 */
package com.valdebex.aidraw.entity;

/**
 * 汇付支付宝下单信息
 */
public class Playentity {

    /** {expend:{qrcode_url}} */
    public static class Playinfo {
        private ExpendBean expend;

        public ExpendBean getExpend() {
            return expend;
        }
    }

    public static class ExpendBean {
        private String qrcode_url;

        public String getQrcode_url() {
            return qrcode_url;
        }
    }
}
