package com.brabezo.phonics.o2ophonics.fmod;

/**
 * Results of FMODBridge: the voice-change of a file, and the player's length, progress and end.
 */
public interface FMODListener {
    void onVoiceChangeFileSuccess();

    void onVoiceChangeFileError();

    /**
     * @param times length of the loaded file in milliseconds
     */
    void onFMODFileTotalTimes(int times);

    /**
     * @param times playback position in milliseconds
     */
    void onFMODPlayCurrentTimes(int times);

    void onFMODPlayFinished();

    void onFMODPlayerError();
}
