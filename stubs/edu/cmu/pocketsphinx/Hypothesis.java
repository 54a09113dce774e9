/*
 * Stand-in for PocketSphinx's Hypothesis (its native code can't run here): the words heard.
 */
package edu.cmu.pocketsphinx;

public class Hypothesis {
    private final String hypstr;

    Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }
}
