/*
 * Measures how far one text is from another, by words or by characters, with an edit-distance
 * table in which each cell takes the smallest cost of deleting, inserting or replacing one item.
 * getDistanceWordNew fills the shared table mDist. getTraceWordNew must be called after it, with
 * that table and the same two texts, because it walks back through the filled cells.
 * getLevenshteinDistance works on characters with two rolling rows and uses no shared state.
 */
package com.brabezo.phonics.o2ophonics.sphinx;

/**
 * 음성 인식 오류 체크 클래스
 */
public class LevenshteinDistance {

    /**
     * Filled by getDistanceWordNew and read by getTraceWordNew. A text may have at most 99 words,
     * because index 0 holds the border row and column. Cells beyond the current texts keep values
     * from earlier calls but are never read for them.
     */
    public int[][] mDist;

    public LevenshteinDistance() {

        mDist = new int[100][100];
    }

    public int getDistanceWordNew(String x, String y)
    {
        // Words are split on single spaces, so "the cat sat" gives three words; an empty text
        // still yields one empty word.
        String[] xArr = x.split(" ");
        String[] yArr = y.split(" ");

        for(int i = 1 ; i <= xArr.length ; i++)
            mDist[i][0] = i;

        for(int j = 1 ; j <= yArr.length ; j++)
            mDist[0][j] = j;

        for(int i = 1 ; i <= xArr.length ; i++)
        {
            for(int j = 1 ; j <= yArr.length ; j++)
            {
                if(xArr[i-1].equals(yArr[j-1]))
                {
                    mDist[i][j] = mDist[i-1][j-1];
                }
                else
                {
                    // For example, "the cat sat" against "the bat sat" ends with 1 in the last
                    // cell: one word replaced.
                    mDist[i][j] = getMin(mDist[i-1][j]+1, mDist[i][j-1]+1, mDist[i-1][j-1]+1);
                }
            }
        }

        return mDist[xArr.length][yArr.length];
    }


    /**
     * Starts at the last cell and moves back to (0,0), counting the diagonal steps taken where the
     * cell equals the smallest of its three neighbours. For "the cat sat" and "the bat sat", the
     * walk goes from (3,3) to (2,2) with a count, from (2,2) to (1,1) without one because the
     * diagonal neighbour drops to 0, and from (1,1) to (0,0) with a count, returning 2.
     */
    public int getTraceWordNew(int[][] dist, String x, String y)
    {
        int i,j;
        int count = 0;
        String[] xArr = x.split(" ");
        String[] yArr = y.split(" ");

        i = xArr.length;
        j = yArr.length;

        int minDistance;

        // 거리 행렬을 끝에서부터 역추적하며 대각선 이동 횟수를 센다
        while (i != 0 || j != 0)
        {

            int upDistance;
            int diagonalDistance;
            int leftDistance;

            int prevI = i - 1;
            int prevJ = j - 1;

            // On the border, an index of -1 is read as 0. At i = 0 only leftward steps match, and
            // at j = 0 only upward ones, so the loop reaches (0,0).
            int clampedPrevI = prevI < 0 ? 0 : prevI;
            int clampedPrevJ = prevJ < 0 ? 0 : prevJ;


            upDistance = dist[clampedPrevI][j];
            diagonalDistance = dist[clampedPrevI][clampedPrevJ];
            leftDistance = dist[i][clampedPrevJ];

            minDistance = getMin(upDistance,diagonalDistance,leftDistance);

            // Ties go to the diagonal first, then left, then up.
            if(minDistance == dist[i][j])
            {
                count++;
                i = prevI;
                j = prevJ;
            }
            else if(minDistance == dist[i][clampedPrevJ])
            {
                j = prevJ;
            }
            else if(minDistance == dist[clampedPrevI][j])
            {
                i = prevI;
            }
            else
            {
                i = prevI;
                j = prevJ;
            }

        }

        return count;
    }

    /**
     * For example, "cat" and "bat" give 1. An empty rhs leaves the first row unchanged and returns
     * the length of lhs.
     */
    public int getLevenshteinDistance(final CharSequence lhs, final CharSequence rhs)
    {
        final int lhsLen = lhs.length() + 1;
        final int rhsLen = rhs.length() + 1;
        int[] lastTrace = new int[lhsLen];
        int[] curTrace = new int[lhsLen];
        int[] tempTrace;

        for(int i = 0; i < lhsLen; i += 1)
        {
            lastTrace[i] = i;
        }

        for(int j = 1; j < rhsLen; j += 1)
        {
            curTrace[0] = j;
            for(int i = 1; i < lhsLen; i += 1)
            {
                final int editCost = lhs.charAt(i - 1) == rhs.charAt(j - 1) ? 0 : 1;
                final int min2Insertions = lastTrace[i] + 1;
                final int min2Deletions = curTrace[i - 1] + 1;
                final int min2Substitutions = lastTrace[i - 1] + editCost;
                final int minInsertionsDeletions = min2Insertions > min2Deletions ? min2Deletions : min2Insertions;
                final int minSubstitutionsInsertsDeletions = minInsertionsDeletions > min2Substitutions ? min2Substitutions : minInsertionsDeletions;
                curTrace[i] = minSubstitutionsInsertsDeletions;
            }
            // Swapping makes the row just computed the previous row for the next character of rhs,
            // so after the loop the final row is in lastTrace.
            tempTrace = lastTrace;
            lastTrace = curTrace;
            curTrace = tempTrace;
        }
        return lastTrace[lhsLen - 1];
    }

    // 가장 작은수의 거리 반환
    private int getMin(int a, int b, int c) {
        int temp = a;
        if (temp > b)
            temp = b;
        if (temp > c)
            temp = c;

        return temp;
    }
}
