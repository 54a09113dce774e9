/*
 * Exercises SampleActivity on Robolectric by tapping its buttons and reading its toasts and
 * labels. It covers copying and scoring the samples, converting and replaying a voice file, the
 * FMODBridge player with its seek bar and effects, and recording from a fed ShadowAudioRecord.
 * Playback is paced by an AudioTrack listener that keeps each write and blocks it at a semaphore,
 * so a test can act between writes and compare the played samples with the song's.
 */
package com.brabezo.phonics.o2ophonics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {
    private SampleActivity activity;
    private String folder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Read by reflection so the test checks the same folder the activity copies to.
        folder = ReflectionHelpers.getStaticField(SampleActivity.class, "SDCARD_TARGET_FOLDER");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String nextToast() {
        // Counting first makes the wait see only a toast shown after this call, as results are
        // toasted from background work.
        int shown = ShadowToast.shownToastCount();
        Waits.until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private void startEngine() {
        tap(R.id.engineStart);
        // The engine is set up in the background, so the tap alone doesn't mean it runs.
        Game.awaitEngine(activity);
    }

    @Test
    public void opensWithItsControlsAndCopiesTheSamples() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wavSeekBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recButton).getVisibility());
        tap(R.id.sdCopyBotton);
        assertEquals("샘플 파일 복사 완료.", ShadowToast.getTextOfLatestToast());
        for (String name : new String[] {"sphinx_sample_0.wav", "sphinx_sample_1.wav", "sphinx_sample_2.wav",
                "voice_sample_22sec.wav", "english_song.wav"}) {
            assertTrue(name, new File(folder, name).length() > 44);
        }
        assertTrue(!new File(folder, "phonics.dic").exists());
    }

    @Test
    public void scoresTheThreeSamplesInTurnOnceTheEngineRuns() {
        tap(R.id.sdCopyBotton);
        tap(R.id.wavButton);
        assertEquals("엔진이 구동되지 않았습니다. 엔진 구동 후 실행 해주세요.", ShadowToast.getTextOfLatestToast());

        startEngine();
        tap(R.id.engineStart);
        assertEquals("현재 엔진이 구동 중 입니다.", ShadowToast.getTextOfLatestToast());

        tap(R.id.wavButton);
        // Each tap scores the next sample: the first scores 1.0, the second 0.5 and the third
        // below 0.5.
        assertEquals("결과 점수 : 1.0", nextToast());
        Waits.until(Waits::appThreadsEnded);
        tap(R.id.wavButton);
        assertEquals("결과 점수 : 0.5", nextToast());
        tap(R.id.wavButton);
        assertEquals("음성 WAV 처리 (sphinx_sample_2.wav)", text(R.id.wavButton));
        float third = Float.parseFloat(nextToast().substring("결과 점수 : ".length()));
        assertTrue(third < 0.5f);

        // With a sample gone, the tap asks for the samples to be copied instead of scoring.
        new File(folder, "sphinx_sample_0.wav").delete();
        tap(R.id.wavButton);
        assertEquals("SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.",
                ShadowToast.getTextOfLatestToast());

        tap(R.id.engineEnd);
        tap(R.id.wavButton);
        assertEquals("엔진이 구동되지 않았습니다. 엔진 구동 후 실행 해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsTheVoiceThenPlaysAndStopsTheResult() throws IOException {
        tap(R.id.changeWavPlay);
        assertEquals("결과 웨이브 파일이 존재 하지 않습니다.", ShadowToast.getTextOfLatestToast());
        tap(R.id.sdCopyBotton);
        File out = new File(folder, "voice_out.wav");
        out.delete();

        tap(R.id.wavFilterButton);
        assertTrue(nextToast().startsWith("음성변환 적용 성공 (변환 시간 : "));
        byte[] original = Files.readAllBytes(new File(folder, "voice_sample_22sec.wav").toPath());
        byte[] converted = Files.readAllBytes(out.toPath());
        // The converted file is a 44-byte header plus one sample per input sample, so equal length
        // holds for an input with a plain 44-byte header. Differing bytes show the effect changed
        // the samples.
        assertEquals(original.length, converted.length);
        assertTrue(!Arrays.equals(original, converted));
        Waits.until(Waits::appThreadsEnded);

        // Robolectric's player needs media info for the data source, here 22000 ms, before it can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()),
                new ShadowMediaPlayer.MediaInfo(22000, 0));
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        tap(R.id.changeWavPlay);
        assertTrue(player.isPlaying());
        tap(R.id.changeWavPlay);
        assertTrue(!player.isPlaying());
        tap(R.id.changeWavPlay);
        assertTrue(player.isPlaying());

        tap(R.id.changeWavPlay);
        // From here on, loading the output file throws this IOException, whose message the error
        // toast carries.
        ShadowMediaPlayer.addException(DataSource.toDataSource(out.getPath()), new IOException("unreadable"));
        tap(R.id.changeWavPlay);
        assertEquals("재생 중 오류 발생 :unreadable", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion prove that a new toast was shown.
        ShadowToast.reset();
        // Nothing plays, so the next tap tries again.
        tap(R.id.changeWavPlay);
        assertEquals("재생 중 오류 발생 :unreadable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAnEngineThatCannotBeSetUpOnce() throws IOException, InterruptedException {
        // The speech assets can't be copied where a file stands in the way.
        new File(activity.getFilesDir(), "sync").createNewFile();
        tap(R.id.engineStart);
        assertEquals("엔진 구동 실패", nextToast());
        // The pause and the idled looper give any second failure toast time to appear.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(!ReflectionHelpers.<SphinxBridge>getField(activity, "mSphinxBridge").isSphinxRunning());
    }

    /**
     * Holds each write to the AudioTrack until the test lets it go, as a device's playback would
     * take its time, and keeps what was played.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Writes that reached the listener, counting one still held at the gate.
     */
    private final AtomicInteger writes = new AtomicInteger();
    /**
     * It has no permits at first, so every write blocks until the test releases one.
     */
    private final Semaphore gate = new Semaphore(0);

    private void playPaced() {
        // Runs on the player's thread inside each write and keeps the data before blocking, so a
        // held write can be read. played is locked because the test reads it from its own thread.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
            writes.incrementAndGet();
            gate.acquireUninterruptibly();
        });
    }

    private void letWrite(int count) {
        // Relies on writes rising before the gate: with one write held at 1, letWrite(1) frees it
        // and returns once write 2 has arrived and is held.
        int before = writes.get();
        gate.release(count);
        Waits.until(() -> writes.get() == before + count);
    }

    private static short[] samples(byte[] bytes, int from, int count) {
        // from and count are in 16-bit samples, so the byte offset is from * 2.
        short[] samples = new short[count];
        ByteBuffer.wrap(bytes, from * 2, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private short[] song(int from, int count) throws IOException {
        // The 22 samples skipped are the 44-byte header that precedes the song's data.
        return samples(Files.readAllBytes(new File(folder, "english_song.wav").toPath()), 22 + from, count);
    }

    private short[] played(int from, int count) {
        synchronized (played) {
            return samples(played.toByteArray(), from, count);
        }
    }

    @Test
    public void playsPausesSeeksStopsAndFinishesTheSong() throws IOException {
        tap(R.id.sdCopyBotton);
        tap(R.id.wavPlayPauseButton);
        assertEquals("재생 준비 후 시도해주세요.", ShadowToast.getTextOfLatestToast());
        tap(R.id.wavPlayerInitButton);
        // The song lasts 15748 ms, shown truncated to whole seconds; the seek bar counts
        // milliseconds.
        assertEquals("00:00:15", text(R.id.wavTotalTime));
        SeekBar bar = activity.findViewById(R.id.wavSeekBar);
        assertEquals(15748, bar.getMax());

        playPaced();
        tap(R.id.wavPlayPauseButton);
        assertEquals("일시정지", text(R.id.wavPlayPauseButton));
        Waits.until(() -> writes.get() == 1);
        tap(R.id.wavPlayPauseButton);
        assertEquals("재생", text(R.id.wavPlayPauseButton));
        // The first write is freed while paused, so the player reports 1600 samples, 100 ms, and
        // then waits in its pause loop.
        gate.release();
        Waits.until(() -> bar.getProgress() == 100);
        tap(R.id.wavPlayPauseButton);
        assertEquals("일시정지", text(R.id.wavPlayPauseButton));
        Waits.until(() -> writes.get() == 2);

        // Seeking to 10000 ms sets the position to 160000 while the second write, samples 1600 to
        // 3199, is held. When that write finishes, its position update fails against the seek, so
        // the third write starts at sample 160000 and lands at sample 3200 of what was played.
        bar.setProgress(10000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("00:00:10", text(R.id.wavCurrentTime));
        letWrite(1);
        Waits.until(() -> bar.getProgress() == 10000);
        assertArrayEquals(song(160000, 1600), played(3200, 1600));

        FMODBridge bridge = ReflectionHelpers.getField(activity, "mFmodBridge");
        // Stop sets the stop flag and position 0, and the permits free the held write so the loop
        // can see the flag and end.
        tap(R.id.wavStopButton);
        assertEquals("재생", text(R.id.wavPlayPauseButton));
        gate.release(1000);
        Waits.until(() -> !bridge.isFMODPlaying());
        Waits.until(() -> bar.getProgress() == 0 && "00:00:00".equals(text(R.id.wavCurrentTime)));

        // With permits to spare nothing is held. 15748 ms at 16 kHz is at least 251968 samples:
        // 157 writes of 1600 and a last partial one.
        writes.set(0);
        tap(R.id.wavPlayPauseButton);
        // The song's 15.75 seconds, a tenth of a second a write.
        Waits.until(() -> writes.get() == 158 && !bridge.isFMODPlaying());
        Waits.until(() -> "재생".equals(text(R.id.wavPlayPauseButton)));
        assertEquals(0, bar.getProgress());
        assertEquals("00:00:00", text(R.id.wavCurrentTime));
        Waits.until(Waits::appThreadsEnded);
    }

    @Test
    public void effectButtonsSwitchTheFilterOfThePlayingSong() throws IOException {
        tap(R.id.sdCopyBotton);
        tap(R.id.wavPlayerInitButton);
        playPaced();
        tap(R.id.wavPlayPauseButton);
        Waits.until(() -> writes.get() == 1);
        int[] buttons = {R.id.wavEffectOrgButton, R.id.wavEffectYoungirlButton, R.id.wavEffectUncleButton,
                R.id.wavEffectSingingroomButton, R.id.wavEffectMegaphoneButton, R.id.wavEffectFanButton,
                R.id.wavEffectHexaButton};
        for (int effect = 0; effect < buttons.length; effect++) {
            tap(buttons[effect]);
            // Two tenths of a second, as the echo comes after 150 ms.
            int at = writes.get() * 1600;
            // With n writes counted, the n-th is held and was made before the tap, so the next
            // two, from sample n * 1600, are the first with the new effect. A fresh singing-room
            // effect has an empty 2400-sample line, so only the last 800 of these 3200 samples
            // differ.
            letWrite(2);
            assertEquals("effect " + effect, effect == 0, Arrays.equals(song(at, 3200), played(at, 3200)));
        }
        tap(R.id.wavStopButton);
        // Frees the held write so the player thread can see the stop and end.
        gate.release(1000);
    }

    @Test
    public void recordsAndScoresTheRecordingAgainstTheShownSentence() throws IOException {
        byte[] speech = Files.readAllBytes(new File("src/main/assets/sphinx_sample_2.wav").toPath());
        // Feeding starts past the asset's 44-byte header, so the fake microphone gives only its
        // PCM.
        int[] fed = {44};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Once the speech runs out the rest is zeros and every read reports a full buffer,
                // so the recorder gets silence until stopped. The sleep keeps the reader from
                // spinning.
                int length = Math.max(0, Math.min(size, speech.length - fed[0]));
                System.arraycopy(speech, fed[0], buffer, offset, length);
                Arrays.fill(buffer, offset + length, offset + size, (byte) 0);
                fed[0] += length;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
        ActivityController<SampleActivity> controller = Robolectric.buildActivity(SampleActivity.class);
        // Set before setup so the activity's creation sees it and shows the record button.
        ReflectionHelpers.setField(controller.get(), "isRecordingTest", true);
        activity = controller.setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recButton).getVisibility());
        File recording = new File(ReflectionHelpers.<String>getStaticField(SampleActivity.class, "sampleWavFile"));
        recording.delete();
        tap(R.id.recWav);
        assertEquals("인식할 파일이 존재 하지 않습니다. 녹음 후 시도해 주세요.", ShadowToast.getTextOfLatestToast());

        tap(R.id.recButton);
        assertEquals("녹음 중지", text(R.id.recButton));
        Waits.until(() -> fed[0] == speech.length);
        tap(R.id.recButton);
        assertEquals("녹음 시작", text(R.id.recButton));
        // These are the sizes stop wrote: the RIFF size at byte 4 is the length less 8, the rate
        // is at byte 24, and the data size at byte 40 is the length less 44.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(recording.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(recording.length() - 8, header.getInt(4));
        assertEquals(16000, header.getInt(24));
        assertEquals(recording.length() - 44, header.getInt(40));
        // The data holds all speech.length - 44 fed bytes plus trailing silence, so with the
        // header the file is at least as long as the asset.
        assertTrue(recording.length() >= speech.length);

        tap(R.id.recWav);
        assertEquals("엔진이 작동되지 않았습니다. 엔진 구동 후 실행해주세요.", ShadowToast.getTextOfLatestToast());
        startEngine();
        tap(R.id.recWav);
        // The recording scores 0.0 against the first sentence shown; tapping the label shows
        // another, against which it scores 0.5.
        assertEquals("결과 점수 : 0.0", nextToast());
        tap(R.id.recLabel);
        assertEquals("Don't be angry, Alligator!", text(R.id.recLabel));
        tap(R.id.recWav);
        assertEquals("결과 점수 : 0.5", nextToast());
        Waits.until(Waits::appThreadsEnded);
    }

    @Test
    public void asksForARestartWhenTheRecorderCannotPrepare() {
        ActivityController<SampleActivity> controller = Robolectric.buildActivity(SampleActivity.class);
        ReflectionHelpers.setField(controller.get(), "isRecordingTest", true);
        activity = controller.setup().get();
        File recording = new File(ReflectionHelpers.<String>getStaticField(SampleActivity.class, "sampleWavFile"));
        // A directory at the recording's path can't be opened as a file, so the recorder's prepare
        // fails.
        recording.delete();
        recording.mkdirs();
        try {
            tap(R.id.recButton);
            tap(R.id.recButton);
            assertEquals("에러발생. 앱 종료 후 재실행 해주세요.", ShadowToast.getTextOfLatestToast());
        } finally {
            recording.delete();
        }
    }
}
