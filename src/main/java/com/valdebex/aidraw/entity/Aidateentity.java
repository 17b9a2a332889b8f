/*
 * Immutable record of six strings, set once by the constructor and only read through getters. All
 * parameters are Strings, so a caller that swaps two of them, such as text and url, is not caught
 * by the compiler.
 */
package com.valdebex.aidraw.entity;

/**
 * 本地作品记录(数据库表 aidatabase 的一行)
 */
public class Aidateentity {
    private String phone;
    private String openuid;
    private String time;
    private String text;
    private String url;
    private String type;

    public Aidateentity(String phone, String openuid, String time, String text, String url, String type) {
        this.phone = phone;
        this.openuid = openuid;
        this.time = time;
        this.text = text;
        this.url = url;
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public String getOpenuid() {
        return openuid;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
