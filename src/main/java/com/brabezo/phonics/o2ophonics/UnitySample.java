/*
 * Hosts the game's native side. The game layer calls the public methods here, which hand speech
 * recognition to SphinxBridge and voice conversion to FMODBridge on worker threads, and results go
 * back to the game object "AndroidManager" through UnityPlayer.UnitySendMessage. The activity is
 * the listener for both bridges, so their callbacks land in the overrides below, which report to
 * the game and clear the fields the requests set. Recognition needs engineStart first and works
 * only once the asynchronous setup has finished; until then WavRecog returns without replying. The
 * activity also shares videos through the YouTube app and returns a picked album image path to the
 * game.
 */
package com.brabezo.phonics.o2ophonics;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;
import com.brabezo.phonics.o2ophonics.fmod.FMODListener;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxBridge;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxListener;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnitySample extends MessagingUnityPlayerActivity implements SphinxListener, FMODListener {

    /**
     * Timestamps around a voice conversion: the start is taken on the WavFilter worker thread and
     * the end in onVoiceChangeFileSuccess.
     */
    private long logStartTime = 0;
    private long logEndTime = 0;
    private static final int PICK_FROM_ALBUM = 1;
    /**
     * Kept so the scan callback in shareVideo and checkPackage can start activities and reach the
     * package manager.
     */
    private Context context;

    private SphinxBridge mSphinxBridge; // 음성 인식 엔진
    private FMODBridge mFmodBridge; // 음성 변환 엔진

    private String recogSentence = "";
    private String TAG = "O2OPhonics";
    String RecogWavPath;
    String RecogText;

    /**
     * Input and output paths of the pending conversion, set by WavFilter and reset to empty by
     * both conversion callbacks.
     */
    String orgWavPath ="";
    String outputWavPath ="";
    int VoiceChangeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        context = this;

        // Both bridges get this activity as context and as listener, so their results arrive in
        // the callbacks below.
        mSphinxBridge = new SphinxBridge(this, this);
        mFmodBridge = new FMODBridge(this, this);

    }

    @Override
    public void onEngineSetupSuccess() {
    }

    @Override
    public void onEngineSetupError() {
    }

    /**
     * Runs on the WavRecog worker thread, because SphinxBridge.setWAVRecognizer calls it directly.
     * The score is the share of expected words matched, or 0 when the engine was not set up, and
     * it is sent to the game as text.
     */
    @Override
    public void onResultScore(float score) {
        UnityPlayer.UnitySendMessage("AndroidManager", "onResultScore", String.valueOf(score));
        
        RecogWavPath = "";
        RecogText = "";
    }


    @Override
    public void onFMODFileTotalTimes(int times) {
    }

    @Override
    public void onFMODPlayCurrentTimes(int times) {
    }

    @Override
    public void onFMODPlayFinished() {
    }

    @Override
    public void onFMODPlayerError() {
    }
    /**
     * The FMOD engine is released before the output path is reported, and the path fields are
     * reset only after the message has been built from them.
     */
    @Override
    public void onVoiceChangeFileSuccess() {
        logEndTime = System.currentTimeMillis();
        mFmodBridge.fmodDestory();
        UnityPlayer.UnitySendMessage("AndroidManager", "onVoiceChangeFileSuccess",  outputWavPath);
        orgWavPath="";
        outputWavPath = "";
    }

    @Override
    public void onVoiceChangeFileError() {
        UnityPlayer.UnitySendMessage("AndroidManager", "onVoiceChangeFileError",  "음성변환 적용 실패");
        orgWavPath="";
        outputWavPath = "";
    }


    /**
     * Releases the recognizer and the FMOD engine together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSphinxBridge.setupDestory();
        mFmodBridge.fmodDestory();
    }


    //////////////////////  게임 Layer  /////////////////////////////////

    // 최초 Sphinx 생성시 호출
    public void engineStart(int s, int l) {

        // Setup runs as an AsyncTask, so isSphinxRunning stays false until it finishes. The
        // language model file is named from the two numbers; for example, s=2 and l=3 give
        // "s2l3.lm".
        if (!mSphinxBridge.isSphinxRunning()) {
            String fileName = String.format("s%dl%d.lm", s, l);
            mSphinxBridge.setupInit(fileName);
        }
    }

    /**
     * True when a file exists at the path. WavRecog and WavFilter use it to drop requests
     * silently, with no message to the game.
     */
    private boolean SampleWavFileCheck(String fileName)
    {
        File fileCheck = new File(fileName);
        if(!fileCheck.exists())
            return false;

        return true;
    }


    // 음성 인식 시작
    public void WavRecog(String Path, String inputSentence) {
        recogSentence = inputSentence;

        // Sphinx가 생성됬는지 확인
        if (!mSphinxBridge.isSphinxRunning())
            return;

        // Like the engine check above, a missing file ends the call without any reply to the game.
        if (!SampleWavFileCheck(Path))
            return;

        // These fields are still kept, but the worker thread reads this call's own arguments, so
        // overlapping calls don't mix.
        RecogWavPath = Path;
        RecogText = inputSentence;
        
        new Thread(new Runnable() {
            public void run() {
                // The thread gets a Looper before the work runs. The Looper is quit after the
                // work, so loop() returns and the thread ends with the recognition.
                Looper.prepare();
                try {
                    // Decodes the file and calls onResultScore on this thread. Failures while
                    // reading or decoding land in the catch and are reported as onRecogFail.
                    mSphinxBridge.setWAVRecognizer(Path, inputSentence);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "> 음성 파일 인식 중 오류 발생 : " + e.getMessage());
                    UnityPlayer.UnitySendMessage("AndroidManager", "onRecogFail", "");
                    RecogWavPath = "";
                    RecogText = "";
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    // 현재 Scene 음성인식 종료
    public void EnginEnd() {
        // Shuts the recognizer down only while it is set up. isSphinxRunning then returns false,
        // so the next engineStart builds it again, possibly with another language model.
        if (mSphinxBridge.isSphinxRunning()) {
            if (mSphinxBridge != null)
                mSphinxBridge.setupDestory();
        }
    }

    public void WavFilter(String Path, int VoiceChangeNum) {
        // FMODPlayer 메소드 재생 파일 존재하지 않을 경우
        if(!SampleWavFileCheck(Path))
            return;

        Log.d(TAG,"SampleWavFileCheck True");
        orgWavPath = Path;
        // For example, "/x/a.wav" with VoiceChangeNum 2 gives "/x/a_out2.wav". Every ".wav" in the
        // path is removed, not only the extension.
        String path = Path.replace(".wav","");
        outputWavPath = path + "_out" + VoiceChangeNum + ".wav";
        // The worker thread converts this call's own files. The fields are cleared again in
        // onVoiceChangeFileSuccess or onVoiceChangeFileError.
        VoiceChangeType = VoiceChangeNum;
        // This copy lets the worker keep this call's output path even if a later call changes the
        // field.
        final String outPath = outputWavPath;

        // 새로운 스레드로 음성변환 수행
        Log.d(TAG,"new Thread");

        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();

                logStartTime = System.currentTimeMillis();
                // The outcome arrives through onVoiceChangeFileSuccess or onVoiceChangeFileError,
                // and each of them reports to the game.
                mFmodBridge.setVoiceChangeEffect(VoiceChangeNum, Path, outPath);

                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();

        Log.d(TAG,"Thread Start");
    }


    // 공유하기
    public void shareVideo(final String title , final String comments, final String path) {

        // When the app is absent, checkPackage opens its store page and nothing is shared.
        if( !checkPackage("com.google.android.youtube") )
            return;

        // The scan adds the file to the media store so the callback receives a content Uri to
        // attach. The share starts only inside that callback.
        MediaScannerConnection.scanFile(this, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,comments);
                shareIntent.putExtra(android.content.Intent.EXTRA_TITLE,title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Restricting the intent to that package means the chooser, titled with the file
                // path, offers only that app.
                shareIntent.setPackage("com.google.android.youtube");
                context.startActivity(Intent.createChooser(shareIntent, path));
            }

        });
    }

    /**
     * Returns true when the package has a launch intent. Otherwise it starts the store page as a
     * new task and returns false, so calling it has a visible effect.
     */
    public boolean checkPackage(final String name) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(name);
        if(i == null){
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id="+ name)); // go to Google Play
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return false;
        }
        return true;
    }

    // 틀린그림 찾기 게임 엘범 이미지 불러오기
    public void GetAlbumImg()
    {
        Log.i(TAG, "doTakeAlbumAction()");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        // The picked image comes back in onActivityResult under PICK_FROM_ALBUM.
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }


    // Activiy Result 결과 확인
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");

        // Cancelled or failed picks return here without any message to the game.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode)
        {
            case PICK_FROM_ALBUM : {
                Log.d(TAG, "PICK_FROM_ALBUM");

                // The path is null when the query finds no row, and that null is passed on to the
                // game as it is.
                String dataUri = getImageFilePath(data.getData());

                UnityPlayer.UnitySendMessage("AndroidManager", "onResultImgPath", dataUri);
            }
            break;
        }
    }

    // Activiy Result 결과 중 이미지 PATH 반환
    private String getImageFilePath(Uri uri) {
        // Reads the file path column for the given content Uri. Without a Uri it queries all
        // external images, and the newest-modified-first order then makes the first row the most
        // recently changed image.
        String [] projection = { MediaStore.Images.Media.DATA };
        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null)
                cursor.close();
            return null;
        }

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, so for a single picked image the sort order has no effect.
        cursor.moveToFirst();

        String path = cursor.getString(column_index);

        if (cursor != null ) {
            cursor.close();
            cursor = null;
        }

        return path;
    }

    public void ShowToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }



}
