/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): what the app hands to KakaoSDK.init,
 * the application context that the SDK works in.
 */
package com.kakao.auth;

import android.content.Context;

public abstract class KakaoAdapter {
    public abstract Context getApplicationContext();
}
