/*
 * Picks one AILogic implementation when built and passes every later call straight to it. Only
 * gameType 9 with gameVariation 0, 1 or 2 sets aiLogic; any other pair leaves it null. A search
 * runs in one step with computerMoveWithActualGameField, or is started with
 * calculateComputerMoveWithActualGameField and read later through resultReady and
 * bestMoveCalculated, with firstHit and secondHit read after it.
 */
package com.garrolia.mill.logic;

public class AIControl {
    AILogic aiLogic;
    MuhleLogic logic;
    int maximumLevel;

    /**
     * level is kept as maximumLevel and handed to the chosen implementation.
     */
    public AIControl(int gameType,  int level, int gameVariation) {
        maximumLevel = level;
        switch (gameType) {
            case 9:
                switch (gameVariation) {
                    case 0:
                        aiLogic = new AI9MensMorrisLogic(level);
                        break;
                    case 1:
                        aiLogic = new AI9MensMorrisMIXEDLogic(level);
                        break;
                    case 2:
                        aiLogic = new AI9MensMorrisCEYLONLogic(level);
                        break;
                }
                break;
        }


    }
    public PossibleMoves.SingleMove computerMoveWithActualGameField(short[] field, short player, short whiteIn, short whiteOn, short blackIn, short blackOn, BoardHistory boardHty) {

        // The int returned by the search is dropped; the move is read back at once from
        // bestMoveCalculated.
        aiLogic.bestMoveWithGameField(field,player,whiteIn,whiteOn,blackIn,blackOn, boardHty);
        return aiLogic.bestMoveCalculated();
    }
    public short firstHit() {
        return     aiLogic.FirstHitToDeal();
    }
    public short secondHit() {
        return     aiLogic.SecondHitToDeal();
    }
    public boolean resultReady()
    {
        return aiLogic.resultReady();
    }
    public void calculateComputerMoveWithActualGameField(short[] field, short player, short whiteIn, short whiteOn, short blackIn, short blackOn, BoardHistory boardHty) {

        aiLogic.bestMoveWithGameField(field,player,whiteIn,whiteOn,blackIn,blackOn, boardHty);
    }
    public PossibleMoves.SingleMove bestMoveCalculated()
    {
        return aiLogic.bestMoveCalculated();
    }
    public void Cancel()
    {
        aiLogic.Cancel();
    }
    public boolean Cancelled()
    {
        return aiLogic.Cancelled();
    }

}
