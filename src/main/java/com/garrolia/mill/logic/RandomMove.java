/*
 * Collects candidate moves, each a move index plus two hit values, in 108 preallocated slots and
 * hands one back, picked uniformly at random or the first. clear only resets count, so slots are
 * reused.
 */
package com.garrolia.mill.logic;

import java.util.Random;

public class RandomMove {
    private short count;
    private class SingleMove {
        short hitOneIndex = 0, hitTwoIndex = 0;
        int moveIndex = 0;

        SingleMove() {}
    }

    private Random myRandom = new Random();
    private SingleMove singleMove[] = new SingleMove[108];

    public RandomMove() {
        for (short i = 0; i < singleMove.length; i++) {

            singleMove[i] = new SingleMove();
        }

        count = 0;
    }

    public void clear() {
        count = 0;
    }

    public void addMoveIndex(int index, short hitOne, short hitTwo) {
        singleMove[count].moveIndex = index;
        singleMove[count].hitOneIndex = hitOne;
        singleMove[count++].hitTwoIndex = hitTwo;

    }

    public void getRandomMoveIndex(int[] index) {

        // Random.nextInt throws IllegalArgumentException when count is 0; index needs room for
        // three entries.
        short ind = (short) myRandom.nextInt(count);
        index[0] = singleMove[ind].moveIndex;
        index[1] = singleMove[ind].hitOneIndex;
        index[2] = singleMove[ind].hitTwoIndex;
    }

    public void getFirstMoveIndex(int[] index) {

        // Reads slot 0 even when count is 0.
        index[0] = singleMove[0].moveIndex;
        index[1] = singleMove[0].hitOneIndex;
        index[2] = singleMove[0].hitTwoIndex;
    }

    public short getCount() {
        return count;
    }
}
