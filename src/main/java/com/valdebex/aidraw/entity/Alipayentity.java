package com.valdebex.aidraw.entity;

/**
 * 支付宝下单: {code, orderString, info}; info 是 Playentity.Playinfo 的 JSON 文本
 */
public class Alipayentity {
    private int code;
    private String orderString;
    private String info;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getInfo() {
        return info;
    }
}
