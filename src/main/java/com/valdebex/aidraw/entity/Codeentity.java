/*
 * Reply with an integer code and a message string, readable only through getters.
 */
package com.valdebex.aidraw.entity;

/**
 * 通用返回: {code, msg}
 */
public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
