package com.garrolia.mill.logic;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Variant where placing and moving share one phase. gameState starts at 4 and is never set to 2.
 * It stays at 4 until the game ends with 3.
 */
public class nineMensMorrisMIXEDLogic implements MuhleLogic {
    /**
     * Counts half-moves: it rises each time the turn passes.
     */
    private int numberOfRound;

    /**
     * Field values are 0 empty, 1 white, 2 black. Bit j of mask entry i marks field j as adjacent
     * to field i. For example, entry 0 is 130 = 2 + 128, giving fields 1 and 7.
     */
    private short[] gameField = new short[24];

    // bit masks of the neighbour fields for every index
    private int[] nineMIXEDPM = {130, 517, 10, 2068, 40, 8272, 160, 32833, 33280, 132354, 2560, 529416, 10240, 2117664, 40960, 8405376, 8519680, 328192, 655360, 1312768, 2621440, 5251072, 10485760, 4292608};
    // the 16 possible lines, three field indexes each
    private short[] nineMIXEDPL = {0, 7, 6, 8, 15, 14, 16, 23, 22, 1, 9, 17, 21, 13, 5, 18, 19, 20, 10, 11, 12, 2, 3, 4, 0, 1, 2, 8, 9, 10, 16, 17, 18, 7, 15, 23, 19, 11, 3, 22, 21, 20, 14, 13, 12, 6, 5, 4};
    // 4 = mixed phase, 3 = game end
    private short gameState = 4;
    /**
     * 1 or 2 while playing, then 10 white won, 11 black won or 12 draw.
     */
    private short playerMoving;//can be White or Black

    private short blackFiguresInBase;
    private short whiteFiguresInBase;
    private short blackFiguresInField;
    private short whiteFiguresInField;
    /**
     * Opponent pawns still to remove, up to 2 after one pawn closes two lines. While it is
     * non-zero the turn does not pass.
     */
    private short pawnsToDelete;

    BoardHistory boardHistory;

    /**
     * Not set in the constructor, so it starts at the Java default of false.
     */
    private boolean lastMoveMadeMuhle;

    /**
     * playerToStart must be 1 or 2, since it is written onto the board as pawn value.
     */
    public nineMensMorrisMIXEDLogic(short playerToStart) {

        playerMoving = playerToStart;

        blackFiguresInBase = 9;
        whiteFiguresInBase = 9;
        blackFiguresInField = 0;
        whiteFiguresInField = 0;

        for (int i = 0; i < 24; i++) {
            gameField[i] = 0;
        }
        pawnsToDelete = 0;

        boardHistory = new BoardHistory();


    }

    //returns the 24 fields of the board
    //values are 0 (empty), 1 (white) and 2 (black)
    @Override
    public short[] gameField() {
        return gameField;
    }


    @Override
    public short whitePawnsInBase() {
        return whiteFiguresInBase;
    }

    @Override
    public short whitePawnsInField() {
        return whiteFiguresInField;
    }

    @Override
    public short blackPawnsInBase() {
        return blackFiguresInBase;
    }

    @Override
    public short blackPawnsInField() {
        return blackFiguresInField;
    }

    //check if a new line was created by the current pawn at index
    public short newLinesByAddingPawnIndex(short index) {

        // The pawn must already be on index, or lines of three empty fields would count too. Each
        // field lies on two lines, so the result is 0, 1 or 2.
        short linesfound = 0;

        for (int i = 0; i < 16; i++) {

            //check if index is part of the line and if the 3 fields of the line hold the same value
            if ((nineMIXEDPL[i * 3] == index || nineMIXEDPL[i * 3 + 1] == index || nineMIXEDPL[i * 3 + 2] == index) && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 1]] && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 2]]) {

                linesfound++;
            }

        }
        return linesfound;
    }

    @Override
    public short gameState() {
        return gameState;

    }


    @Override
    public short playerMoving() {
        return playerMoving;
    }

    public BoardHistory boardHistory() {
        return boardHistory;
    }

    //Check if at least one neighbour field of this index is empty, then return true
    public boolean movePossibleFromIndex(short index) {

        // Single steps only. The three-pawn jump rule is covered by the callers skipping exactly
        // 3.
        for (short i = 0; i < 24; i++) {
            if ((nineMIXEDPM[index] & 1 << i) != 0) {
                if (gameField[i] == 0) {

                    return true;
                }
            }
        }
        return false;

    }

    /**
     * No win while white still has pawns in the base, even with fewer than three on the field.
     * With exactly three on the field white may jump and is never blocked.
     */
    public boolean blackWon() {

        if (whiteFiguresInBase == 0) {
            if (whiteFiguresInField < 3) {
                return true;
            } else if (whiteFiguresInField != 3) {

                for (short i = 0; i < 24; i++) {
                    if (gameField[i] == 1) {
                        //check if any move is possible, otherwise the black player has won
                        if (movePossibleFromIndex(i)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of blackWon, testing black's pawns.
     */
    public boolean whiteWon() {

        if (blackFiguresInBase == 0) {
            if (blackFiguresInField < 3) {
                return true;
            } else if (blackFiguresInField != 3) {
                for (short i = 0; i < 24; i++) {
                    if (gameField[i] == 2) {
                        //check if any move is possible, otherwise the white player has won
                        if (movePossibleFromIndex(i)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void setNumberOfRound(int numberOfRound) {
        this.numberOfRound = numberOfRound;
    }

    @Override
    public int getNumberOfRound() {
        return numberOfRound;
    }


    /**
     * Skipped entirely while removals are pending, so the player who closed a line keeps the turn.
     */
    public void checkNextPlayerAndState() {


        if (pawnsToDelete == 0) {
            setNumberOfRound(getNumberOfRound() + 1);

            if (playerMoving == 1) {
                playerMoving = 2;

            } else {
                playerMoving = 1;

            }


            // 10 = white won, 11 = black won, 12 = draw
            if (whiteWon()) {

                gameState = 3;
                playerMoving = 10;
            } else if (blackWon()) {

                gameState = 3;
                playerMoving = 11;
            }


            // Positions are recorded throughout state 4, placements included. A win has already
            // set state 3, so it is never replaced by a draw.
            if (gameState == 4) {
                boardHistory.addFromGameField(gameField);
                if (boardHistory.isDraw()) {
                    gameState = 3;
                    playerMoving = 12;
                }
            }
        }
    }

    /**
     * The field must hold a pawn. Anything that is not white lowers the black count.
     */
    @Override
    public void deletedPawnAtIndex(short indexOfPawnToDelete) {
        //find out which figure was deleted and decrease the field count of this figure
        if (gameField[indexOfPawnToDelete] == 1) {
            whiteFiguresInField--;

        } else {

            blackFiguresInField--;
        }

        gameField[indexOfPawnToDelete] = 0;

        //decrease the number of pawns to delete
        pawnsToDelete--;

        // Positions from before a removal are dropped, so repetition is judged only since the last
        // capture.
        boardHistory.clear();

        //change the player and check for the end of the game
        checkNextPlayerAndState();
    }


    /**
     * sourceIndex -1 takes a pawn from the base. The counters use playerMoving, so this must run
     * before the turn switches.
     */
    @Override
    public void movedPawnFrom(short sourceIndex, short targetIndex) {
        // a source of -1 means a new pawn taken from the base
        if (sourceIndex != -1) {
            gameField[sourceIndex] = 0;
        } else {

            //another pawn was put on the target index from the base --> therefore decrease the base, and increase the field of the active player
            if (playerMoving == 1) {
                whiteFiguresInBase--;
                whiteFiguresInField++;
            } else {
                blackFiguresInBase--;
                blackFiguresInField++;
            }
        }

        gameField[targetIndex] = playerMoving;


        //check if new lines created by this pawn, if yes mark the player as deleting
        pawnsToDelete = newLinesByAddingPawnIndex(targetIndex);
        if (pawnsToDelete != 0) {
            lastMoveMadeMuhle = true;
        } else {
            lastMoveMadeMuhle = false;
        }
        //change the player and check for the end of the game
        checkNextPlayerAndState();
    }

    @Override
    public boolean playerDeleting() {
        return pawnsToDelete != 0;
    }

    @Override
    public boolean lastMoveMadeMuhle() {
        return lastMoveMadeMuhle;
    }

    /**
     * Jumping also needs an empty base, so a player with three pawns on the field and some still
     * in the base must step. targetIndex must be 0..23.
     */
    @Override
    public boolean canMovePawnFrom(short sourceIndex, short targetIndex) {

        //the target field must be empty
        if (gameField[targetIndex] == 0) {

            //a new pawn from the base can be set on every empty field
            if (sourceIndex == -1) {

                return true;
            } else {

                //check if a player with only 3 pawns left is active --> true, the player can jump to every empty field
                if (gameField[sourceIndex] == 1) {
                    if (whiteFiguresInBase == 0 && whiteFiguresInField == 3) {
                        return true;
                    }
                } else if (gameField[sourceIndex] == 2) {
                    if (blackFiguresInBase == 0 && blackFiguresInField == 3) {
                        return true;
                    }
                }

                //otherwise the target must be a neighbour of the source
                return (nineMIXEDPM[sourceIndex] & 1 << targetIndex) != 0;
            }
        }
        return false;
    }

    /**
     * index must hold a pawn. A pawn in a closed line can be removed only when every pawn of its
     * colour is in one.
     */
    @Override
    public boolean canKickPawnAtIndex(short index) {

        //count the pawns of the same player which are part of a line
        //if all of them are part of a line, every pawn can be kicked


        short type = gameField[index];

        short pawnsInLines = 0;
        // Stops at the first closed line per pawn, so two closed lines sharing field 0 count 5
        // pawns, not 6.
        boolean linewerefound = false;
        for (short i = 0; i < 24; i++) {
            if (gameField[i] == type) {

                linewerefound = false;

                for (short ii = 0; ii < 16; ii++) {

                    //check if i is part of the line and if the 3 fields of the line hold the same value
                    if (!linewerefound && (nineMIXEDPL[ii * 3] == i || nineMIXEDPL[ii * 3 + 1] == i || nineMIXEDPL[ii * 3 + 2] == i)) {
                        if (gameField[nineMIXEDPL[ii * 3]] == gameField[nineMIXEDPL[ii * 3 + 1]] && gameField[nineMIXEDPL[ii * 3]] == gameField[nineMIXEDPL[ii * 3 + 2]]) {
                            pawnsInLines++;
                            linewerefound = true;
                        }
                    }

                }
            }
        }


        if (gameField[index] == 1) {
            if (pawnsInLines != whiteFiguresInField) {

                //not all pawns are part of a line, so a pawn in a line cannot be kicked
                for (short i = 0; i < 16; i++) {

                    //check if index is part of the line and if the 3 fields of the line hold the same value
                    if ((nineMIXEDPL[i * 3] == index || nineMIXEDPL[i * 3 + 1] == index || nineMIXEDPL[i * 3 + 2] == index) && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 1]] && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 2]]) {
                        return false;
                    }
                }

            }
        } else {
            if (pawnsInLines != blackFiguresInField) {

                for (short i = 0; i < 16; i++) {

                    //check if index is part of the line and if the 3 fields of the line hold the same value
                    if ((nineMIXEDPL[i * 3] == index || nineMIXEDPL[i * 3 + 1] == index || nineMIXEDPL[i * 3 + 2] == index) && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 1]] && gameField[nineMIXEDPL[i * 3]] == gameField[nineMIXEDPL[i * 3 + 2]]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same layout as nineMensMorrisLogic. loadFromFile must read the same order, and any change
     * must be made in both.
     */
    @Override
    public void saveToFile(DataOutputStream dataOutputStream) {

        try {

            dataOutputStream.writeShort(gameState);
            dataOutputStream.writeShort(playerMoving);

            for (int i = 0; i < 24; i++) {
                dataOutputStream.writeShort(gameField[i]);
            }
            dataOutputStream.writeInt(numberOfRound);
            dataOutputStream.writeShort(pawnsToDelete);

            dataOutputStream.writeShort(whiteFiguresInField);
            dataOutputStream.writeShort(whiteFiguresInBase);

            dataOutputStream.writeShort(blackFiguresInField);
            dataOutputStream.writeShort(blackFiguresInBase);

            dataOutputStream.writeBoolean(lastMoveMadeMuhle);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("save", " save nineMensMorris error " + e);
            throw new RuntimeException(e);
        }

        boardHistory.saveToFile(dataOutputStream);
    }


    @Override
    public void loadFromFile(DataInputStream dataInputStream) {


        try {

            // Must mirror the write order of saveToFile exactly.
            gameState = dataInputStream.readShort();
            playerMoving = dataInputStream.readShort();


            for (int i = 0; i < 24; i++) {
                gameField[i] = dataInputStream.readShort();
            }

            numberOfRound = dataInputStream.readInt();

            pawnsToDelete = dataInputStream.readShort();

            whiteFiguresInField = dataInputStream.readShort();
            whiteFiguresInBase = dataInputStream.readShort();

            blackFiguresInField = dataInputStream.readShort();
            blackFiguresInBase = dataInputStream.readShort();

            lastMoveMadeMuhle = dataInputStream.readBoolean();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("save", " load nineMensMorris error " + e);
            throw new RuntimeException(e);
        }

        boardHistory.loadFromFile(dataInputStream);

    }
}
