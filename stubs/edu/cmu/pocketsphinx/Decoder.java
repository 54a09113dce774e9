/*
 * Stand-in for PocketSphinx for Android's Decoder (its native code can't run here): collects the
 * 16 kHz 16-bit samples of an utterance and hands them to Debian's pocketsphinx_continuous with
 * the Config's settings, which computes the hypothesis.
 */
package edu.cmu.pocketsphinx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Decoder {
    private final Config config;
    private ByteArrayOutputStream samples;
    private Hypothesis hypothesis;

    public static Config defaultConfig() {
        return new Config();
    }

    public Decoder(Config config) {
        for (String key : new String[] {"-hmm", "-dict", "-lm"}) {
            String path = config.options.get(key);
            // A model and a dictionary are needed; a language model may come later.
            if (path == null ? !key.equals("-lm") : !new File(path).exists()) {
                throw new RuntimeException("Decoder_init returned -1: " + key + " " + path + " not found");
            }
        }
        this.config = config;
    }

    public void startUtt() {
        samples = new ByteArrayOutputStream();
        hypothesis = null;
    }

    public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
        for (int i = 0; i < size; i++) {
            samples.write(data[i]);
            samples.write(data[i] >> 8);
        }
        return (int) size;
    }

    public void endUtt() {
        File raw = null;
        try {
            raw = File.createTempFile("utt", ".raw");
            try (FileOutputStream out = new FileOutputStream(raw)) {
                samples.writeTo(out);
            }
            List<String> command = new ArrayList<String>();
            command.add("pocketsphinx_continuous");
            command.add("-infile");
            command.add(raw.getPath());
            for (Map.Entry<String, String> option : config.options.entrySet()) {
                command.add(option.getKey());
                command.add(option.getValue());
            }
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String heard;
            try (InputStream in = process.getInputStream()) {
                heard = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
            }
            if (process.waitFor() != 0) {
                throw new RuntimeException("pocketsphinx_continuous failed on " + config.options);
            }
            hypothesis = heard.isEmpty() ? null : new Hypothesis(heard);
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            if (raw != null) {
                raw.delete();
            }
        }
    }

    /**
     * @return the words heard in the last utterance, or null when nothing was heard
     */
    public Hypothesis hyp() {
        return hypothesis;
    }
}
