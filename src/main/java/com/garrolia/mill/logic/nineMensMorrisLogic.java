package com.garrolia.mill.logic;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Rules state for Nine Men's Morris. Field values 1 and 2 double as the player ids in
 * playerMoving, which is why movedPawnFrom can write playerMoving straight onto the board.
 */
public class nineMensMorrisLogic implements MuhleLogic {

    /**
     * Counts half-moves: it rises each time the turn passes, not once per pair of moves.
     */
    private int numberOfRound;


    /**
     * Field values are 0 empty, 1 white, 2 black. In the neighbour masks below, bit j of entry i
     * marks field j as adjacent to field i. For example, entry 0 is 130 = 2 + 128, so fields 1 and
     * 7 are the neighbours of field 0.
     */
    short[] gameField = new short[24];
    // bit masks of the neighbour fields for every index
    private int[] ninePM = {130, 517, 10, 2068, 40, 8272, 160, 32833, 33280, 132354, 2560, 529416, 10240, 2117664, 40960, 8405376, 8519680, 328192, 655360, 1312768, 2621440, 5251072, 10485760, 4292608};
    // the 16 possible lines, three field indexes each
    private short[] ninePL = {0, 7, 6, 8, 15, 14, 16, 23, 22, 1, 9, 17, 21, 13, 5, 18, 19, 20, 10, 11, 12, 2, 3, 4, 0, 1, 2, 8, 9, 10, 16, 17, 18, 7, 15, 23, 19, 11, 3, 22, 21, 20, 14, 13, 12, 6, 5, 4};


    // 1 = setting phase, 2 = move phase, 3 = game end
    short gameState = 1;
    /**
     * 1 or 2 while playing. After the game ends it holds the outcome code 10, 11 or 12 instead, so
     * it no longer names a player.
     */
    short playerMoving;//can be White or Black
    short blackFiguresInBase;
    short whiteFiguresInBase;
    short blackFiguresInField;
    short whiteFiguresInField;
    /**
     * Opponent pawns the current player still has to remove. One pawn can close two lines and set
     * this to 2. While it is non-zero the turn does not pass.
     */
    short pawnsToDelete;

    BoardHistory boardHistory;

    boolean lastMoveMadeMuhle;

    /**
     * playerTocStart must be 1 or 2, because it is written onto the board as the first placed
     * pawn.
     */
    public nineMensMorrisLogic(short playerTocStart) {
        playerMoving = playerTocStart;
        blackFiguresInBase = 9;
        whiteFiguresInBase = 9;
        blackFiguresInField = 0;
        whiteFiguresInField = 0;

        for (int i = 0; i < 24; i++) {
            gameField[i] = 0;
        }
        pawnsToDelete = 0;

        boardHistory = new BoardHistory();

        lastMoveMadeMuhle = false;

    }

    //returns the 24 fields of the board
    //values are 0 (empty), 1 (white) and 2 (black)
    @Override
    public short[] gameField() {
        return gameField;
    }


    //Check if a new line was created by the current pawn at index
    public short newLinesByAddingPawnIndex(short index) {

        // The pawn must already be on index. On an empty index, a line of three empty fields would
        // count as well. Every field lies on exactly two of the 16 lines, so the result is 0, 1 or
        // 2.
        short linesFound = 0;

        for (int i = 0; i < 16; i++) {

            //check if index is part of the line and if the 3 fields of the line hold the same value
            if ((ninePL[i * 3] == index || ninePL[i * 3 + 1] == index || ninePL[i * 3 + 2] == index) && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 1]] && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 2]]) {

                linesFound++;
            }

        }
        return linesFound;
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

        // Only single steps are checked. The jump rule for three pawns is handled by blackWon and
        // whiteWon skipping the count of exactly 3.
        for (short i = 0; i < 24; i++) {
            if ((ninePM[index] & 1 << i) != 0 && gameField[i] == 0) {
                return true;
            }
        }
        return false;

    }

    /**
     * A win is possible only once white has placed every pawn. White then loses with fewer than
     * three pawns, or with more than three and none able to step. With exactly three, white may
     * jump and is never blocked, so the result is false.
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

    /**
     * Does nothing while pawnsToDelete is non-zero, so the player who closed a line keeps the turn
     * until every removal is done.
     */
    public void checkNextPlayerAndState() {


        if (pawnsToDelete == 0) {
            setNumberOfRound(getNumberOfRound() + 1);

            if (playerMoving == 1) {
                playerMoving = 2;
                Log.i("zstate", "MovingPlayerBlack");
            } else {
                playerMoving = 1;
                Log.i("zstate", "MovingPlayerWhite");
            }


            // Once both bases are empty the state stays at 2, since nothing here sets it back to
            // 1.
            if (whiteFiguresInBase == 0 && blackFiguresInBase == 0) {
                gameState = 2;
                Log.i("zstate", "GameStateMove");
            }

            // 10 = white won, 11 = black won, 12 = draw
            if (whiteWon()) {
                Log.i("zstate", "GameEndPlayerWhiteWon");
                gameState = 3;
                playerMoving = 10;
            } else if (blackWon()) {
                Log.i("zstate", "GameEndPlayerBlackWon");
                gameState = 3;
                playerMoving = 11;
            }

            // A win has already set state 3, so the draw check is skipped and 10 or 11 is never
            // replaced by 12. White is tested first, so white is reported when both conditions
            // hold.
            if (gameState == 2) {
                boardHistory.addFromGameField(gameField);
                if (boardHistory.isDraw()) {
                    gameState = 3;
                    playerMoving = 12;
                }
            }
        }
    }

    /**
     * The field must hold a pawn. Anything that is not white lowers the black count, including an
     * empty field.
     */
    @Override
    public void deletedPawnAtIndex(short indexOfPawnToDelete) {
        //find out which figure was deleted and decrease the field count of this figure
        if (gameField[indexOfPawnToDelete] == 1) {
            whiteFiguresInField--;
        } else {
            blackFiguresInField--;
        }

        Log.i("ZZ", "deletedPawnAtIndex");

        gameField[indexOfPawnToDelete] = 0;


        Log.i("ZZ", "gameField[index] =0 at index " + indexOfPawnToDelete);

        //decrease the number of pawns to delete
        pawnsToDelete--;

        // A removal lowers the pawn count, and no pawn is added in the move phase, so earlier
        // positions cannot come back. The repetition check only needs positions since the last
        // capture.
        boardHistory.clear();

        //change the player and change the game state to move phase if both players have set their final pawn
        Log.i("kick", " ai deletedPawnAtIndex will change state ");
        // After a double line, pawnsToDelete is still 1 here, so the turn stays and a second
        // removal follows.
        checkNextPlayerAndState();
    }


    /**
     * sourceIndex is -1 for a placement from the base, otherwise 0..23. The counters use
     * playerMoving, so they must be updated before checkNextPlayerAndState switches the turn.
     */
    @Override
    public void movedPawnFrom(short sourceIndex, short targetIndex) {

        Log.i("ZZ", "movePawnFrom");

        // a source of -1 means a new pawn taken from the base
        if (sourceIndex != -1) {
            Log.i("ZZ", "gameField = 0 at source " + sourceIndex);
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


        Log.i("ZZ", "gameField[target] = playerMoving at target " + targetIndex + " and value " + playerMoving);
        gameField[targetIndex] = playerMoving;

        //check if new lines created by this pawn, if yes mark the player as deleting
        pawnsToDelete = newLinesByAddingPawnIndex(targetIndex);
        if (pawnsToDelete != 0) {
            lastMoveMadeMuhle = true;
        } else {
            lastMoveMadeMuhle = false;
        }
        //change the player and change the game state to move phase if both players have set their final pawn
        Log.i("kick", " ai movedPawnFrom will change state ");
        checkNextPlayerAndState();
    }

    @Override
    public boolean playerDeleting() {
        return pawnsToDelete != 0;
    }


    /**
     * Only the target and the geometry are tested. For example, a stepping pawn on field 0 may go
     * only to 1 or 7. targetIndex must be 0..23 for the mask shift.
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
                return (ninePM[sourceIndex] & 1 << targetIndex) != 0;
            }
        }
        return false;
    }

    /**
     * index must hold a pawn. A pawn in a closed line is protected unless every pawn of that
     * colour is in one.
     */
    @Override
    public boolean canKickPawnAtIndex(short index) {
        //count the pawns of the same player which are part of a line
        //if all of them are part of a line, every pawn can be kicked

        short type = gameField[index];

        short pawnsInLinesFromPlayer = 0;

        boolean linewerefound = false;
        for (short i = 0; i < 24; i++) {
            if (gameField[i] == type) {

                linewerefound = false;

                for (short ii = 0; ii < 16; ii++) {

                    //check if i is part of the line and if the 3 fields of the line hold the same value
                    if (!linewerefound && (ninePL[ii * 3] == i || ninePL[ii * 3 + 1] == i || ninePL[ii * 3 + 2] == i)) {
                        // Field i holds type, so a closed line through i is a line of that colour.
                        if (gameField[ninePL[ii * 3]] == gameField[ninePL[ii * 3 + 1]] && gameField[ninePL[ii * 3]] == gameField[ninePL[ii * 3 + 2]]) {
                            pawnsInLinesFromPlayer++;
                            linewerefound = true;
                        }
                    }

                }
            }
        }


        if (gameField[index] == 1) {
            // Relies on whiteFiguresInField matching the white pawns actually on the board.
            if (pawnsInLinesFromPlayer != whiteFiguresInField) {

                //not all pawns are part of a line, so a pawn in a line cannot be kicked
                for (short i = 0; i < 16; i++) {

                    //check if index is part of the line and if the 3 fields of the line hold the same value
                    if ((ninePL[i * 3] == index || ninePL[i * 3 + 1] == index || ninePL[i * 3 + 2] == index) && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 1]] && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 2]]) {
                        return false;
                    }
                }

            }
        } else {
            if (pawnsInLinesFromPlayer != blackFiguresInField) {

                for (short i = 0; i < 16; i++) {

                    //check if index is part of the line and if the three fields of the line hold the same value
                    if ((ninePL[i * 3] == index || ninePL[i * 3 + 1] == index || ninePL[i * 3 + 2] == index) && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 1]] && gameField[ninePL[i * 3]] == gameField[ninePL[i * 3 + 2]]) {
                        return false;
                    }
                }
            }
        }


        return true;
    }

    @Override
    public boolean lastMoveMadeMuhle() {
        return lastMoveMadeMuhle;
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

    @Override
    public int getNumberOfRound() {
        return numberOfRound;
    }

    @Override
    public void setNumberOfRound(int numberOfRound) {
        this.numberOfRound = numberOfRound;
    }

    /**
     * Layout: gameState, playerMoving, 24 field shorts, numberOfRound as int, pawnsToDelete, white
     * field and base, black field and base, lastMoveMadeMuhle, then the board history. This is the
     * same layout as nineMensMorrisMIXEDLogic, so the stream does not tell the two apart.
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

            // Must read in exactly the order saveToFile writes.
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
