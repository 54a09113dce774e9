/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt here): where the login stands.
 */
package com.nhn.android.naverlogin;

public enum OAuthLoginState {
    NEED_INIT, NEED_LOGIN, OK
}
