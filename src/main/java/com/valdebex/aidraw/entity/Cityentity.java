/*
 * Holds the single string origin from a reply, which is null when the reply lacks it.
 */
package com.valdebex.aidraw.entity;

/**
 * 外网ip: {origin}
 */
public class Cityentity {
    private String origin;

    public String getOrigin() {
        return origin;
    }
}
