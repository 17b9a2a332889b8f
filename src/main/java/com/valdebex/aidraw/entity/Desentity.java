/*
 * Wraps one string, parm, which its getter returns unchanged and which stays null until set.
 */
package com.valdebex.aidraw.entity;

/**
 * 服务器返回的加密外壳: {parm}
 */
public class Desentity {
    private String parm;

    public String getParm() {
        return parm;
    }
}
