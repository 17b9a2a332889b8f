/*
 * Raw reply holding a code and a list of product rows in which every value, numbers included, is a
 * string. Callers must parse prices, day counts and the other numeric fields themselves, and a
 * field missing from a row leaves null.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 商品价格列表(服务器返回): {code, info:[{id, goodsName, payType, price, yuanPrice, huiyuanDays, description, status, quanZhong, cishu}]}
 */
public class MemberPricessBean {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String goodsName;
        private String payType;
        /**
         * Price as text; parse it only after a null and format check.
         */
        private String price;
        private String yuanPrice;
        private String huiyuanDays;
        private String description;
        private String status;
        /**
         * Numeric-looking values such as quanZhong and cishu are strings too. Compare them as
         * numbers after parsing, because string order puts "10" before "9".
         */
        private String quanZhong;
        private String cishu;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPayType() {
            return payType;
        }

        public String getPrice() {
            return price;
        }

        public String getYuanPrice() {
            return yuanPrice;
        }

        public String getHuiyuanDays() {
            return huiyuanDays;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getQuanZhong() {
            return quanZhong;
        }

        public String getCishu() {
            return cishu;
        }
    }
}
