// Stand-in for the Matisse image picker library (com.zhihu.matisse); not the real library.
package com.zhihu.matisse.internal.entity;

/**
 * Where photos taken from the picker are stored: a public or private directory, shared through
 * the FileProvider with the given authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
