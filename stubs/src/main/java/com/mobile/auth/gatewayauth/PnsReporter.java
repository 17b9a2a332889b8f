// Stand-in for the carrier one-key sign-in SDK's log reporter - not the real library.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
