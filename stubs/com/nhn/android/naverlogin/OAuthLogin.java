/*
 * Stand-in for the Naver login SDK (a sign-in service, not rebuilt here): a login succeeds when
 * init got a client id and secret, issuing a new access token, and fails with an error code and
 * description otherwise; logout deletes the token.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();

    private String clientId;
    private String clientSecret;
    private String accessToken;
    private String refreshToken;
    private long expiresAt;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * The handler is called at once, with no login screen, unlike the Naver SDK, which first
     * starts a login activity.
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
            lastErrorCode = OAuthErrorCode.INVALID_REQUEST;
            lastErrorDesc = "a client id and secret are needed";
            handler.run(false);
            return;
        }
        accessToken = UUID.randomUUID().toString();
        refreshToken = UUID.randomUUID().toString();
        expiresAt = System.currentTimeMillis() / 1000 + 3600;
        lastErrorCode = OAuthErrorCode.NONE;
        lastErrorDesc = "";
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return accessToken == null ? null : "bearer";
    }

    public OAuthLoginState getState(Context context) {
        if (clientId == null) {
            return OAuthLoginState.NEED_INIT;
        }
        return accessToken == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /**
     * Only clears the tokens held here and always returns true, whereas the Naver SDK also asks
     * its server to delete the token.
     */
    public boolean logoutAndDeleteToken(Context context) {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
        return true;
    }
}
