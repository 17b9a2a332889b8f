// Stand-in for the carrier one-key sign-in SDK's custom view click callback - not the real library.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
