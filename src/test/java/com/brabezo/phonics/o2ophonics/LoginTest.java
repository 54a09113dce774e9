/*
 * Drives the Kakao and Naver logins from a UnitySample activity through the Game helpers. It
 * checks what reaches UnitySendMessage, the toasts, and that each login activity finishes. The
 * Kakao account is read from system properties, which tearDown clears so one test's account can't
 * reach the next.
 */
package com.brabezo.phonics.o2ophonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kakao.unity.SplashActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginState;
import com.nhn.oauth_for_unity.UnityNaverOauth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private UnitySample unity;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnitySample.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("kakao.account.id");
        System.clearProperty("kakao.account.email");
    }

    @Test
    public void kakaoLoginSendsTheAccountsIdAndEmail() {
        System.setProperty("kakao.account.id", "1234567890");
        System.setProperty("kakao.account.email", "player@example.com");
        SplashActivity splash = Game.kakaoLogin(unity);
        // The account's id and email are sent as one argument joined by a slash.
        assertEquals("[KakaoOauth.Login_Success(1234567890/player@example.com)]", Game.messages().toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedKakaoLoginToastsAndSendsNothing() {
        // With neither account property set, the login is expected to fail.
        SplashActivity splash = Game.kakaoLogin(unity);
        assertEquals("카카오 로그인 인증 실패", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.messages().isEmpty());
        // No line logged under Unity may be the profile request.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            assertTrue("a cancelled login asks for no profile", !item.msg.equals("Request me"));
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void naverLoginSendsTheTokenAndLogoutDeletesIt() {
        UnityNaverOauth login = Game.naverLogin(unity, "client-id", "client-secret");
        // The expected message is built from whatever token the login stored.
        String token = OAuthLogin.getInstance().getAccessToken(unity);
        assertNotNull(token);
        assertEquals("[NaverOauth.Login_Success(" + token + ")]", Game.messages().toString());
        assertTrue(login.isFinishing());

        UnityNaverOauth.getInstance().forceLogout();
        // Logout is awaited rather than assumed, and then the state must again need a login.
        Waits.until(() -> OAuthLogin.getInstance().getAccessToken(unity) == null);
        assertEquals(OAuthLoginState.NEED_LOGIN, OAuthLogin.getInstance().getState(unity));
    }

    @Test
    public void naverLoginWithoutAClientIdLogsTheError() {
        // An empty client id makes the login fail with an invalid_request error, logged under the
        // activity's tag, and nothing reaches Unity.
        UnityNaverOauth login = Game.naverLogin(unity, "", "client-secret");
        assertTrue(Game.messages().isEmpty());
        assertTrue(login.isFinishing());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityNaverOauth")) {
            logged |= item.msg.startsWith("errorCode:invalid_request, errorDesc:");
        }
        assertTrue(logged);
    }
}
