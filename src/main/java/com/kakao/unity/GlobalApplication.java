/*
 * Keeps the Unity-supplied context in one static instance so Kakao login can start from Unity.
 * Init must run first: it stores the context and initialises the Kakao SDK before StartOauth or
 * getGlobalApplicationContext is used.
 */
package com.kakao.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kakao.auth.KakaoSDK;

public class GlobalApplication
{
    private static GlobalApplication __instance__ = new GlobalApplication();

    public static GlobalApplication getInstance()  {
        return __instance__;
    }

    public static Application getGlobalApplicationContext() {
        // The cast requires that Init was given an Activity, not some other Context.
        return ((Activity)getInstance().mUnityContext).getApplication();
    }

    private Context mUnityContext;

    private GlobalApplication(){
    }

    public void Init(Context unityContext)
    {
        mUnityContext = unityContext;
        KakaoSDK.init(new KakaoSDKAdapter());
    }

    public void StartOauth()
    {
        Intent intent = new Intent(mUnityContext, SplashActivity.class);
        mUnityContext.startActivity(intent);
    }
}
