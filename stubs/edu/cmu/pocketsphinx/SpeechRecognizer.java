/*
 * Stand-in for PocketSphinx for Android's SpeechRecognizer (its native code and the microphone
 * can't be had here): holds the decoder that its setup built, and shuts it down.
 */
package edu.cmu.pocketsphinx;

public class SpeechRecognizer {
    private Decoder decoder;

    SpeechRecognizer(Config config) {
        decoder = new Decoder(config);
    }

    public boolean cancel() {
        return decoder != null;
    }

    public void shutdown() {
        decoder = null;
    }
}
