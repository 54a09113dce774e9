package com.brabezo.phonics.o2ophonics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brabezo.phonics.o2ophonics.sphinx.SphinxBridge;
import com.kakao.unity.GlobalApplication;
import com.kakao.unity.RootLoginActivity;
import com.kakao.unity.SplashActivity;
import com.nhn.oauth_for_unity.UnityNaverOauth;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The Unity game's part, which Unity can't play here: it calls the app as the game does, and
 * Robolectric, as the device, runs the activities that the calls start.
 */
final class Game {
    private Game() {
    }

    /**
     * What has reached UnitySendMessage, each as object.method(arg).
     */
    static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.matches("\\w+\\.\\w+\\(.*\\)")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /**
     * A recording of the game's: the named asset copied to the app's external files.
     */
    static File recording(Activity activity, String asset) throws IOException {
        File recording = new File(activity.getExternalFilesDir(null), asset);
        try (InputStream in = activity.getAssets().open(asset)) {
            Files.copy(in, recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return recording;
    }

    /**
     * Waits for the engine that engineStart set up in the background.
     */
    static void awaitEngine(Activity activity) {
        SphinxBridge bridge = ReflectionHelpers.getField(activity, "mSphinxBridge");
        Waits.until(bridge::isSphinxRunning);
    }

    static void awaitMessage(String message) {
        Waits.until(() -> messages().contains(message));
    }

    /**
     * Kakao login: Init and StartOauth, then SplashActivity, RootLoginActivity and its result.
     */
    static SplashActivity kakaoLogin(Activity unity) {
        GlobalApplication.getInstance().Init(unity);
        GlobalApplication.getInstance().StartOauth();
        Intent splashIntent = shadowOf(unity).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        RootLoginActivity root = Robolectric.buildActivity(RootLoginActivity.class, login.intent).setup().get();
        shadowOf(splash).receiveResult(login.intent, shadowOf(root).getResultCode(), null);
        return splash;
    }

    /**
     * Naver login: the client settings, then the UnityNaverOauth activity that logs in.
     */
    static UnityNaverOauth naverLogin(Activity unity, String clientId, String clientSecret) {
        UnityNaverOauth.getInstance().setContext(unity);
        UnityNaverOauth.getInstance().InitData(clientId, clientSecret, "O2O Phonics");
        UnityNaverOauth.getInstance().StartOauthLoginActivity();
        Intent intent = shadowOf(unity).getNextStartedActivity();
        return Robolectric.buildActivity(UnityNaverOauth.class, intent).setup().get();
    }
}
