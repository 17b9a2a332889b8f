package com.valdebex.aidraw.entity;

/**
 * 首页图片分类(本地列表项): term 为分类名
 */
public class Postertypeentity {

    public static class InfoBean {
        private String term;

        public InfoBean(String term) {
            this.term = term;
        }

        public String getTerm() {
            return term;
        }
    }
}
