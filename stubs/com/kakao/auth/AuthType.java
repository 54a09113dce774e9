/*
 * Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): the ways a session may be opened.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
