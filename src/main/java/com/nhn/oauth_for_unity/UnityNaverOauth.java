/*
 * Bridges Naver login to Unity through static state shared by a singleton instance and the
 * activity Android creates. Unity calls setContext and InitData on getInstance(), then
 * StartOauthLoginActivity launches this class as an activity. Its onCreate stores itself in
 * CurContext, initialises the Naver OAuthLogin object with the stored client values and starts the
 * login. The static handler reads tokens through the Unity context and sends the access token to
 * Unity on success. It then finishes the activity held in CurContext.
 */
package com.nhn.oauth_for_unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.unity3d.player.UnityPlayer;

public class UnityNaverOauth extends Activity
{
    private static UnityNaverOauth __instance__ = new UnityNaverOauth();

    public static UnityNaverOauth getInstance()  {
        return __instance__;
    }

    private Context mUnityContext;

    public void setContext(Context unityContext)
    {
        mUnityContext = unityContext;
    }

    public Context GetUnityContext()
    {
        return mUnityContext;
    }

    /**
     * These are static, so values set through the singleton by InitData are seen by the separately
     * created activity instance.
     */
    public static String OAUTH_CLIENT_ID = "";
    public static String OAUTH_CLIENT_SECRET = "";
    public static String OAUTH_CLIENT_NAME = "";

    private static OAuthLogin mOAuthLoginInstance;
    public static Context CurContext;
    private static final String TAG = "UnityNaverOauth";

    public void InitData(String client_id, String client_secret, String client_name)
    {
        Log.i(TAG,"InitData");
        OAUTH_CLIENT_ID = client_id;
        OAUTH_CLIENT_SECRET = client_secret;
        OAUTH_CLIENT_NAME = client_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.i(TAG,"InitData");

        UnityNaverOauth.getInstance();
        // This must come before startOauthLoginActivity, because the handler finishes whatever
        // activity CurContext points to. forceLogout also uses it as its context.
        UnityNaverOauth.CurContext = this;
        UnityNaverOauth.mOAuthLoginInstance = OAuthLogin.getInstance();
        UnityNaverOauth.mOAuthLoginInstance.init(this,
                UnityNaverOauth.getInstance().OAUTH_CLIENT_ID,
                UnityNaverOauth.getInstance().OAUTH_CLIENT_SECRET,
                UnityNaverOauth.getInstance().OAUTH_CLIENT_NAME);
        mOAuthLoginInstance.startOauthLoginActivity(this, mOAuthLoginHandler);
    }

    public void StartOauthLoginActivity()
    {
        Log.i(TAG,"StartOauthLoginActivity");
        Intent intent = new Intent(mUnityContext, UnityNaverOauth.class);
        mUnityContext.startActivity(intent);
    }

    private static OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                // Tokens are read through the Unity context from setContext, not this activity.
                // Only the access token is passed on, and the other getters' results are
                // discarded.
                Context mContext = UnityNaverOauth.getInstance().GetUnityContext();

                String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
                mOAuthLoginInstance.getRefreshToken(mContext);
                mOAuthLoginInstance.getExpiresAt(mContext);
                mOAuthLoginInstance.getTokenType(mContext);

                Log.d(TAG, mOAuthLoginInstance.getState(mContext).toString());

                UnityPlayer.UnitySendMessage("NaverOauth","Login_Success",accessToken);
            } else {
                // On failure nothing is sent to Unity; only the error code and description are
                // logged.
                Context mContext = UnityNaverOauth.getInstance().GetUnityContext();
                String errorCode = mOAuthLoginInstance.getLastErrorCode(mContext).getCode();
                String errorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);
                Log.d(TAG, "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
            }

            Activity activity = ((Activity)UnityNaverOauth.getInstance().CurContext);
            activity.finish();
        }
    };

    public void forceLogout(){
        // Logout and token deletion run on a new thread, so this returns before they finish. It
        // relies on onCreate having set mOAuthLoginInstance.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mOAuthLoginInstance.logoutAndDeleteToken(UnityNaverOauth.getInstance().CurContext);
            }
        });
        mThread.start();
    }
}
