/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): the error of a failed login.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
