/*
 * Reply listing the user's works: a code and a list of items, each with an openUid, a creation
 * time and a title, all strings. The time is text, so sorting by it with string order is right
 * only when the format is fixed-width.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 我的作品: {code, info:[{openUid, ctime, title}]}
 */
public class Myimageentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String openUid;
        private String ctime;
        private String title;

        public String getOpenUid() {
            return openUid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getTitle() {
            return title;
        }
    }
}
