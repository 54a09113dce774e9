/*
 * Exercises the UnitySample activity under Robolectric through the calls the Unity game makes:
 * speech scoring, voice effects, YouTube sharing, picking a gallery image and toasts. Results are
 * checked mostly as "AndroidManager.onX(...)" messages read through the Game helpers, and
 * sometimes as the intents the activity starts. Each test starts from a freshly set-up activity
 * and the recording file made in setUp. A shadow stands in for the media scanner, and a content
 * provider stands in for the gallery.
 */
package com.brabezo.phonics.o2ophonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnitySampleTest {
    /**
     * Both fields are rebuilt before every test, so no test sees another's activity or engine
     * state.
     */
    private UnitySample unity;
    private File recording;

    @Before
    public void setUp() throws IOException {
        // setup() drives the activity through create, start and resume, so its lifecycle code has
        // already run before any test calls into it.
        unity = Robolectric.buildActivity(UnitySample.class).setup().get();
        recording = Game.recording(unity, "sphinx_sample_1.wav");
    }

    @Test
    public void scoresARecordingAndFailsWithoutItsLanguageModel() throws IOException {
        // With engine arguments 1, 1 the sample sentence is scored; after the restart with 2, 3
        // below, the same recording gives onRecogFail instead.
        unity.engineStart(1, 1);
        Game.awaitEngine(unity);
        unity.WavRecog(recording.getPath(), "Working too much can cause stress");
        Game.awaitMessage("AndroidManager.onResultScore(0.5)");
        // Waits until no thread is running the app's code, so the first recognition has fully
        // ended before a second one uses the same engine.
        Waits.until(Waits::appThreadsEnded);
        // A silent file must score 0.0 where the recording scored 0.5, which shows that the score
        // depends on the audio and not only on the sentence.
        File silence = new File(unity.getExternalFilesDir(null), "silence.wav");
        try (OutputStream out = new FileOutputStream(silence)) {
            out.write(FMODBridge.wavHeader(16000, 32000));
            out.write(new byte[32000]);
        }
        unity.WavRecog(silence.getPath(), "Working too much can cause stress");
        Game.awaitMessage("AndroidManager.onResultScore(0.0)");

        // The engine is ended before it is started again with other arguments.
        unity.EnginEnd();
        unity.engineStart(2, 3);
        Game.awaitEngine(unity);
        unity.WavRecog(recording.getPath(), "Working too much can cause stress");
        Game.awaitMessage("AndroidManager.onRecogFail()");
        // Exactly the two scores and the failure were sent, so a failed recognition sends nothing
        // besides onRecogFail.
        assertEquals(3, Game.messages().size());
    }

    @Test
    public void voiceChangesAFileOrReportsTheError() {
        unity.WavFilter(recording.getPath(), 2);
        // The output is written beside the input, with "_out2" put before ".wav"; for example,
        // .../sphinx_sample_1.wav gives .../sphinx_sample_1_out2.wav.
        String out = recording.getPath().replace(".wav", "_out2.wav");
        Game.awaitMessage("AndroidManager.onVoiceChangeFileSuccess(" + out + ")");
        // The effect keeps the file's byte length, matching FMODBridgeTest, where every effect
        // keeps the sample count.
        assertEquals(recording.length(), new File(out).length());
        Waits.until(Waits::appThreadsEnded);

        // Effect 7 lies past 0 to 6, the effects FMODBridgeTest covers, and the activity reports
        // it with its fixed error text.
        unity.WavFilter(recording.getPath(), 7);
        Game.awaitMessage("AndroidManager.onVoiceChangeFileError(음성변환 적용 실패)");
    }

    @Test
    public void opensTheStorePageWhenYouTubeIsMissing() {
        // Robolectric's package manager starts with no YouTube installed, so checkPackage returns
        // false and also opens the Play Store page for the package.
        assertFalse(unity.checkPackage("com.google.android.youtube"));
        Intent store = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.youtube", store.getDataString());

        // Without YouTube, shareVideo opens the same store page instead of sharing.
        unity.shareVideo("title", "comments", recording.getPath());
        assertEquals("market://details?id=com.google.android.youtube",
                shadowOf(unity).getNextStartedActivity().getDataString());
    }

    /**
     * The device's media scanner, which completes each scan with the file's Uri.
     */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Stands in for MediaScannerConnection.scanFile in tests configured with this shadow: it
         * calls back at once on the caller's thread, once for each path, always with the same
         * content Uri, and ignores the context and mime types.
         */
        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.parse("content://media/external/video/media/1"));
            }
        }
    }

    @Test
    @Config(shadows = CompletingScanner.class)
    public void sharesAVideoToYouTube() {
        // Adds a YouTube activity with a MAIN/LAUNCHER filter, so the package manager can resolve
        // a launch for the package and checkPackage turns true.
        ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main");
        shadowOf(unity.getPackageManager()).addActivityIfNotPresent(youtube);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(unity.getPackageManager()).addIntentFilterForActivity(youtube, launcher);
        assertTrue(unity.checkPackage("com.google.android.youtube"));

        unity.shareVideo("title", "comments", recording.getPath());
        // The share intent comes wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.google.android.youtube", share.getPackage());
        assertEquals("video/*", share.getType());
        assertEquals("title", share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("comments", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream is the content Uri that the scanner shadow returned, not the file path, so
        // sharing runs through the media scanner first.
        assertEquals(Uri.parse("content://media/external/video/media/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The device's gallery, holding one image.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the Uri, projection and selection, so any lookup, including the picked image's
         * Uri, resolves to the one stored path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/alligator.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops: this test only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sendsThePathOfThePickedImage() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        unity.GetAlbumImg();
        Intent pick = shadowOf(unity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.CONTENT_TYPE, pick.getType());

        // The cancelled result must send nothing; only the OK result with a data Uri sends the
        // path, hence exactly one message.
        shadowOf(unity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(unity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("AndroidManager.onResultImgPath(/sdcard/DCIM/alligator.jpg)", Game.messages().get(0));
        assertEquals(1, Game.messages().size());
    }

    @Test
    public void showsTheGamesToast() {
        unity.ShowToast("잘했어요!");
        assertEquals("잘했어요!", ShadowToast.getTextOfLatestToast());
    }
}
