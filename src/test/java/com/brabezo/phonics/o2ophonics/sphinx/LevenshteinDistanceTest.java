/*
 * Checks word-level edit distance, the count of expected words matched in order, and
 * character-level distance.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevenshteinDistanceTest {
    /**
     * getTraceWordNew reads mDist, which getDistanceWordNew fills, so both calls must run in this
     * order on the same instance.
     */
    private int matchedWords(String expected, String heard) {
        LevenshteinDistance levenshtein = new LevenshteinDistance();
        levenshtein.getDistanceWordNew(expected, heard);
        return levenshtein.getTraceWordNew(levenshtein.mDist, expected, heard);
    }

    @Test
    public void countsTheExpectedWordsHeardInOrder() {
        assertEquals(2, matchedWords("a cat", "a cat"));
        assertEquals(1, matchedWords("a cat", "a dog"));
        assertEquals(3, matchedWords("working too much can cause stress", "working too much"));
        assertEquals(2, matchedWords("dont be angry alligator", "cause be angry"));
        // The distance is 2 but only one word matches, since two swapped words cannot both stay
        // aligned in order.
        assertEquals(1, matchedWords("be angry", "angry be"));
        // With no shared words, the count is 0.
        assertEquals(0, matchedWords("hi alligator", "working too much"));
    }

    @Test
    public void measuresWordAndCharacterEdits() {
        LevenshteinDistance levenshtein = new LevenshteinDistance();
        assertEquals(1, levenshtein.getDistanceWordNew("a cat", "a dog"));
        assertEquals(3, levenshtein.getDistanceWordNew("working too much can cause stress", "working too much"));
        assertEquals(2, levenshtein.getDistanceWordNew("be angry", "angry be"));
        assertEquals(3, levenshtein.getLevenshteinDistance("kitten", "sitting"));
        assertEquals(3, levenshtein.getLevenshteinDistance("abc", ""));
    }
}
