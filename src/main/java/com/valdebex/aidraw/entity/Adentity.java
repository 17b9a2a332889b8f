/*
 * Maps a reply whose info object holds three integers: check_ci, limit_ci and status. Nothing here
 * assigns them, so their values come only from field-name-based parsing, and info is null when the
 * reply lacks it.
 */
package com.valdebex.aidraw.entity;

/**
 * 看广告设置: {info:{check_ci, limit_ci, status}}
 */
public class Adentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int check_ci;
        private int limit_ci;
        private int status;

        public int getCheck_ci() {
            return check_ci;
        }

        public int getLimit_ci() {
            return limit_ci;
        }

        public int getStatus() {
            return status;
        }
    }
}
