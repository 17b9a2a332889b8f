/*
 * Text rewrite reply: code and msg give the outcome, and info holds the returned text and an
 * integer delay. delayTime is a primitive int, so it reads 0 when the reply omits it, which looks
 * the same as an explicit zero.
 */
package com.valdebex.aidraw.entity;

/**
 * 文案优化返回: {code, msg, info:{text, delayTime}}
 */
public class Textstrentity {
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
        private String text;
        private int delayTime;

        public String getText() {
            return text;
        }

        public int getDelayTime() {
            return delayTime;
        }
    }
}
