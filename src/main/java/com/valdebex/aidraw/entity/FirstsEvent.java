/*
 * Message carrier whose string is fixed by the constructor, since there is no setter.
 */
package com.valdebex.aidraw.entity;

/**
 * EventBus 消息
 */
public class FirstsEvent {
    private String msg;

    public FirstsEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
