/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt here): what the app is told
 * when a login ends.
 */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
