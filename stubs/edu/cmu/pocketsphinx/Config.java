/*
 * Stand-in for PocketSphinx's Config (its native code can't run here): the decoder's settings,
 * each an option of pocketsphinx_continuous and its value.
 */
package edu.cmu.pocketsphinx;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {
    final Map<String, String> options = new LinkedHashMap<String, String>();

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public void setInt(String key, int value) {
        options.put(key, String.valueOf(value));
    }
}
