/*
 * Runs FMODBridge's voice effects and player on real WAV files and checks each outcome through the
 * listener, which appends its success and error callbacks to reports in call order. Output samples
 * are read as 16-bit little-endian values after a 44-byte header. Effects are told apart by
 * comparing the outputs pairwise and by counting the sign changes between neighbouring samples.
 */
package com.brabezo.phonics.o2ophonics.fmod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMODBridgeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> reports = new ArrayList<String>();

    private final FMODBridge bridge = new FMODBridge(null, new FMODListener() {
        public void onVoiceChangeFileSuccess() {
            reports.add("success");
        }

        public void onVoiceChangeFileError() {
            reports.add("error");
        }

        public void onFMODFileTotalTimes(int times) {
        }

        public void onFMODPlayCurrentTimes(int times) {
        }

        public void onFMODPlayFinished() {
        }

        public void onFMODPlayerError() {
            reports.add("player error");
        }
    });

    /**
     * Assumes a plain 44-byte header; the integer division drops an odd trailing byte, so a
     * 1045-byte file gives 500 samples.
     */
    private static short[] samples(File wav) throws IOException {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        short[] samples = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * Counts sign changes between neighbours, treating 0 as non-negative; for example, {1, -1, 0,
     * 2} gives 2. More crossings over the same length point to higher frequencies.
     */
    private static int zeroCrossings(short[] samples) {
        int count = 0;
        for (int i = 1; i < samples.length; i++) {
            count += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachEffectChangesTheVoiceItsOwnWay() throws IOException {
        // The relative path needs the module directory as the working directory.
        File in = new File("src/main/assets/sphinx_sample_0.wav");
        short[] original = samples(in);
        short[][] changed = new short[7][];
        for (int n = 0; n < 7; n++) {
            File out = new File(folder.getRoot(), "out" + n + ".wav");
            bridge.setVoiceChangeEffect(n, in.getPath(), out.getPath());
            // The output is read right after the call, so each effect must finish writing before
            // setVoiceChangeEffect returns.
            changed[n] = samples(out);
            assertEquals(original.length, changed[n].length);
        }
        assertEquals(Arrays.asList("success", "success", "success", "success", "success", "success", "success"),
                reports);
        // Effect 0 leaves the samples unchanged, and the loop below checks that every pair of
        // effects gives different output.
        assertArrayEquals(original, changed[0]);
        for (int a = 1; a < 7; a++) {
            for (int b = 0; b < a; b++) {
                assertFalse(a + " and " + b, Arrays.equals(changed[a], changed[b]));
            }
        }
        // Effect 1 raises the crossing count and effect 2 lowers it; effect 4 keeps every sample
        // within ±12000, and effect 5 never exceeds the original magnitude by more than one.
        assertTrue(zeroCrossings(changed[1]) > zeroCrossings(original));
        assertTrue(zeroCrossings(changed[2]) < zeroCrossings(original));
        for (int i = 0; i < original.length; i++) {
            assertTrue(Math.abs(changed[4][i]) <= 12000);
            assertTrue(Math.abs(changed[5][i]) <= Math.abs(original[i]) + 1);
        }
    }

    @Test
    public void reportsFilesItCannotRead() throws IOException {
        File text = folder.newFile("notes.wav");
        Files.write(text.toPath(), "not a wav".getBytes());
        // Unreadable input reports "error", and a missing file given to the player reports "player
        // error" and leaves the player stopped.
        bridge.setVoiceChangeEffect(1, text.getPath(), new File(folder.getRoot(), "out.wav").getPath());
        bridge.setFMODPlayerInit(new File(folder.getRoot(), "missing.wav").getPath());
        assertFalse(bridge.isFmodPlayerRunning());
        assertEquals(Arrays.asList("error", "player error"), reports);
    }
}
