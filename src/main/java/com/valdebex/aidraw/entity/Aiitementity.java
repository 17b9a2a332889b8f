/*
 * Describes one selectable option in a list, with different constructors leaving different fields
 * unset. The two int-icon constructors leave imageurl null and havesmallmode false, and the
 * two-argument one also leaves english null. The URL constructor leaves the int image at 0, so
 * readers choose the icon source from havesmallmode.
 */
package com.valdebex.aidraw.entity;

/**
 * 风格/模型选项(本地列表项): 本地图标 image 或网络图标 imageurl, 显示文字 text, 提交用的 english
 */
public class Aiitementity {
    private int image;
    private String imageurl;
    private String text;
    private String english;
    private boolean havesmallmode;

    public Aiitementity(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public Aiitementity(int image, String text, String english) {
        this.image = image;
        this.text = text;
        this.english = english;
    }

    public Aiitementity(String imageurl, String text, String english, boolean havesmallmode) {
        this.imageurl = imageurl;
        this.text = text;
        this.english = english;
        this.havesmallmode = havesmallmode;
    }

    public int getImage() {
        return image;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getText() {
        return text;
    }

    public String getEnglish() {
        return english;
    }

    /** true 表示服务器下发的模型(图标用 imageurl) */
    public boolean isHavesmallmode() {
        return havesmallmode;
    }
}
