package com.kakao.unity;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

/**
 * Hands the Kakao SDK the application of the Unity activity that GlobalApplication.Init stored.
 */
public class KakaoSDKAdapter extends KakaoAdapter {
    @Override
    public Context getApplicationContext() {
        return GlobalApplication.getGlobalApplicationContext();
    }
}
