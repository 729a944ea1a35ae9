/*
 * Contract for a computer player: bestMoveWithGameField takes the board, side to move and pawn
 * counts, and the result is then read through the other methods.
 */
package com.garrolia.mill.logic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface AILogic {
	short FirstHitToDeal();
	short SecondHitToDeal();
	PossibleMoves.SingleMove bestMoveCalculated();
	int bestMoveWithGameField(short[] field, short player, short whiteIn, short whiteOn, short blackIn, short blackOn, BoardHistory boardHty);
	void saveToFile(DataOutputStream dos);
	void loadFromFile(DataInputStream dis);
    void Cancel();
    boolean Cancelled();
    boolean resultReady();
}
