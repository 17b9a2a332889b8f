package com.valdebex.aidraw.utils.sin;

import android.net.Uri;

import java.util.Map;

/**
 * Request bodies of the plain calls.
 */
public class SignForInster {

    /**
     * The map's pairs as a form body (application/x-www-form-urlencoded), in the map's order, e.g.
     * {a=1, b=x y} gives "a=1&b=x%20y".
     */
    public static String maptobody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return body.toString();
    }
}
