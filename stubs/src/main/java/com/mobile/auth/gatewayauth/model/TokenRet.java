// Stand-in for the carrier one-key sign-in SDK's token result - not the real library.
// A bean that fastjson fills from the JSON string handed to TokenResultListener.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
