/*
 * Image list reply: a code and a list of items with url, title and description. InfoBean has a
 * public constructor, so items can also be built in code and placed in the same kind of list.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 图片列表: {code, info:[{url, title, des}]}
 */
public class Posterentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String url;
        private String title;
        private String des;

        /**
         * All three values are stored as given; nulls are accepted and later returned unchanged by
         * the getters.
         */
        public InfoBean(String url, String title, String des) {
            this.url = url;
            this.title = title;
            this.des = des;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }
}
