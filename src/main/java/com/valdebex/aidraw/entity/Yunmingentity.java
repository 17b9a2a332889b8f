/*
 * Reply with a list of host strings, one per item; the list is null when never set.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 备用域名: {info:[{host}]}
 */
public class Yunmingentity {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String host;

        public String getHost() {
            return host;
        }
    }
}
