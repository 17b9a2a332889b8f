/*
 * Maps a reply made of a code and a list of groups; each group has ziData entries, each with a
 * title and a zzData list of titled items. The field zzData and the nested class zzData share a
 * name, which Java allows because types and fields are looked up separately. Any list is null when
 * the reply omits it.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 优化词分组: {code, info:[{ziData:[{title, zzData:[{title}]}]}]}
 */
public class Cientity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ZiDataBean> ziData;

        public List<ZiDataBean> getZiData() {
            return ziData;
        }

        public static class ZiDataBean {
            private String title;
            private List<zzData> zzData;

            public String getTitle() {
                return title;
            }

            public List<zzData> getZzData() {
                return zzData;
            }
        }

        public static class zzData {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
