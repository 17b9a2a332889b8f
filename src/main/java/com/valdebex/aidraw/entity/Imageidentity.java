/*
 * Reply to a job submission: code and msg report the outcome, and info carries an openUid plus two
 * timing values in seconds.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 提交制作任务: {code, msg, info:{openUid, queryTime:[int], delayTime}}
 */
public class Imageidentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String openUid;
        /**
         * Boxed Integer list, so an element can be null and unboxing it into an int would throw.
         */
        private List<Integer> queryTime;
        /**
         * Primitive int, so it reads 0 when never set, the same as an explicit zero.
         */
        private int delayTime;

        public String getOpenUid() {
            return openUid;
        }

        /** 每次查询前等待的秒数 */
        public List<Integer> getQueryTime() {
            return queryTime;
        }

        /** 延时重新提交的秒数 */
        public int getDelayTime() {
            return delayTime;
        }
    }
}
