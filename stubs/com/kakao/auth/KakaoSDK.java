/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): init keeps the adapter's application
 * context; a Session is only had after it.
 */
package com.kakao.auth;

import android.content.Context;

public class KakaoSDK {
    private static Context applicationContext;

    public static void init(KakaoAdapter adapter) {
        applicationContext = adapter.getApplicationContext();
    }

    static Context getApplicationContext() {
        return applicationContext;
    }
}
