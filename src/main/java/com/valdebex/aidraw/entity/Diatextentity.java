/*
 * Carries three strings, kt, wh and hh, each returned unchanged by its getter and null until set.
 */
package com.valdebex.aidraw.entity;

/**
 * 高速通道商品 description 里的弹窗文字: {kt, wh, hh}
 */
public class Diatextentity {
    private String kt;
    private String wh;
    private String hh;

    public String getKt() {
        return kt;
    }

    public String getWh() {
        return wh;
    }

    public String getHh() {
        return hh;
    }
}
