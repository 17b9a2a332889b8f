/*
 * Model catalog reply: info holds two separate lists, big models with icon, display name and API
 * name, and small models that add a strength and trigger words. The two item types share no parent
 * class, so code handling both must read each list on its own. Strength arrives as text and has to
 * be parsed before use.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 模型列表: {info:{bigModelData:[{icon, customerName, apiName}],
 * smallModelData:[{icon, customerName, apiName, strength_model, lora_trigger_words}]}}
 */
public class Modeentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Either list is null, not empty, when never set, so check for null before iterating.
         */
        private List<BigModelDataBean> bigModelData;
        private List<SmallModelDataBean> smallModelData;

        public List<BigModelDataBean> getBigModelData() {
            return bigModelData;
        }

        public List<SmallModelDataBean> getSmallModelData() {
            return smallModelData;
        }

        public static class BigModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }
        }

        public static class SmallModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;
            /**
             * Snake-case names are kept as they stand, so the getters are getStrength_model and
             * getLora_trigger_words. Float.parseFloat("0.5") gives 0.5f; a null or blank value
             * throws, so guard before parsing.
             */
            private String strength_model;
            private String lora_trigger_words;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }

            /** 强度, 小数文本如 "0.5" */
            public String getStrength_model() {
                return strength_model;
            }

            public String getLora_trigger_words() {
                return lora_trigger_words;
            }
        }
    }
}
