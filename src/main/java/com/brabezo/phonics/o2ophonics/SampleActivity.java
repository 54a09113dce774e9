/*
 * Runs a test screen for two native bridges: SphinxBridge, which recognizes speech in WAV files,
 * and FMODBridge, which plays audio, applies effects and converts voice files offline. One shared
 * click listener dispatches on view id, and most actions first check that the expected WAV file
 * exists in the external-storage temp folder, showing a toast if it does not. The copy button
 * fills that folder from the app's assets, so it must run before the sample-based actions, and the
 * engine or player must be started before recognition or playback. Slow bridge calls run on new
 * worker threads, and the listener callbacks below report scores, timings and playback progress
 * back to the views. onDestroy tears down both bridges, the MediaPlayer and the recorder if one
 * was created.
 */
package com.brabezo.phonics.o2ophonics;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;
import com.brabezo.phonics.o2ophonics.fmod.FMODListener;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxBridge;
import com.brabezo.phonics.o2ophonics.sphinx.SphinxListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SampleActivity extends AppCompatActivity implements SphinxListener, FMODListener {
    /**
     * Folder where copyAssets writes every asset whose name contains ".wav" and where the sample
     * actions look for sphinx_sample_N.wav, voice_sample_22sec.wav and english_song.wav; the voice
     * conversion also writes voice_out.wav here.
     */
    private static final String SDCARD_TARGET_FOLDER = Environment.getExternalStorageDirectory() + "/phonics/temp/";
    /**
     * Folder for recordings made by the record button; onCreate creates it only when the recording
     * test is enabled.
     */
    private static final String SDCARD_REC_TARGET_FOLDER = Environment.getExternalStorageDirectory() + "/phonics/recorder/";
    /**
     * The single recording file: each new recording is written to this path, and the
     * recognize-recording button reads it back.
     */
    private static final String sampleWavFile = SDCARD_REC_TARGET_FOLDER + "sample_wav.wav";

    private Button mSdCopyBotton;
    private Button mEngineStart;
    private Button mEngineEnd;
    private Button mWavButton;
    private SphinxBridge mSphinxBridge;
    private FMODBridge mFmodBridge;
    private Button mWavFilterButton;
    private Button mChangeWavPlay;

    private Button mWavPlayPauseButton;
    private Button mWavStopButton;
    private SeekBar mWavSeekBar;
    private TextView mWavCurrentTime;
    private TextView mWavTotalTime;

    private Button mWavEffectOrgButton;
    private Button mWavEffectYoungirlButton;
    private Button mWavEffectUncleButton;
    private Button mWavEffectSingingroomButton;
    private Button mWavEffectMegaphoneButton;
    private Button mWavEffectFanButton;
    private Button mWavEffectHexaButton;

    private Button mRecButton;
    private Button mRecWavButton;

    private Button mVavPlayerInitButton;
    private WavAudioRecorder mRecorder;

    private TextView mRecLabel;

    private MediaPlayer mMediaPlayer;

    /**
     * Number of the Sphinx sample file most recently chosen. It starts at -1 so that the first
     * click selects sphinx_sample_0.wav.
     */
    private int mSphinxSampleIndex = -1;
    /**
     * Wall-clock timestamps in milliseconds around the voice conversion. The worker thread sets
     * the start time, and onVoiceChangeFileSuccess sets the end time before showing the
     * difference.
     */
    private long logStartTime = 0, logEndTime = 0;
    /**
     * True after the converted file has been started on the MediaPlayer. It is cleared by the
     * completion listener or by a second click, so the same button alternates between start and
     * stop.
     */
    private boolean isWavPlaying = false;
    /**
     * Both flags are false as declared, so the matching blocks in onCreate run only when the
     * values are changed in the code.
     */
    private boolean isOnlySphinxRec = false;
    private boolean isRecordingTest = false;

    /**
     * Index into testSecntence of the sentence used as the expected text when the recording is
     * recognized.
     */
    private int testIndex = 0;
    private String[] testSecntence = {"Hi, Alligator.","Don't be angry, Alligator!"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        mSdCopyBotton = findViewById(R.id.sdCopyBotton);
        mEngineStart = findViewById(R.id.engineStart);
        mWavButton = findViewById(R.id.wavButton);
        mEngineEnd = findViewById(R.id.engineEnd);
        mWavFilterButton = findViewById(R.id.wavFilterButton);
        mChangeWavPlay = findViewById(R.id.changeWavPlay);

        mWavSeekBar = findViewById(R.id.wavSeekBar);
        // Seeking happens only in onStopTrackingTouch, when the user lets go, so dragging does not
        // issue a seek for every progress step. The other two callbacks are intentionally empty.
        mWavSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because onFMODFileTotalTimes sets the bar's maximum
                // to the file's total time, and the same value is formatted as a time of day.
                int seekPos = seekBar.getProgress();
                if(mFmodBridge != null) {
                    mFmodBridge.setFMODSeek(seekPos);
                    mWavCurrentTime.setText(getConvertMsToTimes(seekPos));
                }
            }
        });

        mWavCurrentTime = findViewById(R.id.wavCurrentTime);
        mWavTotalTime = findViewById(R.id.wavTotalTime);

        mVavPlayerInitButton = findViewById(R.id.wavPlayerInitButton);
        mWavPlayPauseButton = findViewById(R.id.wavPlayPauseButton);
        mWavStopButton = findViewById(R.id.wavStopButton);

        mWavEffectOrgButton = findViewById(R.id.wavEffectOrgButton);
        mWavEffectYoungirlButton = findViewById(R.id.wavEffectYoungirlButton);
        mWavEffectUncleButton = findViewById(R.id.wavEffectUncleButton);
        mWavEffectSingingroomButton = findViewById(R.id.wavEffectSingingroomButton);
        mWavEffectMegaphoneButton = findViewById(R.id.wavEffectMegaphoneButton);
        mWavEffectFanButton = findViewById(R.id.wavEffectFanButton);
        mWavEffectHexaButton = findViewById(R.id.wavEffectHexaButton);
        mRecButton = findViewById(R.id.recButton);
        mRecWavButton = findViewById(R.id.recWav);

        mRecLabel = findViewById(R.id.recLabel);
        // The prefix on the label is shown only until the first tap, because the click handler
        // replaces the whole text with the bare sentence.
        mRecLabel.setText("[ 텍스트 터치시 인식 문장 변경됩니다. ] "+testSecntence[0]);

        mRecLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wraps the index around the array. With two sentences, taps give 0, 1, 0, 1
                // because index 1 is reset to -1 before the increment.
                if(testIndex == testSecntence.length-1 ){
                    testIndex = -1;
                }
                testIndex++;

                mRecLabel.setText(testSecntence[testIndex]);

            }
        });

        mSdCopyBotton.setOnClickListener(mOnclickListener);
        mEngineStart.setOnClickListener(mOnclickListener);
        mWavButton.setOnClickListener(mOnclickListener);
        mEngineEnd.setOnClickListener(mOnclickListener);
        mWavFilterButton.setOnClickListener(mOnclickListener);
        mChangeWavPlay.setOnClickListener(mOnclickListener);
        mVavPlayerInitButton.setOnClickListener(mOnclickListener);
        mWavPlayPauseButton.setOnClickListener(mOnclickListener);
        mWavStopButton.setOnClickListener(mOnclickListener);
        mWavEffectOrgButton.setOnClickListener(mOnclickListener);
        mWavEffectYoungirlButton.setOnClickListener(mOnclickListener);
        mWavEffectUncleButton.setOnClickListener(mOnclickListener);
        mWavEffectSingingroomButton.setOnClickListener(mOnclickListener);
        mWavEffectMegaphoneButton.setOnClickListener(mOnclickListener);
        mWavEffectFanButton.setOnClickListener(mOnclickListener);
        mWavEffectHexaButton.setOnClickListener(mOnclickListener);
        mRecButton.setOnClickListener(mOnclickListener);
        mRecWavButton.setOnClickListener(mOnclickListener);

        // Sphinx 초기화
        mSphinxBridge = new SphinxBridge(this, this);
        // FMOD 초기화
        mFmodBridge = new FMODBridge(this, this);

        // One MediaPlayer is created for the activity's lifetime and reused for every play of
        // voice_out.wav; onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the flag when playback ends by itself, so the next click starts the file
                // again instead of trying to stop it.
                isWavPlaying = false;
            }
        });


        // The recording controls are made visible and the recorder is obtained only here.
        // mRecorder stays null otherwise, which is why onDestroy checks it before releasing.
        if(isRecordingTest){
            mRecLabel.setVisibility(View.VISIBLE);
            mRecButton.setVisibility(View.VISIBLE);
            mRecWavButton.setVisibility(View.VISIBLE);

            File subFolderPath = new File(SDCARD_REC_TARGET_FOLDER);

            if(!subFolderPath.exists()) {
                subFolderPath.mkdirs();
            }

            mRecorder = WavAudioRecorder.getInstanse();
        }

        // Hides every file-copy, FMOD and playback control so that only the Sphinx engine buttons
        // remain.
        if(isOnlySphinxRec){
            // Sphinx 엔진 단독 테스트를 위하여
            mSdCopyBotton.setVisibility(View.GONE);
            mWavButton.setVisibility(View.GONE);
            mWavFilterButton.setVisibility(View.GONE);
            mChangeWavPlay.setVisibility(View.GONE);
            mVavPlayerInitButton.setVisibility(View.GONE);
            mWavPlayPauseButton.setVisibility(View.GONE);
            mWavStopButton.setVisibility(View.GONE);
            mWavEffectOrgButton.setVisibility(View.GONE);
            mWavEffectYoungirlButton.setVisibility(View.GONE);
            mWavEffectUncleButton.setVisibility(View.GONE);
            mWavEffectSingingroomButton.setVisibility(View.GONE);
            mWavEffectMegaphoneButton.setVisibility(View.GONE);
            mWavEffectFanButton.setVisibility(View.GONE);
            mWavEffectHexaButton.setVisibility(View.GONE);
            mWavSeekBar.setVisibility(View.GONE);
            mWavCurrentTime.setVisibility(View.GONE);
            mWavTotalTime.setVisibility(View.GONE);
        }

    }

    /**
     * Single handler for all buttons, chosen by view id. Each branch guards its bridge call with a
     * file-existence or running-state check and reports a failed check with a toast instead of
     * calling the bridge.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v.getId() == R.id.sdCopyBotton ) {
                CopyFromAssetToSDCard();
            }else if( v.getId() == R.id.engineStart ) {

                if(mSphinxBridge.isSphinxRunning()) {
                    Toast.makeText(getBaseContext(), "현재 엔진이 구동 중 입니다.", Toast.LENGTH_SHORT).show();
                }else {
                    // Starts the engine with the language-model name s1l1.lm. The isSphinxRunning
                    // check above keeps a second press from starting it again.
                    mSphinxBridge.setupInit("s1l1.lm");
                }

            }else if( v.getId() == R.id.wavButton ) {

                if(mSphinxBridge.isSphinxRunning()) {
                    // Cycles the sample number through 0, 1, 2. From -1 a click gives 0, then 1,
                    // then 2, and at 2 the value is even and above zero, so it resets to -1 and
                    // the increment gives 0 again.
                    if(mSphinxSampleIndex > 0 && mSphinxSampleIndex % 2 == 0) {
                        mSphinxSampleIndex = -1;
                    }
                    mSphinxSampleIndex++;

                    mWavButton.setText(String.format("음성 WAV 처리 (sphinx_sample_%d.wav)", mSphinxSampleIndex));

                    // The button text is updated before the file check, so it shows the chosen
                    // sample number even when that file is missing.
                    if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + String.format("sphinx_sample_%d.wav", mSphinxSampleIndex))) {
                        // Recognition runs on a new thread so the click handler returns at once.
                        // The bridge was given this activity as its listener, so results arrive
                        // through the Sphinx callbacks below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread a Looper so that anything run on it
                                // that needs one, such as a Handler or a Toast, can work.
                                // The looper is quit after the call, so Looper.loop() returns and
                                // the thread ends.
                                Looper.prepare();
                                try {
                                            // Passes the chosen sample path together with a fixed
                                            // reference sentence as the expected text. Any
                                            // exception is caught and logged so the worker thread
                                            // still reaches the looper shutdown below.
                                            mSphinxBridge.setWAVRecognizer(SDCARD_TARGET_FOLDER + String.format("sphinx_sample_%d.wav", mSphinxSampleIndex),
                                                    "Working too much can cause stress");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("JY", "> 음성 파일 인식 중 오류 발생 : " + e.getMessage());
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }).start();
                    }else {
                        Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getBaseContext(),"엔진이 구동되지 않았습니다. 엔진 구동 후 실행 해주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.engineEnd ) {

                // Stops the engine only while it is running, so pressing the button when nothing
                // is running does nothing.
                if(mSphinxBridge.isSphinxRunning()) {
                    if(mSphinxBridge != null) {
                        mSphinxBridge.setupDestory();
                    }
                }
            }else if( v.getId() == R.id.wavFilterButton ) {

                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "voice_sample_22sec.wav")) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            // The start time is taken on the worker thread just before the
                            // conversion call, so the reported duration covers only the bridge's
                            // work and not the thread start.
                            logStartTime = System.currentTimeMillis();
                            // Converts voice_sample_22sec.wav with effect index 2 into
                            // voice_out.wav, which is the file the play button below checks for
                            // and plays.
                            mFmodBridge.setVoiceChangeEffect(2, SDCARD_TARGET_FOLDER + "voice_sample_22sec.wav", SDCARD_TARGET_FOLDER + "voice_out.wav");
                            Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }).start();

                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.changeWavPlay ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "voice_out.wav")) {
                    // The flag, not mMediaPlayer.isPlaying(), decides between starting and
                    // stopping.
                    if(!isWavPlaying) {

                        // reset returns the player to its idle state from any state, such as after
                        // a previous stop or completion, which setDataSource requires. Without it
                        // a second play would fail.
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.setDataSource(SDCARD_TARGET_FOLDER + "voice_out.wav");
                            mMediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(),"재생 중 오류 발생 :" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            // Returns without starting so that isWavPlaying stays false after a
                            // failed prepare.
                            return;
                        }

                        mMediaPlayer.start();
                        isWavPlaying = true;

                    }else {
                        // The flag can still be true when the player is not playing, so stop is
                        // called only when it is actually playing, and the flag is cleared either
                        // way.
                        if(mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                        isWavPlaying = false;
                    }

                }else{
                    Toast.makeText(getBaseContext(),"결과 웨이브 파일이 존재 하지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.recButton ) {

                // Toggles on the recorder's state: from INITIALIZING it sets the output file,
                // prepares and starts, and from RECORDING it stops and resets. Any other state
                // shows an error toast telling the user to restart the app.
                if (WavAudioRecorder.State.INITIALIZING == mRecorder.getState()) {

                    mRecButton.setText("녹음 중지");
                    mRecorder.setOutputFile(sampleWavFile);
                    mRecorder.prepare();
                    mRecorder.start();

                } else if (WavAudioRecorder.State.RECORDING == mRecorder.getState()) {
                    mRecButton.setText("녹음 시작");
                    mRecorder.stop();
                    mRecorder.reset();
                }else {
                    Toast.makeText(getBaseContext(),"에러발생. 앱 종료 후 재실행 해주세요.", Toast.LENGTH_SHORT).show();
                }


            }else if( v.getId() == R.id.recWav ) {

                // Both the recording file and a running engine are required. The file check comes
                // first, so a missing recording is reported even when the engine is also stopped.
                if(SampleWavFileCheck(sampleWavFile)) {
                    if(mSphinxBridge.isSphinxRunning()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                try {
                                    // The sentence is read from testSecntence[testIndex] when the
                                    // thread runs, so it is whatever the label was last set to.
                                    mSphinxBridge.setWAVRecognizer(sampleWavFile,
                                            testSecntence[testIndex]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("JY", "> 음성 파일 인식 중 오류 발생 : " + e.getMessage());
                                }
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }).start();
                    }else{
                        Toast.makeText(getBaseContext(),"엔진이 작동되지 않았습니다. 엔진 구동 후 실행해주세요.", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getBaseContext(),"인식할 파일이 존재 하지 않습니다. 녹음 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavPlayerInitButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    // Initialises the player only when it is not already running, so repeated
                    // presses do not load the song twice.
                    if(!mFmodBridge.isFmodPlayerRunning()){
                            mFmodBridge.setFMODPlayerInit(SDCARD_TARGET_FOLDER + "english_song.wav");
                    }
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }

            }else if( v.getId() == R.id.wavPlayPauseButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    // Playing and pausing require a prior init through the player-init button.
                    // Otherwise a toast asks the user to prepare first.
                    if(mFmodBridge.isFmodPlayerRunning()) {

                        if(mFmodBridge.isFMODPlaying()) {
                            // The label is chosen from the state before setFMODPause is called:
                            // when not paused it shows the play label, and when paused it shows
                            // the pause label.
                            mWavPlayPauseButton.setText(!mFmodBridge.isFMODPaused() ? "재생":"일시정지");
                            mFmodBridge.setFMODPause();
                        } else {
                            mWavPlayPauseButton.setText("일시정지");
                            // Starting playback runs on a new thread. Progress and completion then
                            // arrive through onFMODPlayCurrentTimes and onFMODPlayFinished, which
                            // move their view updates to the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    mFmodBridge.setFMODPlay(SDCARD_TARGET_FOLDER + "english_song.wav");
                                    Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            }).start();
                        }
                    }else{
                        Toast.makeText(getBaseContext(),"재생 준비 후 시도해주세요.", Toast.LENGTH_SHORT).show();
                    }


                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }

            }else if( v.getId() == R.id.wavStopButton ) {

                // Stopping resets the play/pause label to the play text but leaves the seek bar
                // and time label to the bridge callbacks.
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mWavPlayPauseButton.setText("재생");
                    mFmodBridge.setFMODStop();
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectOrgButton ) {
                // The seven effect buttons map to filter indices 0 through 6. Each one first
                // requires english_song.wav to exist.
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(0);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectYoungirlButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(1);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }

            }else if( v.getId() == R.id.wavEffectUncleButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(2);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectSingingroomButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(3);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectMegaphoneButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(4);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectFanButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(5);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }else if( v.getId() == R.id.wavEffectHexaButton ) {
                if(SampleWavFileCheck(SDCARD_TARGET_FOLDER + "english_song.wav")) {
                    mFmodBridge.setFMODFilter(6);
                }else {
                    Toast.makeText(getBaseContext(),"SDCard에 샘플 파일이 존재 하지 않습니다. 샘플 파일 복사 후 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Sphinx callback
     */

    @Override
    public void onEngineSetupSuccess() {

    }

    @Override
    public void onEngineSetupError() {
        Toast.makeText(this, "엔진 구동 실패", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResultScore(float score) {
        // Shows the recognition score as a float appended to the message, for example 72.5.
        Toast.makeText(this, "결과 점수 : "+score, Toast.LENGTH_LONG).show();
    }

    /**
     * FMOD callback
     */

    @Override
    public void onVoiceChangeFileSuccess() {

        logEndTime = System.currentTimeMillis();
        // Converts elapsed milliseconds to seconds with a float division. For 1500 ms, %f shows
        // 1.500000.
        Toast.makeText(this, String.format("음성변환 적용 성공 (변환 시간 : %f초)",(logEndTime-logStartTime) /1000.0f), Toast.LENGTH_SHORT).show();
        // Tears down the FMOD bridge once the conversion has succeeded.
        mFmodBridge.fmodDestory();

    }

    @Override
    public void onVoiceChangeFileError() {
        Toast.makeText(this, "음성변환 적용 실패", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFMODFileTotalTimes(int times) {
        mWavTotalTime.setText(getConvertMsToTimes(times));
        // Sets the seek bar's maximum to the total time so that progress and seek positions are
        // the same millisecond values that the bridge reports and accepts.
        mWavSeekBar.setMax(times);
    }

    @Override
    public void onFMODPlayCurrentTimes(final int currTimes) {
        // View updates are posted with runOnUiThread because views may only be changed on the UI
        // thread, so this works whichever thread the bridge calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWavCurrentTime.setText(getConvertMsToTimes(currTimes));
                mWavSeekBar.setProgress(currTimes);
            }
        });

    }

    @Override
    public void onFMODPlayFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWavPlayPauseButton.setText("재생");
                // Resets the time label and seek bar to the start, matching what
                // getConvertMsToTimes(0) would produce.
                mWavCurrentTime.setText("00:00:00");
                mWavSeekBar.setProgress(0);
            }
        });

    }

    @Override
    public void onFMODPlayerError() {

    }

    // Destory
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down both bridges and the MediaPlayer unconditionally. The recorder is released
        // only if the recording test created one.
        mSphinxBridge.setupDestory();
        mFmodBridge.fmodDestory();
        mMediaPlayer.release();

        if(mRecorder != null){

            mRecorder.release();
        }
    }

    // 시간 변환
    private String getConvertMsToTimes(int milliseconds) {
        // Treats the milliseconds as an instant after the epoch and formats it in UTC, so there is
        // no zone offset. For example, 83000 ms gives 00:01:23, and because HH is the hour of the
        // day, 25 hours (90000000 ms) wraps to 01:00:00.
        Date date = new Date(milliseconds);
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = formatter.format(date);
        return result;
    }
    // 파일체크
    private boolean SampleWavFileCheck(String sampleFilePath) {
        // Only existence is checked. The file is not opened, and its size and format are not
        // checked.
        File wavFile = new File(sampleFilePath);

        return wavFile.exists();
    }
    // 샘플 파일 복사
    private void CopyFromAssetToSDCard() {
        // mkdirs creates the missing parent folders as well.
        File folder = new File(SDCARD_TARGET_FOLDER);

        if(!folder.exists()) {
            folder.mkdirs();
        }

        copyAssets();

        // The toast is shown after copyAssets returns, even when listing or copying failed,
        // because those failures are only logged.
        Toast.makeText(getBaseContext(),"샘플 파일 복사 완료.", Toast.LENGTH_SHORT).show();
    }

    private void copyAssets() {

        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            // An empty path lists the root of the APK's assets folder. If listing throws, files
            // stays null and nothing is copied.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if(files == null) {
            return;
        }
        for(String filename : files) {

            // Any name containing ".wav" anywhere is copied, not just names ending in it.
            if(filename.contains(".wav")) {

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    File outFile = new File(SDCARD_TARGET_FOLDER, filename);
                    // FileOutputStream overwrites an existing file of the same name, so copying
                    // again replaces earlier copies. A failure on one file is logged and the loop
                    // goes on to the next.
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
                finally {
                    // Both streams are closed separately in finally, so an exception during open
                    // or copy does not leave either open, and a failing close is ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
    }
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks and writes only the count actually read, so the last partial
        // chunk is not padded. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
