// Stand-in for the carrier one-key sign-in SDK's auth page click callback - not the real library.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
