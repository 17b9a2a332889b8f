/*
 * Locally built price list with one PersonalvipBean per product, joining the per-channel prices
 * and three channel flags into one record. Unlike the reply classes, values come in only through
 * constructors: the list is kept as passed, and each bean is filled by one of two constructors.
 * The 13-argument form leaves cinum null. The 14-argument form delegates to it and then sets
 * cinum.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 按商品名合并后的价格(本地组装, 每个商品一条, 含各支付渠道价格)
 */
public class MemberPricesBean {
    private List<PersonalvipBean> personalvip;

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * getPersonalvip.
     */
    public MemberPricesBean(List<PersonalvipBean> personalvip) {
        this.personalvip = personalvip;
    }

    public List<PersonalvipBean> getPersonalvip() {
        return personalvip;
    }

    public static class PersonalvipBean {
        /**
         * One flag per pay channel. Sharepayment lists a channel only when its flag is true, so a
         * product with all three false gets a chooser with no entries.
         */
        private boolean zfbStatus;
        private boolean wxStatus;
        private boolean hfStatus;
        private String id;
        /**
         * Prices are text and pair with the flags: price with zfbStatus, wxprice with wxStatus and
         * hfzfbprice with hfStatus, as Sharepayment shows when it labels each channel.
         */
        private String price;
        private String wxprice;
        private String hfzfbprice;
        private String originalPrice;
        private String day;
        private String mean;
        private String daytitle;
        private String description;
        private String minprice;
        /**
         * Set only by the 14-argument constructor; null after the 13-argument one.
         */
        private String cinum;
        private int vtype;

        /**
         * Most arguments are Strings, so swapping two prices or day and mean still compiles but
         * silently mislabels the values; keep the order exactly.
         */
        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, boolean hfStatus, String id, String price, String wxprice, String hfzfbprice,
                               String originalPrice, String day, String mean, String daytitle, String description, String minprice) {
            this.zfbStatus = zfbStatus;
            this.wxStatus = wxStatus;
            this.hfStatus = hfStatus;
            this.id = id;
            this.price = price;
            this.wxprice = wxprice;
            this.hfzfbprice = hfzfbprice;
            this.originalPrice = originalPrice;
            this.day = day;
            this.mean = mean;
            this.daytitle = daytitle;
            this.description = description;
            this.minprice = minprice;
        }

        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, boolean hfStatus, String id, String price, String wxprice, String hfzfbprice,
                               String originalPrice, String day, String mean, String daytitle, String description, String minprice, String cinum) {
            // Delegates first so all the shared fields are assigned in one place, then adds cinum
            // on top.
            this(zfbStatus, wxStatus, hfStatus, id, price, wxprice, hfzfbprice, originalPrice, day, mean, daytitle, description, minprice);
            this.cinum = cinum;
        }

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public boolean isHfStatus() {
            return hfStatus;
        }

        public String getId() {
            return id;
        }

        /** 支付宝渠道价格 */
        public String getPrice() {
            return price;
        }

        public String getWxprice() {
            return wxprice;
        }

        public String getHfzfbprice() {
            return hfzfbprice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        /** 会员天数 */
        public String getDay() {
            return day;
        }

        /** 每天均价, 如 "0.54元/天" */
        public String getMean() {
            return mean;
        }

        /** 商品名 */
        public String getDaytitle() {
            return daytitle;
        }

        public String getDescription() {
            return description;
        }

        /** 各渠道中选出的价格 */
        public String getMinprice() {
            return minprice;
        }

        /** 次数 */
        public String getCinum() {
            return cinum;
        }

        public int getVtype() {
            return vtype;
        }
    }
}
