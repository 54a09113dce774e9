package com.brabezo.phonics.o2ophonics.fmod;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Voice-change and playback of 16-bit mono PCM WAV files. One effect routine (Effect) serves both
 * the conversion of a file and the player, which plays through AudioTrack. Effects 0 to 6 follow
 * the effect buttons: original, young girl, uncle, singing room, megaphone, fan, hexa.
 */
public class FMODBridge {
    private final FMODListener mListener;

    private Wav mPlayerWav;
    private String mPlayerPath;
    private final AtomicInteger mPosition = new AtomicInteger(); // in samples
    private volatile int mFilter = 0;
    private volatile boolean isPlaying = false;
    private volatile boolean isPaused = false;
    private volatile boolean isStopped = false;

    public FMODBridge(Context context, FMODListener listener) {
        mListener = listener;
    }

    /**
     * Writes the input file with effect n applied to the output file.
     */
    public void setVoiceChangeEffect(int n, String inPath, String outPath) {
        try {
            Wav wav = readWav(inPath);
            new Effect(n, wav.rate).apply(wav.samples, wav.samples.length);
            ByteBuffer data = ByteBuffer.allocate(wav.samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            data.asShortBuffer().put(wav.samples);
            try (OutputStream out = new FileOutputStream(outPath)) {
                out.write(wavHeader(wav.rate, data.capacity()));
                out.write(data.array());
            }
        } catch (IOException | IllegalArgumentException e) {
            mListener.onVoiceChangeFileError();
            return;
        }
        mListener.onVoiceChangeFileSuccess();
    }

    /**
     * Loads the file for the player and reports its length in milliseconds.
     */
    public void setFMODPlayerInit(String path) {
        try {
            mPlayerWav = readWav(path);
            mPlayerPath = path;
        } catch (IOException e) {
            mListener.onFMODPlayerError();
            return;
        }
        mPosition.set(0);
        mListener.onFMODFileTotalTimes(toMs(mPlayerWav.samples.length, mPlayerWav.rate));
    }

    public boolean isFmodPlayerRunning() {
        return mPlayerWav != null;
    }

    /**
     * Plays the file on the caller's thread until it ends or is stopped, reporting the position
     * after each tenth of a second and the end.
     */
    public void setFMODPlay(String path) {
        Wav wav = mPlayerWav;
        try {
            if (wav == null || !path.equals(mPlayerPath)) {
                wav = readWav(path);
                mPlayerWav = wav;
                mPlayerPath = path;
            }
        } catch (IOException e) {
            mListener.onFMODPlayerError();
            return;
        }
        int chunk = wav.rate / 10;
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, wav.rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                Math.max(AudioTrack.getMinBufferSize(wav.rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), chunk * 2), AudioTrack.MODE_STREAM);
        isStopped = false;
        isPaused = false;
        isPlaying = true;
        track.play();
        short[] buffer = new short[chunk];
        ByteBuffer bytes = ByteBuffer.allocate(chunk * 2).order(ByteOrder.LITTLE_ENDIAN);
        Effect effect = null;
        int start;
        while (!isStopped && (start = mPosition.get()) < wav.samples.length) {
            if (isPaused) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            int length = Math.min(chunk, wav.samples.length - start);
            System.arraycopy(wav.samples, start, buffer, 0, length);
            if (effect == null || effect.type != mFilter) {
                effect = new Effect(mFilter, wav.rate);
            }
            effect.apply(buffer, length);
            bytes.clear();
            bytes.asShortBuffer().put(buffer, 0, length);
            track.write(bytes.array(), 0, length * 2);
            // A seek made during the write wins over the position it played to.
            mPosition.compareAndSet(start, start + length);
            mListener.onFMODPlayCurrentTimes(toMs(mPosition.get(), wav.rate));
        }
        track.stop();
        track.release();
        mPosition.set(0);
        isPaused = false;
        isPlaying = false;
        mListener.onFMODPlayFinished();
    }

    /**
     * True while a playback is under way, paused or not.
     */
    public boolean isFMODPlaying() {
        return isPlaying;
    }

    public boolean isFMODPaused() {
        return isPaused;
    }

    public void setFMODPause() {
        isPaused = !isPaused;
    }

    public void setFMODStop() {
        isStopped = true;
        mPosition.set(0);
    }

    public void setFMODSeek(int ms) {
        Wav wav = mPlayerWav;
        if (wav != null) {
            mPosition.set((int) ((long) ms * wav.rate / 1000));
        }
    }

    /**
     * Switches the effect of the playing file; unknown effects are ignored.
     */
    public void setFMODFilter(int n) {
        if (n >= 0 && n < Effect.COUNT) {
            mFilter = n;
        }
    }

    /**
     * Stops playback and releases the loaded file; later calls start afresh.
     */
    public void fmodDestory() {
        isStopped = true;
        mPlayerWav = null;
        mPlayerPath = null;
        mFilter = 0;
    }

    private static int toMs(int samples, int rate) {
        return (int) ((long) samples * 1000 / rate);
    }

    /**
     * The 44-byte header of a 16-bit mono PCM WAV file whose data has the given size.
     */
    public static byte[] wavHeader(int rate, int dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataBytes);
        return header.array();
    }

    private static class Wav {
        int rate;
        short[] samples;
    }

    private static Wav readWav(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IOException(path + " is not a WAV file");
        }
        Wav wav = new Wav();
        boolean pcm16Mono = false;
        for (int at = 12; at + 8 <= bytes.length; at += 8 + ((buffer.getInt(at + 4) + 1) & ~1)) {
            int id = buffer.getInt(at);
            int size = Math.min(buffer.getInt(at + 4), bytes.length - at - 8);
            if (id == 0x20746d66) { // "fmt "
                pcm16Mono = buffer.getShort(at + 8) == 1 && buffer.getShort(at + 10) == 1
                        && buffer.getShort(at + 22) == 16;
                wav.rate = buffer.getInt(at + 12);
            } else if (id == 0x61746164 && pcm16Mono) { // "data"
                wav.samples = new short[size / 2];
                ByteBuffer.wrap(bytes, at + 8, size).slice().order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer().get(wav.samples);
                return wav;
            }
        }
        throw new IOException(path + " holds no 16-bit mono PCM data");
    }

    /**
     * One voice effect with the state it carries from one block of samples to the next.
     */
    static class Effect {
        static final int COUNT = 7;

        final int type;
        private final int rate;
        private final float[] line;
        private final float lowPass;
        private final float highPass;
        private int write = 0;
        private float delay = 0;
        private long time = 0;
        private float low = 0;
        private float high = 0;
        private float last = 0;

        Effect(int type, int rate) {
            if (type < 0 || type >= COUNT) {
                throw new IllegalArgumentException("unknown effect " + type);
            }
            this.type = type;
            this.rate = rate;
            line = new float[type == 3 ? rate * 3 / 20 : rate / 20];
            lowPass = (float) (1 - Math.exp(-2 * Math.PI * 3000 / rate));
            highPass = (float) (1 / (1 + 2 * Math.PI * 500 / rate));
        }

        void apply(short[] samples, int length) {
            for (int i = 0; i < length; i++, time++) {
                float x = samples[i];
                float y;
                double t = (double) time / rate;
                switch (type) {
                    case 1: // young girl: pitch up by half
                        y = shift(x, 1.5f);
                        break;
                    case 2: // uncle: pitch down by a quarter
                        y = shift(x, 0.75f);
                        break;
                    case 3: // singing room: echo after 150 ms, fed back
                        y = x + 0.45f * line[write];
                        line[write] = y;
                        write = (write + 1) % line.length;
                        break;
                    case 4: // megaphone: 500 Hz to 3 kHz, amplified and clipped
                        low += (x - low) * lowPass;
                        high = (high + low - last) * highPass;
                        last = low;
                        y = Math.max(-12000, Math.min(12000, high * 4));
                        break;
                    case 5: // fan: 12 Hz tremolo
                        y = x * (float) (0.5 + 0.5 * Math.sin(2 * Math.PI * 12 * t));
                        break;
                    case 6: // hexa: ring-modulated at 90 Hz
                        y = x * (float) Math.sin(2 * Math.PI * 90 * t);
                        break;
                    default:
                        y = x;
                }
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y)));
            }
        }

        /**
         * A delay line read by two heads half a line apart that move at the given speed, each
         * faded out where it wraps.
         */
        private float shift(float x, float ratio) {
            int size = line.length;
            line[write] = x;
            delay = ((delay + 1 - ratio) % size + size) % size;
            float other = (delay + size / 2f) % size;
            float gain = (float) Math.pow(Math.sin(Math.PI * delay / size), 2);
            float y = gain * read(delay) + (1 - gain) * read(other);
            write = (write + 1) % size;
            return y;
        }

        private float read(float behind) {
            float at = write - behind;
            if (at < 0) {
                at += line.length;
            }
            int i = (int) at;
            float fraction = at - i;
            return line[i % line.length] * (1 - fraction) + line[(i + 1) % line.length] * fraction;
        }
    }
}
