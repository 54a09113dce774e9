/*
 * Captures microphone audio into a WAV file through a state machine. prepare opens the microphone
 * and the file and writes a header whose data size is zero. start runs a thread that appends raw
 * PCM and counts the bytes, and stop waits for that thread, then rewrites the header with the
 * count. The thread polls the volatile state to know when to quit, and reset returns to
 * INITIALIZING for a new file.
 */
package com.brabezo.phonics.o2ophonics;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.brabezo.phonics.o2ophonics.fmod.FMODBridge;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file, reading on a thread of its
 * own. The header gets the true sizes when the recording stops.
 */
public class WavAudioRecorder {
    public enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED }

    private static final String TAG = "WavAudioRecorder";
    private static final int RATE = 16000;

    private volatile State state = State.INITIALIZING;
    private String outputFile;
    private AudioRecord audioRecord;
    private RandomAccessFile file;
    /**
     * Counted by the reader thread; stop reads it only after join.
     */
    private int dataBytes;
    private Thread reader;

    /**
     * Each call builds a new recorder; no instance is shared.
     */
    public static WavAudioRecorder getInstanse() {
        return new WavAudioRecorder();
    }

    public State getState() {
        return state;
    }

    public void setOutputFile(String path) {
        if (state == State.INITIALIZING) {
            outputFile = path;
        }
    }

    /**
     * Opens the microphone and the output file: READY, or ERROR when either fails.
     */
    public void prepare() {
        if (state != State.INITIALIZING) {
            return;
        }
        try {
            // At least RATE / 5 = 3200 bytes, a tenth of a second of 16-bit mono, even where the
            // platform minimum is smaller.
            int size = Math.max(RATE / 5, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT));
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("the microphone won't open");
            }
            file = new RandomAccessFile(outputFile, "rw");
            // Truncation drops any longer earlier file, whose tail would otherwise sit past the
            // new data.
            file.setLength(0);
            file.write(FMODBridge.wavHeader(RATE, 0));
            dataBytes = 0;
            state = State.READY;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare failed", e);
            // Frees whatever was opened before the failure; the stop inside release returns at
            // once, as nothing is recording.
            release();
            state = State.ERROR;
        }
    }

    public void start() {
        if (state != State.READY) {
            return;
        }
        // Set before the thread starts so its first loop check passes.
        state = State.RECORDING;
        audioRecord.startRecording();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[RATE / 5];
                try {
                    while (state == State.RECORDING) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            file.write(buffer, 0, read);
                            dataBytes += read;
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "write failed", e);
                    state = State.ERROR;
                }
            }
        });
        reader.start();
    }

    /**
     * Ends the recording and writes the sizes into the header.
     */
    public void stop() {
        if (state != State.RECORDING) {
            return;
        }
        // Ends the reader's loop after its current read, and join waits for it, so no write races
        // the seek and dataBytes is final. For 160000 bytes, five seconds, the RIFF size becomes
        // 160036.
        state = State.STOPPED;
        try {
            reader.join();
            audioRecord.stop();
            file.seek(0);
            file.write(FMODBridge.wavHeader(RATE, dataBytes));
            file.close();
            file = null;
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "stop failed", e);
            state = State.ERROR;
        }
    }

    /**
     * Back to INITIALIZING, ready for another output file.
     */
    public void reset() {
        release();
        outputFile = null;
        state = State.INITIALIZING;
    }

    public void release() {
        // Finishes any recording first, so its header is written before the microphone and the
        // file are freed.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            file = null;
        }
    }
}
