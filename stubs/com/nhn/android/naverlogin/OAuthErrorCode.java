/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt here): why the last login
 * failed.
 */
package com.nhn.android.naverlogin;

public enum OAuthErrorCode {
    NONE("none"), INVALID_REQUEST("invalid_request");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
