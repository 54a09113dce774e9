/*
 * Drives the Kakao flow launched from Unity. It starts RootLoginActivity for result with request
 * code 100 right away. On RESULT_OK it requests the user profile and sends the user id and email
 * to Unity. A non-OK result, a closed session or a failed request just finishes the activity
 * without telling Unity.
 */
package com.kakao.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kakao.auth.ISessionCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.helper.log.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity
{
    private ISessionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        redirectToLoginActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestMe() {
        Log.i("Unity","Request me");
        // Nickname, profile image and email are requested, but the success path reads only the id
        // and email.
        List<String> keys = new ArrayList<String>();
        keys.add("properties.nickname");
        keys.add("properties.profile_image");
        keys.add("kakao_account.email");

        UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                finish();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.d("failed to get user info. msg=" + errorResult);

                finish();
            }

            @Override
            public void onSuccess(MeV2Response response) {
                Logger.d("user id : "+response.getId());
                Logger.d("email: "+ response.getKakaoAccount().getEmail());

                UnityPlayer.UnitySendMessage("KakaoOauth", "Login_Success", response.getId()+"/"+response.getKakaoAccount().getEmail());

                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 leads to the profile request. An OK result with any other code
        // leaves the activity open.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 100:
                    requestMe();
                    break;
            }
        }
        else
        {
            finish();
        }
    }

    private void redirectToLoginActivity() {
        Log.i("Unity","redirectToLoginActivity");
        Intent intent = new Intent(this, RootLoginActivity.class);
        startActivityForResult(intent, 100);
    }
}
