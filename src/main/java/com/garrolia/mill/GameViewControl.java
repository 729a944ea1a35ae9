/*
 * Drives a game between the player and the computer by joining the rules logic, the AI and the
 * pawn animations. prepareViewStartingPlayer must run first, because it creates the logic object
 * that every other method reads. When black is to move and no deletion is pending,
 * computerMoveIfEnabled builds a new AIControl and starts its search. It then busy-waits 1000 ms
 * and applies the best move to both the pawn views and the logic. Any capture follows with 500 ms
 * busy-waits before the first and second kick. All of this blocks the calling thread.
 */
package com.garrolia.mill;

import android.util.Log;

import com.garrolia.mill.logic.AIControl;
import com.garrolia.mill.logic.MuhleLogic;
import com.garrolia.mill.logic.PossibleMoves;
import com.garrolia.mill.logic.nineMensMorrisCEYLONLogic;
import com.garrolia.mill.logic.nineMensMorrisLogic;
import com.garrolia.mill.logic.nineMensMorrisMIXEDLogic;

public class GameViewControl {
	public AIControl aicontrol;
	public MuhleLogic logic;
	private Objects objects;
	private Pawns[] pawn;
	private boolean computerEnabled;
	private boolean calculateComputerMoveBool,computerMakeFirstHitEndedBool,
					computerMakeSecondHitBool;
	private long calculateComputerMoveTime,computerMakeFirstHitEndedTime,
					computerMakeSecondHitTime;
	private short computerLevel, computerGameVariation,player;
	
	/**
	 * logic and aicontrol stay null until prepareViewStartingPlayer and calculateComputerMove
	 * assign them.
	 */
	GameViewControl(Objects o, Pawns[] p){
		objects=o;
		pawn=p;
	}

	/**
	 * Kicks the first drawn pawn whose field equals the AI's second capture and that logic allows
	 * to be removed. The logic is updated only if animationKick returns true, and at most one pawn
	 * is handled.
	 */
	public void computerMakeSecondHit(){
		for(int i=0;i<pawn.length;i++){
			if(aicontrol.secondHit() == pawn[i].getNumberOfField()
					&& logic.canKickPawnAtIndex( (short) pawn[i].getNumberOfField())
					&& pawn[i].isDraw()
					) {
				Log.i("kick", " ai secound hit kick index " +i);
				if (pawn[i].animationKick(i)) {
					Log.i("kick", " ai secound hit kick index anfter " +i);
					logic.deletedPawnAtIndex(aicontrol.secondHit());
				} else {
					Log.e("kick", " ai secound animationKickNotEnded");
				}
				break;
			}
		}	
	}
	
	/**
	 * A secondHit of -1 means no second capture. Otherwise the loop spins the CPU for 500 ms
	 * before kicking.
	 */
	public void computerMakeFirstHitEnded(){
		if(aicontrol.secondHit() != -1){
			computerMakeSecondHitTime=System.currentTimeMillis();
			computerMakeSecondHitBool=false;
			while (!computerMakeSecondHitBool){
				Log.i("ZZ", " computerMakeSecondHit");
				if((System.currentTimeMillis() - computerMakeSecondHitTime) > (500) ){
					computerMakeSecondHit();
					computerMakeSecondHitBool=true;
				}
			}
		}
	}
	/**
	 * Uses the same matching rule as the second hit. The 500 ms wait starts at the top of this
	 * method, so time spent on the kick counts toward it.
	 */
	public void computerMakeFirstHit(){

		computerMakeFirstHitEndedTime=System.currentTimeMillis();
		for(int i=0;i<pawn.length;i++){
			if(aicontrol.firstHit() == pawn[i].getNumberOfField()
					&& logic.canKickPawnAtIndex( (short) pawn[i].getNumberOfField())
					&& pawn[i].isDraw()
					) {
				Log.i("kick", " ai first hit kick index " +i);
				if (pawn[i].animationKick(i)) {

					logic.deletedPawnAtIndex(aicontrol.firstHit());
				} else {
					Log.e("kick", " ai first animationKickNotEnded");
				}
				break;
			}
		}


		computerMakeFirstHitEndedBool=false;
		while (!computerMakeFirstHitEndedBool){
			if((System.currentTimeMillis() - computerMakeFirstHitEndedTime) > (500)){
				Log.i("ZZ", " computerMakeFirstHitEnded");
				computerMakeFirstHitEnded();
				computerMakeFirstHitEndedBool=true;
			}
		}
	}
	public void finishCalculatingComputerMove(){
		
		// If the search was cancelled or has not finished within the 1000 ms wait, no move is
		// applied this turn.
		if((aicontrol.Cancelled())
			||(!aicontrol.resultReady())){
			return;
		}

		boolean moveToField=false; 
		PossibleMoves.SingleMove move = aicontrol.bestMoveCalculated();
            
     // Check for move to empty field
        if (move.from == move.to) {
            moveToField = true;

            for (short i = 0; i < Consts.NUMBER_OF_PAWNS; i++)
            {
                if (!objects.boardFields[i + Consts.NUMBER_OF_BOARD_FIELDS].isFieldEmpty() && pawn[i].getPawnColor() == Consts.MovingPlayerBlack)
                {
                    move.from = i;
                    break;
                }
            }
        }

        
     // Move computer's pawn
        for (int i=0;i< pawn.length;i++){
			// Placed pawns sit on field from+24, and logic is told the source was -1 because the
			// pawn came from the base, not from a board field.
			if(( moveToField)&& (pawn[i].getNumberOfField() == move.from 
					+  Consts.NUMBER_OF_BOARD_FIELDS)
					&& pawn[i].isDraw()
					) {
				pawn[i].animatedMove( move.from +  Consts.NUMBER_OF_BOARD_FIELDS, move.to);
				pawn[i].changePos(move.from +  Consts.NUMBER_OF_BOARD_FIELDS, move.to);
				logic.movedPawnFrom((short) -1,move.to);
				break;
			}else if((!moveToField)&& (pawn[i].getNumberOfField() == move.from )
					&& pawn[i].isDraw()
					){
				pawn[i].animatedMove( move.from, move.to);
				pawn[i].changePos(move.from, move.to);
				logic.movedPawnFrom(move.from, move.to);
				break;
			}
		}	
        
        // A firstHit of -1 means the move closed no mill, so nothing is kicked.
        if(aicontrol.firstHit() != -1){
 			computerMakeFirstHit();
        }
		 
	}
	public void calculateComputerMoveWithArguments(){
	
        // Passes a snapshot of the logic's board, mover and pawn counts, together with the static
        // board history shared through MuhleLogic.
        aicontrol.calculateComputerMoveWithActualGameField(logic.gameField(),
                logic.playerMoving(),
                logic.whitePawnsInBase(),
                logic.whitePawnsInField(),
                logic.blackPawnsInBase(),
                logic.blackPawnsInField(),
                MuhleLogic.boardHistory);
	}
		
	public void calculateComputerMove(){
		calculateComputerMoveTime = System.currentTimeMillis();
		// A fresh AIControl is made for every computer move, so no search state carries over
		// between turns.
		aicontrol = new AIControl(9,computerLevel,computerGameVariation);
		calculateComputerMoveWithArguments();
		
		calculateComputerMoveBool=false;
		while (!calculateComputerMoveBool){
			if((System.currentTimeMillis() - calculateComputerMoveTime) > (1000)){
				Log.i("ZZ", " finishCalculatingComputerMove");
				finishCalculatingComputerMove();
				calculateComputerMoveBool=true;
			}
		}
	}
	public void computerMoveIfEnabled() {
		// The computer only ever plays black, and it waits while a deletion by the mover is still
		// pending.
		if (computerEnabled && logic.playerMoving() == Consts.MovingPlayerBlack && !logic.playerDeleting()) {
            calculateComputerMove();
        }
	}
	public void setComputerEnabled(boolean enabled, short level, short gameVariation) {
		computerEnabled=enabled;
		computerLevel=level;
		computerGameVariation=gameVariation;
	}
	public void SelectPossibleActions() {
		if (logic.playerDeleting()) {
			if (logic.playerMoving() == Consts.MovingPlayerWhite){
			}
        }
        else
        {
            if (logic.gameState() == Consts.GameStateSetup)
            {
            	if (logic.playerMoving() == Consts.MovingPlayerWhite){
				}
            }
            else if (logic.gameState() == Consts.GameStateMove)
            {
            	if (logic.playerMoving() == Consts.MovingPlayerWhite){
				}
            }
            else if (logic.gameState() == Consts.GameStateSetupOrMove
            		&& logic.playerMoving() == Consts.MovingPlayerWhite)
            {
            }
        }
		
	}
	/**
	 * An unknown variation leaves logic unchanged, which stays null if no variation was set
	 * before.
	 */
	public void prepareViewStartingPlayer(short startingPlayer, short GameVariation) {
        player = startingPlayer;
        switch (GameVariation)
        {
            case Consts.GAME_VARIATION_STANDARD:
                logic = new nineMensMorrisLogic(player);
                break;
            case Consts.GAME_VARIATION_MIXED:
            	logic = new nineMensMorrisMIXEDLogic(player);
                break;
            case Consts.GAME_VARIATION_CEYLON:
            	logic = new nineMensMorrisCEYLONLogic(player);
                break;
            default:
                break;
        }
	}

	
}
