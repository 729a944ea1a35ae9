/*
 * Holds the state of a nine-pawn game on 24 points, where 0 is empty, 1 white and 2 black, and
 * applies each placement, move and removal to it. The neighbour masks drive movement and the line
 * table drives mill checks. movedPawnFrom and deletedPawnAtIndex both end in
 * checkNextPlayerAndState, which passes the turn and sets gameState to 1 while the mover has pawns
 * in base, 2 once it has none, and 3 when play ends, with playerMoving then 10, 11 or 12 for a
 * white win, black win or draw.
 */
package com.garrolia.mill.logic;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class nineMensMorrisCEYLONLogic implements MuhleLogic {

	
	
	private short[] gameField = new short[24];
	// bit masks of the neighbouring points for each of the 24 points
	private int[] nineCEYLONPM = new int[] {130, 517, 10, 2068, 40, 8272, 160, 32833, 33280, 132354, 2560, 529416, 10240, 2117664,
			40960, 8405376, 8519680, 328192, 655360, 1312768, 2621440, 5251072, 10485760, 4292608};
	// 16 lines of three points each
	private short[] nineCEYLONPL = new short[] {0, 7, 6, 8, 15, 14, 16, 23, 22, 1, 9, 17, 21,13, 5,18, 19, 20, 10, 11, 12, 2, 3, 4, 0, 1, 2,8, 9, 10,16, 17, 18, 7,15, 23, 19, 11, 3,22, 21, 20, 14, 13, 12, 6, 5, 4};
	/**
	 * gameState starts at 1; pawnsToDelete is how many pawns the mover still has to remove.
	 */
	private short gameState = 1,playerMoving,blackFiguresInBase,whiteFiguresInBase,blackFiguresInField,whiteFiguresInField,pawnsToDelete;
	private int numberOfRound;
    private BoardHistory boardHistory;
    /**
     * Extra turns owed: while non-zero, checkNextPlayerAndState keeps the same player and round,
     * and each call lowers it by one.
     */
    private short didDelete;
    public nineMensMorrisCEYLONLogic(short startingPlayer)
	{
		playerMoving = startingPlayer;
		
		whiteFiguresInBase = 9;
		blackFiguresInBase = 9;
		whiteFiguresInField = 0;
		blackFiguresInField = 0;
		for (int i = 0; i < 24; i++) gameField[i] = 0;
		pawnsToDelete = 0;
        boardHistory = new BoardHistory();
        didDelete =0;

	}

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

	
	
	/**
	 * Counts lines through index whose three points hold the same value; called right after index
	 * is filled, so each match is a mill just closed by that pawn.
	 */
	public short newLinesByAddingPawnIndex(short index)
	{
		short lines=0;
		for (int i = 0; i < 16; i++)
			if ((nineCEYLONPL[i*3] == index || nineCEYLONPL[i*3+1] == index || nineCEYLONPL[i*3+2] == index) && 
					gameField[nineCEYLONPL[i*3]] == gameField[nineCEYLONPL[i*3+1]] && 
					gameField[nineCEYLONPL[i*3]] == gameField[nineCEYLONPL[i*3+2]]) lines++;
		return lines;
	}
	@Override
	public short playerMoving() {
		return playerMoving;
	}
	public BoardHistory boardHistory() {
		return boardHistory;
	}
	public boolean movePossibleFromIndex(short index) {

		for (short j=0;j<24;j++) {
			// Bit j of a point's mask marks point j as its neighbour.
			if (((nineCEYLONPM[index]&(1<<j)) != 0) && (gameField[j]==0))
				return true;
		
		}
		return false;
	}
	/**
	 * Order matters: fewer than three pawns in total loses, pawns still in base never lose,
	 * exactly three on the field never lose because canMovePawnFrom lets them jump, and otherwise
	 * white loses only if no white pawn has an empty neighbour.
	 */
	public boolean blackWon() {
		boolean blackWon = true;
		if (whiteFiguresInBase + whiteFiguresInField < 3) return true;
		if (whiteFiguresInBase!=0) return false;
		
		if (whiteFiguresInField < 3) return true;

		if (whiteFiguresInField==3 ) return false;

		for (short i = 0; i < 24; i++)
			if (gameField[i]==1 ) 
				if ( movePossibleFromIndex(i) ) return false;
		return blackWon;
	}
	public boolean whiteWon() {
		boolean whiteWon = true;
		if (blackFiguresInBase + blackFiguresInField < 3) return true;
		if (blackFiguresInBase!=0) return false;
		
		if (blackFiguresInField < 3) return true;
		if (blackFiguresInField==3 ) return false;
		for (short i = 0; i < 24; i++)
			if (gameField[i]==2 ) 
				if ( movePossibleFromIndex(i) ) return false;
		return whiteWon;
	}
	@Override
	public void setNumberOfRound(int n) {
		numberOfRound = n;
		
	}
	@Override
	public int getNumberOfRound() {
		
		return numberOfRound;
	}
	public void checkNextPlayerAndState()
	{
		// Skipped while pawnsToDelete is non-zero, so the mover keeps the turn until every removal
		// is made.
		if (pawnsToDelete == 0) {
            if (didDelete == 0) {
                setNumberOfRound(getNumberOfRound() + 1);


                if (playerMoving == 1) playerMoving = 2;
                else playerMoving = 1;
            }

			if (playerMoving == 2) {
				if (blackFiguresInBase == 0) gameState = 2;
				else gameState = 1;
			}
			else {
				if (whiteFiguresInBase == 0) gameState = 2;
				else gameState = 1;
			}


			if (whiteWon())
			 {
				gameState = 3;
				playerMoving = 10;
			} else if (blackWon())
			{
				//wins black
				gameState = 3;
				playerMoving =   11;
			}
            // Positions are recorded and checked for repetition only in state 2; a fourth
            // appearance ends the game as a draw.
            if (gameState == 2) {
                boardHistory.addFromGameField(gameField);
                if (boardHistory.isDraw()) {
                    gameState = 3;
                    playerMoving = 12;
                }
            }


		}
        // Lowered on every call, whether or not pawnsToDelete was zero, and never below 0.
        didDelete = (short) Math.max(didDelete-1,0);

	}
	@Override
	public void deletedPawnAtIndex(short index) {
		// Any value other than 1 is counted as a black pawn.
		if (gameField[index]==1)
		{
            whiteFiguresInField--;
        } else
			blackFiguresInField--;
		gameField[index] = 0;
		pawnsToDelete--;
        boardHistory.clear();
        // This makes the closing checkNextPlayerAndState keep the same player and round once
        // pawnsToDelete reaches 0, and that call lowers didDelete again.
        didDelete++;
		checkNextPlayerAndState();
	}

	@Override
	public void movedPawnFrom(short source, short destination) {
		// source -1 places a pawn from the mover's base, shifting one from the base count to the
		// field count; otherwise the source point is emptied.
		if (source != -1) gameField[source] = 0;
		else if (playerMoving == 1)
		{
			whiteFiguresInBase--; whiteFiguresInField++;
		}
		else {
			blackFiguresInBase--; blackFiguresInField++;
		}
		gameField[destination] = playerMoving;
		
		pawnsToDelete = newLinesByAddingPawnIndex(destination);
		if (pawnsToDelete != 0) lastMoveMadeMuhle = true;
		else lastMoveMadeMuhle = false;
		// While placing, mills owe extra turns instead of removals: forming 2 mills sets didDelete
		// to 2, the check below keeps the player and lowers it to 1, and a following move without
		// a mill keeps the player again and lowers it to 0, so the mover places three times in a
		// row.
		if (gameState == 1)
            if (pawnsToDelete != 0) {
                didDelete = pawnsToDelete;
                pawnsToDelete =0;
            }
		checkNextPlayerAndState();
		
	}
	private boolean lastMoveMadeMuhle;

	@Override
	public boolean lastMoveMadeMuhle() {
		
		return lastMoveMadeMuhle;
	}
	/**
	 * The destination must be empty; source -1 is a placement and may use any empty point.
	 */
	@Override
	public boolean canMovePawnFrom(short source, short destination) {
		boolean ret = false;
		if (gameField[destination]==0)
		{
			if (source==-1)
				ret = true;
			else {
                if (gameField[source] == 1) {
                    // A side with an empty base and exactly three pawns on the field may jump to
                    // any empty point.
                    if (whiteFiguresInBase == 0)
                        if (whiteFiguresInField == 3) {
                            return true;
                        }
                } else if (gameField[source] == 2) {
                    if (blackFiguresInBase == 0)
                        if (blackFiguresInField == 3) {
                            return true;

                        }
                }

                // Otherwise only a neighbour in the source's mask is allowed.
                if ((nineCEYLONPM[source] & (1 << destination)) != 0)
                    ret = true;
            }
		}
		return ret;
	}

	/**
	 * Counts the target colour's pawns that sit in at least one complete line, breaking after the
	 * first so none counts twice. A pawn in a mill may be taken only when all that colour's field
	 * pawns are in mills: with 5 black pawns on the field and 3 of them in a mill, 3 differs from
	 * 5, so those 3 give false and the other 2 give true.
	 */
	@Override
	public boolean canKickPawnAtIndex(short index) {
		boolean ret = true;
		short   type = gameField[index],pawnsInLines=0;
		for (short i = 0; i < 24; i++)
			if (gameField[i] == type) {
				for (short j = 0; j < 16; j++)
					if ((nineCEYLONPL[j * 3] == i || nineCEYLONPL[j * 3 + 1] == i || nineCEYLONPL[j * 3 + 2] == i) &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 1]] &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 2]]) {
						pawnsInLines++;
						break;
					}

			}
		if (gameField[index]==1) {
			if (pawnsInLines != whiteFiguresInField) {

				for (short j = 0; j < 16; j++)
					if ((nineCEYLONPL[j * 3] == index || nineCEYLONPL[j * 3 + 1] == index || nineCEYLONPL[j * 3 + 2] == index) &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 1]] &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 2]]) {
						return false;
					}
			}
		}
		else {
			if (pawnsInLines != blackFiguresInField) {
				for (short j = 0; j < 16; j++)
					if ((nineCEYLONPL[j * 3] == index || nineCEYLONPL[j * 3 + 1] == index || nineCEYLONPL[j * 3 + 2] == index) &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 1]] &&
							gameField[nineCEYLONPL[j * 3]] == gameField[nineCEYLONPL[j * 3 + 2]]) {
						return false;
					}
			}
		}
		
		return ret;
	}

	@Override
	public short gameState() {		
		return gameState;
	}

	@Override
	public boolean playerDeleting() {
		return pawnsToDelete!=0;
	}
	/**
	 * Layout: gameState, playerMoving, 24 point values, round as int, pawnsToDelete, the four
	 * counts, the mill flag, then the history; loadFromFile reads the same order.
	 */
	@Override
	public void saveToFile(DataOutputStream dos) {

		try {
			
			dos.writeShort(gameState);
			dos.writeShort(playerMoving);
			for (int i=0;i<24;i++) {
				dos.writeShort(gameField[i]);
			}
			dos.writeInt(numberOfRound);
			dos.writeShort(pawnsToDelete);
			dos.writeShort(whiteFiguresInField);
			dos.writeShort(whiteFiguresInBase);
			dos.writeShort(blackFiguresInField);
			dos.writeShort(blackFiguresInBase);
			dos.writeBoolean(lastMoveMadeMuhle);
		} catch (IOException e) {
			e.printStackTrace();
            Log.e("save", " save nineMensMorris error " + e);
            throw new RuntimeException(e);
		}

        boardHistory.saveToFile(dos);
	}
	@Override
	public void loadFromFile(DataInputStream dis) {
		
		
		try {
			gameState = dis.readShort();
			playerMoving =  dis.readShort();
			for (int i=0;i<24;i++) {
				gameField[i] =  dis.readShort();
			}
			numberOfRound = dis.readInt();
			pawnsToDelete = dis.readShort();	
			whiteFiguresInField = dis.readShort();
			whiteFiguresInBase = dis.readShort();
			blackFiguresInField = dis.readShort();
			blackFiguresInBase = dis.readShort();
			lastMoveMadeMuhle = dis.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
            Log.e("save", " load nineMensMorris error " + e);
            throw new RuntimeException(e);
		}
        boardHistory.loadFromFile(dis);
	}

}
