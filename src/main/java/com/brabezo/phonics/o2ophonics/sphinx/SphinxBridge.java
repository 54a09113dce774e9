/*
 * Wraps the PocketSphinx recognizer to score a recorded WAV file against the sentence the player
 * was meant to say. setupInit syncs the model assets and builds a decoder configuration on a
 * background task, which then marks the bridge as set up and tells the listener. setWAVRecognizer
 * decodes the file with a fresh Decoder from that configuration, normalises both texts and uses
 * LevenshteinDistance to turn the word match into a score for the listener. setupDestory clears
 * the set-up flag, so a later setupInit can build it again.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SphinxBridge {
    private SpeechRecognizer mRecongizer;
    private Config           mRecongizerConfig;
    private Context          mContext;
    /**
     * Set by the setup task's onPostExecute and cleared by setupDestory. While it is false,
     * setWAVRecognizer reports a score of 0.
     */
    private Boolean          isSetup = false;
    private SphinxListener   mSphinxListener;
    private LevenshteinDistance mLevenshtein;

    public SphinxBridge(Context context, SphinxListener listener) {
        mContext        = context;
        mSphinxListener = listener;
        mLevenshtein = new LevenshteinDistance();
    }

    /**
     * 음성 인식을 위한 설정 세팅
     */
    private void setupRecognizer(File assetsDir, String lm) throws IOException {
        // The SpeechRecognizer gets the acoustic model and dictionary but no language model;
        // scoring in setWAVRecognizer uses only the Config built below.
        mRecongizer = SpeechRecognizerSetup.defaultSetup()
                .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                .setDictionary(new File(assetsDir, "phonics.dic"))
                .setRawLogDir(assetsDir)
                .setInteger("-vad_postspeech", 75)
                .setInteger("-vad_prespeech", 30)
                .setInteger("-vad_startspeech", 10)
                .getRecognizer();

        // This config repeats the same model, dictionary and voice-detection values and adds the
        // language model named by lm, such as "s2l3.lm", from the assets directory.
        mRecongizerConfig = Decoder.defaultConfig();
        mRecongizerConfig.setString("-hmm", new File(assetsDir, "en-us-ptm").getPath());
        mRecongizerConfig.setString("-dict", new File(assetsDir, "phonics.dic").getPath());
        mRecongizerConfig.setString("-lm", new File(assetsDir,lm).getPath());
        mRecongizerConfig.setInt("-vad_postspeech", 75);
        mRecongizerConfig.setInt("-vad_prespeech", 30);
        mRecongizerConfig.setInt("-vad_startspeech", 10);
    }

    private String replaceWords(String parm)
    {
        // Lower-cases the text and strips punctuation and quotes, so "Don't go!" becomes "dont go"
        // and can match the decoder's plain words. Spaces are kept, because the word split depends
        // on them.
        String rm = parm.toLowerCase().replace(".", "").replace("-", "").replace(",","")
                .replace("?","").replace("!","").replace("\'","").replace("’", "")
                .replace("…","").replace("“", "").replace("”", "").replace("\"","");
        return rm;
    }

    /**
     * Sphinx 초기화
     * @param lm language Model (현재화면에 설정되어 있는 단어 명)
     */
    public void setupInit(String lm) {
        // Returns at once. The result arrives later on the main thread through
        // onEngineSetupSuccess or onEngineSetupError.
        new SphinxSetupTask(this).execute(lm);
    }

    /**
     * WAV 파일 경로를 인식
     * @param PathAndroid wav파일이 있는 경로
     */
    public void setWAVRecognizer(String PathAndroid, String textInput) throws Exception {
        float result;

        // 음성 인식 구조가 생성되지 않았거나 설정이 되지 않았을 경우
        if (!isSetup || mRecongizerConfig==null) {
            result = 0.0f;
        } else {

            textInput = replaceWords(textInput);

            // A new Decoder is made for every file, so calls share only the configuration.
            Decoder decoder = new Decoder(mRecongizerConfig);
            FileInputStream stream = new FileInputStream(PathAndroid);
            decoder.startUtt();

            byte[] b = new byte[4096];
            int nbyte;
            while((nbyte = stream.read(b)) >= 0) {
                // Each chunk is read as little-endian 16-bit samples. An odd byte count drops the
                // last byte, because nbyte/2 rounds down.
                ByteBuffer bb = ByteBuffer.wrap(b, 0, nbyte);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                short[] s = new short[nbyte/2];
                bb.asShortBuffer().get(s);
                decoder.processRaw(s, s.length, false, false);
            }
            stream.close();
            decoder.endUtt();
            Hypothesis hypothesis = decoder.hyp();
            // No hypothesis means nothing was heard: an empty text, which matches no word.
            String resultText = hypothesis == null ? "" : hypothesis.getHypstr();

            String regResultText = replaceWords(resultText);
            Log.i("JY", "> regResultText :" + regResultText);

            Log.i("JY","> matchText.toLowerCase() : " + textInput.toLowerCase() + "# regResultText : "+regResultText);

            Log.i("JY","> resultText :" + resultText);
            // 순서대로 비교됨
            mLevenshtein.getDistanceWordNew(textInput, regResultText);
            // The score is matched words divided by expected words: "the cat sat" heard as "the
            // bat sat" gives 2 of 3, about 0.67.
            int resultDistance = mLevenshtein.getTraceWordNew(mLevenshtein.mDist, textInput, regResultText);
            int textCount = textInput.split(" ").length;
            result = resultDistance / (float) textCount;
        }

        // The listener is called on the caller's thread, which in UnitySample is the recognition
        // worker.
        if (mSphinxListener != null)
            mSphinxListener.onResultScore(result);
    }

    /**
     * 음성 분석 도중 해제시 호출
     */
    public void setupDestory() {
        // Acts only once a recognizer has been built. The Config is kept, but isSphinxRunning
        // reports false until setupInit runs again.
        if(mRecongizer != null) {
        mRecongizer.cancel();
            mRecongizer.shutdown();
        isSetup = false;
        }
    }

    /**
     * 음성 인식 상태 리턴
     */
    public boolean isSphinxRunning() {
        return isSetup;
    }

    /**
     * STT 세팅용 Task Class 생성
     */
    private class SphinxSetupTask extends AsyncTask<String, Void, Exception> {
        /**
         * The task reaches the bridge's context, setup method and flag through this reference.
         */
        WeakReference<SphinxBridge> bridgeReference;

        SphinxSetupTask(SphinxBridge bridge) {
            bridgeReference = new WeakReference<SphinxBridge>(bridge);
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                String lmName = params[0];
                // Assets.syncAssets copies the app's bundled assets to device storage and returns
                // that directory, from which the model files are read.
                Assets assets = new Assets(bridgeReference.get().mContext);
                File assetDir = assets.syncAssets();
                bridgeReference.get().setupRecognizer(assetDir, lmName);
            } catch (IOException e) {
                // onPostExecute reports the error on the main thread.
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // onPostExecute runs on the main thread, so the flag and the listener calls happen
            // there. Only an IOException from syncing or setup counts as failure.
            if (result != null) {
                bridgeReference.get().isSetup = false;

                if (mSphinxListener != null)
                    mSphinxListener.onEngineSetupError();
            } else {
                bridgeReference.get().isSetup = true;

                if (mSphinxListener != null)
                    mSphinxListener.onEngineSetupSuccess();
            }
        }
    }
}
