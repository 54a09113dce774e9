/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): the login session. It opens
 * for the account that the system properties kakao.account.id and kakao.account.email name, and
 * fails with a KakaoException when none is named.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session current = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private Long userId;
    private String email;

    public static Session getCurrentSession() {
        if (KakaoSDK.getApplicationContext() == null) {
            throw new IllegalStateException("KakaoSDK.init was not called");
        }
        return current;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        String id = System.getProperty("kakao.account.id");
        userId = id == null ? null : Long.valueOf(id);
        email = id == null ? null : System.getProperty("kakao.account.email");
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            if (isOpened()) {
                callback.onSessionOpened();
            } else {
                callback.onSessionOpenFailed(new KakaoException("no Kakao account to log in with"));
            }
        }
    }

    /**
     * This session launches no login screens, so it consumes no results.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return userId != null;
    }

    public Long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
