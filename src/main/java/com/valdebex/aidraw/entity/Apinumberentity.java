/*
 * Holds only the integer code of a reply, which reads 0 when the reply has no code.
 */
package com.valdebex.aidraw.entity;

/**
 * 获取次数返回: {code}
 */
public class Apinumberentity {
    private int code;

    public int getCode() {
        return code;
    }
}
