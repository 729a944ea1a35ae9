package com.garrolia.mill.logic;

/**
 * The computer for the standard game. It is the mixed game with one rule more: a player who still
 * has pawns in the base may only place them, not move a pawn on the board.
 */
public class AI9MensMorrisLogic extends AI9MensMorrisMIXEDLogic {

	public AI9MensMorrisLogic(int level) {
		super(level);
	}

	@Override
	public boolean canMovePawnFrom(short sourceIndex, short targetIndex, short[] gameField, short base, short field) {
		return base == 0 && super.canMovePawnFrom(sourceIndex, targetIndex, gameField, base, field);
	}
}
