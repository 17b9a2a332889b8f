// Stand-in for the carrier one-key sign-in SDK's pre-login callback - not the real library.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
