/*
 * The outer class has no fields; only its static nested InfoBean holds a word string.
 */
package com.valdebex.aidraw.entity;

/**
 * 热词
 */
public class Hotwordentity {

    public static class InfoBean {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
