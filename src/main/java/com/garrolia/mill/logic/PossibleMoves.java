/*
 * Fixed list of up to 108 from/to moves; the constructor creates every SingleMove up front, and
 * AddFrom overwrites the slot at movesCount, then advances it.
 */
package com.garrolia.mill.logic;

public class PossibleMoves {
    public class SingleMove
    {
        public short from = 0;
        public short to = 0;

        SingleMove() {}
    }
    PossibleMoves()
    {

        for (short i = 0; i < moves.length; i++)
        {
            moves[i] = new SingleMove();
        }
        movesCount = 0;
    }
    void AddFrom(short fr, short to)
    {
        moves[movesCount].from = fr; moves[movesCount++].to = to;
    }
    short movesCount;
    short         zero[] = new short[216];
    private SingleMove moves[] = new SingleMove[108];
    short count()
    {
        return movesCount;
    }
    /**
     * Returns the whole array; only the first count() entries belong to the current list.
     */
    SingleMove[] getMoves()
    {
        return moves;
    }

}
