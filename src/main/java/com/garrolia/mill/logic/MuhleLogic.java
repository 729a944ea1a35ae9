/*
 * Contract for a game's rules and state: moves and removals are checked with the can methods,
 * reported with movedPawnFrom and deletedPawnAtIndex, and the board, counts, state and round read
 * back.
 */
package com.garrolia.mill.logic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface MuhleLogic {
	
    /**
     * A field in an interface is static and final, so this one BoardHistory is shared by every
     * implementation.
     */
    public BoardHistory boardHistory = new BoardHistory();
    public void setNumberOfRound(int n);
    public boolean canMovePawnFrom(short source, short destination);
    public boolean canKickPawnAtIndex(short index);
    public void movedPawnFrom(short source, short destination);
    public void deletedPawnAtIndex(short index);
    public short playerMoving(); 
    public short[] gameField();
    public short whitePawnsInBase();
    public short whitePawnsInField();
    public short blackPawnsInBase();
    public short blackPawnsInField();
    public short gameState();
    public int getNumberOfRound();
    public boolean lastMoveMadeMuhle();
    public boolean playerDeleting();
    public void saveToFile(DataOutputStream dos);
    public void loadFromFile(DataInputStream dis);



}
