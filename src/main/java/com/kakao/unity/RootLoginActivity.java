/*
 * Runs the Kakao session login in its own activity and returns the outcome to the caller as an
 * activity result. onCreate registers a callback on the shared session and opens it. The callback
 * sets RESULT_OK or RESULT_CANCELED and finishes. onDestroy removes the callback so the session
 * stops referring to this activity.
 */
package com.kakao.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

public class RootLoginActivity extends Activity
{
    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onSessionOpenFailed(final KakaoException exception) {
            // On failure a short toast is shown through the application context. The exception is
            // logged if present, and the caller receives RESULT_CANCELED.
            String message = "카카오 로그인 인증 실패";
            Toast.makeText(GlobalApplication.getGlobalApplicationContext(),   message, Toast.LENGTH_SHORT).show();
            if (exception != null) {
                Logger.e(exception);
            }

            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private SessionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session consumes results from the Kakao login screens first. Only results it does
        // not handle reach the default handler.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Session.getCurrentSession().removeCallback(callback);
    }
}
