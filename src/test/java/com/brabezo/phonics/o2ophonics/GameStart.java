package com.brabezo.phonics.o2ophonics;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The start (see README): plays the Unity game's part on Robolectric. It launches UnitySample,
 * calls its methods and the logins as the game does, prints what reaches UnitySendMessage, then
 * opens the test screen. Kakao's account comes from -Dkakao.account.id and -Dkakao.account.email;
 * -Dgame.wav and -Dgame.sentence name another 16 kHz mono WAV to score and its sentence.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void play() throws IOException {
        UnitySample unity = Robolectric.buildActivity(UnitySample.class).setup().get();
        String wav = System.getProperty("game.wav", Game.recording(unity, "sphinx_sample_0.wav").getPath());

        unity.engineStart(1, 1);
        Game.awaitEngine(unity);
        unity.WavRecog(wav, System.getProperty("game.sentence", "Working too much can cause stress"));
        Waits.until(() -> Game.messages().size() == 1);
        unity.EnginEnd();
        unity.WavFilter(wav, 1);
        Waits.until(() -> Game.messages().size() == 2);
        unity.ShowToast("Well done!");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        unity.checkPackage("com.google.android.youtube");
        System.out.println("checkPackage opened: " + shadowOf(unity).getNextStartedActivity().getDataString());

        Game.kakaoLogin(unity);
        Game.naverLogin(unity, "example-client-id", "example-client-secret");

        Robolectric.buildActivity(SampleActivity.class).setup();
        System.out.println("SampleActivity opened");
        for (String message : Game.messages()) {
            System.out.println("UnitySendMessage: " + message);
        }
    }
}
