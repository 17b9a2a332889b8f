/*
 * Category list reply: a code and items that each hold one term string. InfoBean can be
 * constructed directly, so callers can build entries of the same type as the parsed ones.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 首页图片分类: {code, info:[{term}]}; term 为分类名, InfoBean 也是本地列表项
 */
public class Postertypeentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String term;

        /**
         * Stores the term as given, null included.
         */
        public InfoBean(String term) {
            this.term = term;
        }

        public String getTerm() {
            return term;
        }
    }
}
