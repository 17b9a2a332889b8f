// Stand-in for the carrier one-key sign-in SDK's token callback - not the real library.
// ret is a JSON string of a TokenRet.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
