/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): what a session tells when it opens or fails.
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
