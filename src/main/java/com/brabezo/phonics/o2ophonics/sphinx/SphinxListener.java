package com.brabezo.phonics.o2ophonics.sphinx;

/**
 * Results of SphinxBridge: engine setup and the score of each recognised WAV file.
 */
public interface SphinxListener {
    void onEngineSetupSuccess();

    void onEngineSetupError();

    /**
     * @param score share of the expected words recognised in order, from 0 to 1
     */
    void onResultScore(float score);
}
