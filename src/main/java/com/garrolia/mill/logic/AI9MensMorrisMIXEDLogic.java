/*
 * Picks a move for a nine men's morris position on a 24-point board of shorts (0 empty, 1 white, 2
 * black) using a depth-limited minimax search. bestMoveWithGameField loads the player and pawn
 * counts into fields and starts bestMoveGameField, which lists drops and moves, tries each on a
 * copy and recurses through bestMoveGameField2. When a move closes a line of three, the search
 * goes through MakeHitOnGameField so the possible removals of opponent pawns are searched as well.
 * White maximizes and black minimizes one integer rating, and leaves are scored by
 * calculateRatingStageTwo or calculateRatingStageThree. The pawn counters, playerActive,
 * currentLevel and hitsToDeal are shared fields that each step changes before recursing and
 * restores afterwards, so their values match the board being examined.
 */
package com.garrolia.mill.logic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The search keeps all of its working state in fields, so two searches running on one instance
 * would overwrite each other's counters and player.
 */
public class AI9MensMorrisMIXEDLogic implements AILogic {
	// placeMap
	private int AI9MIXEDPM[]={	130, 517,   10, 2068, 40,8272, 160,32833,
							  33280,132354, 2560,529416,10240,2117664,40960,8405376,
							8519680,328192,655360,1312768,2621440,5251072,
							10485760,4292608};
							  
	/**
	 * Holds 16 lines of three point indices, read as triples at status*3 to status*3+2. The mill
	 * detection, removal protection and line scoring all scan these 16 triples.
	 */
	private short AI9MIXEDPL[]= {0, 7, 6,8, 15, 14,16, 23, 22,
						1,9,17,21,13,5,18,19,20,10,11,12,2,3   ,4,
						0,1,2,   8,9,10, 16,17,18,
			 			7,15,23, 19,11,3,22,21,20, 14,13,12,6,5,4};

	
	private short playerActive;		// ->2 = black, ->1 = white
	/**
	 * Base counts the pawns a colour still has to place, and Field counts its pawns on the board.
	 * The search lowers or raises them around each drop or removal and puts them back after the
	 * recursive call returns.
	 */
	private short whitePawnsBase;
	private short whitePawnsField;
	private short blackPawnsBase;
	private short blackPawnsField;
	/**
	 * Search depth limit, fixed by the constructor. Once currentLevel reaches it, a leaf
	 * evaluation is used instead of recursing.
	 */
	private int maximumLevel;
	/**
	 * Current ply, starting at 0. Win and loss scores are multiplied by (10 - currentLevel), so a
	 * shallower win scores higher: at level 2 a win is worth 800000, at level 3 it is worth
	 * 700000.
	 */
	private short currentLevel;
	/**
	 * Number of lines the last tried move completed, set just before MakeHitOnGameField reads it.
	 * A value of 2 means two pawns are removed.
	 */
	private short hitsToDeal;

	/**
	 * Positional weight per point. calculateRatingStageOne and calculateRatingStageTwo add it for
	 * white pawns and subtract it for other pawns.
	 */
	short[] AI9MIXEDPlacesToPoints={
	//	  0,1, 2,3, 4,5, 6,7,8,   9,  10, 11, 12  13  14  15  16,  17,18, 19, 20, 21, 22, 23
		4,6, 4,6, 4,6, 4,6,4,   8,   4, 8, 4, 8, 4, 8, 4,     6,4, 6, 4, 6, 4, 6,};

	/**
	 * Set only by Cancel and the constructor. Each search method returns 0 at entry while it is
	 * set, and bestMoveWithGameField does not clear it.
	 */
	private boolean cancelled;
	private boolean resultReady;

	
	/**
	 * Each tried move is pushed before it is rated and popped after, so the history matches the
	 * current search path while isDraw is checked.
	 */
	BoardHistory boardHistory;
	/**
	 * Written only by bestMoveGameField when a search finishes with at least one legal move.
	 * hitToMakeOne and hitToMakeTwo hold the removal indices chosen with it, or -1.
	 */
	PossibleMoves.SingleMove bestMovePossible;
	private short hitToMakeOne;
	private short hitToMakeTwo;

	/**
	 * Leaf evaluation used once black has fewer than four pawns left in total. A side below three
	 * pawns gives a win or loss score. Otherwise the score charges 100 per white pawn missing from
	 * the board's nine and adds the line score from BlockedPlusPossibleMills.
	 */
	public int calculateRatingStageThree(short[] newGameField)
	{
		int result = 0;
		if ((blackPawnsBase+blackPawnsField < 3))
		{
			result = 100000 * (10 - currentLevel);
		} else if ((whitePawnsBase+whitePawnsField < 3))
		{
			result = -100000 * (10 - currentLevel);
		} else 
		{
			result += (9 - whitePawnsField) * (-100);
			// Blocked-Possible Mills
			result+=BlockedPlusPossibleMills(newGameField);
		}
		return result;
	}

	/**
	 * Scans all 16 lines. A line with no white pawn counts as a possible black mill with two black
	 * pawns and as a formed black mill with three, and three white pawns count as a formed white
	 * mill. Example: one white mill and two open black pairs give 80 - 100 = -20.
	 */
	public int FormedPlusPossiblePlusOpponentFormedMills(short[] field){
		short pawnWhite,pawnBlack,status;
		short blackPossible,blackFormed, result;
		blackFormed=0;
		blackPossible=0;
		result=0;

		for (status = 0; status < 16; status++) {
			pawnBlack = 0;
			pawnWhite = 0;
			for (short a = 0; a < 3; a++) {
				short temp;
				temp = field[AI9MIXEDPL[status * 3 + a]];
				if (temp == 2) {
					pawnBlack++;
				} else if (temp != 0) {
					pawnWhite++;
				}
			}

			if (pawnWhite == 0) {
				if (pawnBlack == 2) {
					blackPossible++;
				} else if (pawnBlack == 3) {
					blackFormed++;
				}
			} else if (pawnWhite == 3) {
				result++;
			}
		}

		return result*80+blackPossible*(-50)+blackFormed*(-70);
	}

	/**
	 * Leaf evaluation for the normal phase. It adds both line scores, so a formed white mill
	 * counts 160 in total, plus the per-point weights and the material.
	 */
	public int calculateRatingStageTwo(short[] newGameField) {
		int i,result=0;
		short spieler=1;
		if ((blackPawnsBase + blackPawnsField) < 3) {
			result = 100000 * (10 - currentLevel);
		} else if ((whitePawnsBase + whitePawnsField) < 3) {
			result = -100000 * (10 - currentLevel);
		} else {
			result+=FormedPlusPossiblePlusOpponentFormedMills(newGameField);
			result += OpponentFormedPlusBlockedMills(newGameField);

			// White pawns add their weight and lose 2 more when no neighbour in AI9MIXEDPM is
			// empty. Any other pawn subtracts its weight.
			for (i=0; i < 24; i++) {
				if (newGameField[i] == spieler) {
					boolean blocked=true;
					for (short pointIndex = 0; pointIndex < 24; pointIndex++) {
						if (((AI9MIXEDPM[i] & (1 << pointIndex)) != 0)&&(newGameField[pointIndex] == 0 ) )
						{
							blocked=false;
						}
					}
					if (blocked) result += -2;
					result += AI9MIXEDPlacesToPoints[i];
				} else if (newGameField[i] != 0) {
					result -= AI9MIXEDPlacesToPoints[i];
				}
			}
			// Each missing white pawn costs 70 and each missing black pawn earns 110. Example: 8
			// white and 7 black in total gives -70 + 220 = 150.
			result += (9 - whitePawnsField - whitePawnsBase) * (-70);
			result += (9 - blackPawnsField - blackPawnsBase) * (110);
		}
		return result;
	}

	// one "blocked mill" ( 3er constellation with two white and one black) count -60
	// one "opponent formed mill" count +80
	public int OpponentFormedPlusBlockedMills(short[] field){
		short pawnWhite,pawnBlack,status;
		short blockedMills, result;
		blockedMills=0;
		result=0;

		for (status = 0; status < 16; status++) {
			pawnBlack = 0;
			pawnWhite = 0;
			for (short a = 0; a < 3; a++) {
				short temp;
				temp = field[AI9MIXEDPL[status * 3 + a]];
				if (temp == 2) {
					pawnBlack++;
				} else if (temp != 0) {
					pawnWhite++;
				}
			}

			// Two white pawns plus one black pawn is the blocked case. Any other mix with a black
			// pawn, or lines with fewer white pawns, adds nothing.
			if (pawnWhite == 2&&pawnBlack==1) {
				blockedMills++;
			} else if (pawnWhite == 3) {
				result++;
			}
		}

		return result*80+blockedMills*(-60);
	}
	
	/**
	 * Same sum as calculateRatingStageTwo without the possible/formed black mill score and without
	 * the blocked-pawn penalty, and without a win or loss check.
	 */
	public int calculateRatingStageOne(short[] newGameField)
	{
		int i;
		short spieler=1;

		int result=OpponentFormedPlusBlockedMills(newGameField);

		for (i=0; i<24; i++)
		{
			if (newGameField[i]==spieler)
			{
				result += AI9MIXEDPlacesToPoints[i];
			} else if (newGameField[i]!=0)
			{
				result -= AI9MIXEDPlacesToPoints[i];
			}
		}
		result += (9-whitePawnsField-whitePawnsBase) * (-70);
		result += (9-blackPawnsField-blackPawnsBase) * (110);
		return result;
	}

	/**
	 * The target must be empty. With no pawns left to place and exactly three on the board, a pawn
	 * may jump to any empty point, otherwise only to a neighbour from AI9MIXEDPM. The source is
	 * not checked here, and callers pass a point holding the active player's pawn.
	 */
	public boolean canMovePawnFrom(short sourceIndex, short targetIndex, short[] gameField, short base, short field)
	{
		boolean result = false;
		
		// no pawn at target place
		if (gameField[targetIndex] == 0)
		{
			if ((base == 0)&&(field == 3))
			{
				result = true;
			} else 
			{
				if ((AI9MIXEDPM[sourceIndex] & (1 << targetIndex)) != 0) result = true;
			}
		}
		return result;
	}

	/**
	 * Counts the lines through index whose three points hold equal values. It expects
	 * gameField[index] to be non-zero, because three empty points would also be equal; callers set
	 * the point to the mover's pawn first, so each match is a newly closed mill of that colour.
	 */
	public short newLinesByAddingPawnIndex(short index, short[] gameField) {
		short result = 0;

		for (int i = 0; i < 16; i++) {
			// Index ist in einer Linie
			if ((AI9MIXEDPL[i * 3] == index) || (AI9MIXEDPL[i * 3 + 1] == index) || (AI9MIXEDPL[i * 3 + 2] == index)) {
				if ((gameField[AI9MIXEDPL[i * 3]] == gameField[AI9MIXEDPL[i * 3 + 1]])
						&& (gameField[AI9MIXEDPL[i * 3]] == gameField[AI9MIXEDPL[i * 3 + 2]])) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * Decides whether the pawn at index may be removed. A pawn standing in a complete line is
	 * protected unless every pawn of its colour is in one.
	 */
	public boolean canKickPawnAtIndex(short index, short[] gameField) {
		boolean result = true;
		short type = gameField[index];
		short pawnsInLines = 0;

		// Counts each pawn of this colour once, breaking after its first complete line, so a pawn
		// in two mills is not counted twice.
		for (short i = 0; i < 24; i++) {
			if (gameField[i] == type) {
				for (short i2 = 0; i2 < 16; i2++) {
					if ((AI9MIXEDPL[i2 * 3] == i) || (AI9MIXEDPL[i2 * 3 + 1] == i) || (AI9MIXEDPL[i2 * 3 + 2] == i)) {
						if ((gameField[AI9MIXEDPL[i2 * 3]] == gameField[AI9MIXEDPL[i2 * 3 + 1]])
								&& (gameField[AI9MIXEDPL[i2 * 3]] == gameField[AI9MIXEDPL[i2 * 3 + 2]])) {
							pawnsInLines++;
							break;
						}
					}
				}
			}
		}
		// Compares against the Field counter, which must equal the pawns of that colour on this
		// board. A value other than 1 is compared with the black counter.
		if (((gameField[index] == 1) && (pawnsInLines == whitePawnsField)) || ((gameField[index] != 1) && (pawnsInLines == blackPawnsField))) {
			// all pawns of this colour are located in formations
		} else { // pawns in formations are protected
			for (short i2 = 0; i2 < 16; i2++) { // check ALL lines
				// is Index in a line?
				if ((AI9MIXEDPL[i2 * 3] == index) || (AI9MIXEDPL[i2 * 3 + 1] == index) || (AI9MIXEDPL[i2 * 3 + 2] == index)) {
					if ((gameField[AI9MIXEDPL[i2 * 3]] == gameField[AI9MIXEDPL[i2 * 3 + 1]]) && (gameField[AI9MIXEDPL[i2 * 3]] == gameField[AI9MIXEDPL[i2 * 3 + 2]])) {
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Searches every removal of opponent pawns after a mill. Each removable pawn is taken off a
	 * copy, and for a double hit each second removable pawn is taken off again. Every result is
	 * rated by recursion with the other player to move, or by leaf evaluation at maximum depth.
	 * White keeps the highest rating and black the lowest. The result is 0 when cancelled or when
	 * no pawn can be removed.
	 */
	public int MakeHitOnGameField(short[] newGameField, short firstHit, short secondHit)
	{
		int bestRating = 0;

		if (cancelled)
		{
		} else 
		{
			short bestRatingIndex = -1;
			short i;
			short[] tempGameField = new short[24];
			short[] tempGameFieldSecondHit = new short[24];
			int tempRating;
			// Kept here, because the search below sets hitsToDeal for its own moves.
			short hits = hitsToDeal;
			// Removal targets the opponent: black to move (2) removes white pawns (1), and
			// otherwise black pawns are removed.
			short hitToUse=2;
			if (playerActive == 2) hitToUse=1;
			for (i=0; i<24; i++)
			{
				if ((newGameField[i] == hitToUse) && (canKickPawnAtIndex(i, newGameField)))
				{
					System.arraycopy(newGameField, 0, tempGameField, 0, tempGameField.length);
					tempGameField[i] = 0;
					if (hitToUse == 2)
					{
						// The counter is lowered before the second-hit scan, so canKickPawnAtIndex
						// sees counts that match tempGameField with the first pawn already gone.
						blackPawnsField --;
					} else {
						whitePawnsField --;
					}
					if (hits == 2)
					{
						for (short i2=0; i2<24; i2++)
						{
							if ((tempGameField[i2] == hitToUse) && (canKickPawnAtIndex(i2, tempGameField)))
							{
								System.arraycopy(tempGameField, 0, tempGameFieldSecondHit, 0, tempGameFieldSecondHit.length);
								tempGameFieldSecondHit[i2] = 0;
								if (hitToUse == 2)
								{
									blackPawnsField --;
								} else {
									whitePawnsField --;
								}
								if (currentLevel<maximumLevel)
								{
									currentLevel++;
									if (playerActive == 2)
									{
										playerActive = 1;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);
										playerActive = 2;
									} else {
										playerActive = 2;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);

										playerActive = 1;
									}
									currentLevel--;
								} else { // Endstufe erreicht, bewertung durchführen
									if ((blackPawnsBase+blackPawnsField) < 4) 
									{
										tempRating = calculateRatingStageThree(tempGameFieldSecondHit);
									} else {
										tempRating = calculateRatingStageTwo(tempGameFieldSecondHit);
									}
								}
								// bestRatingIndex works only as a marker that the first candidate
								// is taken whatever its rating.
								if (((playerActive == 2)&&(tempRating < bestRating))||((playerActive == 1)&&(tempRating > bestRating)) || (bestRatingIndex == -1) ) {
									bestRating=tempRating;
									bestRatingIndex = 0;
								}
								if (hitToUse == 2)
								{
									blackPawnsField ++;
								} else {
									whitePawnsField ++;
								}
							}
						}
						
					} else 
					{
						if (currentLevel<maximumLevel)
						{
							currentLevel++;
							if (playerActive == 2)
							{
								playerActive = 1;
								tempRating = bestMoveGameField2(tempGameField);
								playerActive = 2;
							} else {
								playerActive = 2;
								tempRating = bestMoveGameField2(tempGameField);
								playerActive = 1;
							}
							currentLevel--;
						} else { // Endstufe erreicht, bewertung durchführen
							if ((blackPawnsBase+blackPawnsField) < 4) 
							{
								tempRating = calculateRatingStageThree(tempGameField);
							} else {							
								tempRating = calculateRatingStageTwo(tempGameField);
							}
						}
						if (((playerActive == 2)&&(tempRating < bestRating))||((playerActive == 1)&&(tempRating > bestRating)) || (bestRatingIndex == -1) ) {
							bestRating=tempRating;
							bestRatingIndex = 0;
						}
					}
					// Restores the counter lowered for the first removal, so the next candidate i
					// starts from the caller's counts.
					if (hitToUse == 2)
					{
						blackPawnsField ++;
					} else {
						whitePawnsField ++;
					}
				}
			}
		}
		return bestRating;
	}
	
	/**
	 * Same search as the other overload, and it also records the best removal into
	 * hitFirstSecoundt, which is written only when the rating improves.
	 */
	public int MakeHitOnGameField(short[] newGameField, short[] hitFirstSecoundt)
	{
		int bestRating = 0;

		if (cancelled)
		{
		} else 
		{
			short bestRatingIndex = -1;
			short i;
			short[] tempGameField = new short[24];
			short[] tempGameFieldSecondHit = new short[24];
			int tempRating;
			// Kept here, because the search below sets hitsToDeal for its own moves.
			short hits = hitsToDeal;
			short hitToUse=2;
			if (playerActive == 2) hitToUse=1;
			for (i=0; i<24; i++)
			{
				if ((newGameField[i] == hitToUse) && (canKickPawnAtIndex(i, newGameField)))
				{
					System.arraycopy(newGameField, 0, tempGameField, 0, tempGameField.length);
					tempGameField[i] = 0;
					if (hitToUse == 2)
					{
						blackPawnsField --;
					} else {
						whitePawnsField --;
					}
					if (hits == 2)
					{
						for (short i2=0; i2<24; i2++)
						{
							if ((tempGameField[i2] == hitToUse) && (canKickPawnAtIndex(i2, tempGameField)))
							{
								System.arraycopy(tempGameField, 0, tempGameFieldSecondHit, 0, tempGameFieldSecondHit.length);
								tempGameFieldSecondHit[i2] = 0;
								if (hitToUse == 2)
								{
									blackPawnsField --;
								} else {
									whitePawnsField --;
								}
								if (currentLevel<maximumLevel)
								{
									currentLevel++;
									if (playerActive == 2)
									{
										playerActive = 1;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);
										playerActive = 2;
									} else {
										playerActive = 2;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);

										playerActive = 1;
									}
									currentLevel--;
								} else { // Endstufe erreicht, bewertung durchführen
									if ((blackPawnsBase+blackPawnsField) < 4) 
									{
										tempRating = calculateRatingStageThree(tempGameFieldSecondHit);
									} else {
										tempRating = calculateRatingStageTwo(tempGameFieldSecondHit);
									}
								}
								if (((playerActive == 2)&&(tempRating < bestRating))||((playerActive == 1)&&(tempRating > bestRating)) || (bestRatingIndex == -1) ) {
									// For a double hit, element 0 gets the second index chosen in
									// the scan and element 1 the first. The board after removing
									// both is the same in either order.
									hitFirstSecoundt[0]=i2;
									hitFirstSecoundt[1]=i;

									bestRating=tempRating;
									bestRatingIndex = 0;
								}
								if (hitToUse == 2)
								{
									blackPawnsField ++;
								} else {
									whitePawnsField ++;
								}
							}
						}
						
					} else 
					{
						if (currentLevel<maximumLevel)
						{
							currentLevel++;
							if (playerActive == 2)
							{
								playerActive = 1;
								tempRating = bestMoveGameField2(tempGameField);
								playerActive = 2;
							} else {
								playerActive = 2;
								tempRating = bestMoveGameField2(tempGameField);
								playerActive = 1;
							}
							currentLevel--;
						} else { // Endstufe erreicht, bewertung durchführen
							if ((blackPawnsBase+blackPawnsField) < 4) 
							{
								tempRating = calculateRatingStageThree(tempGameField);
							} else {							
								tempRating = calculateRatingStageTwo(tempGameField);
							}
						}
						if (((playerActive == 2)&&(tempRating < bestRating))||((playerActive == 1)&&(tempRating > bestRating)) || (bestRatingIndex == -1) ) {
							hitFirstSecoundt[0]=i;
							// -1 in element 1 marks that only one pawn is removed.
							hitFirstSecoundt[1]=-1;
							
							bestRating=tempRating;
							bestRatingIndex = 0;
						}
					}
					if (hitToUse == 2)
					{
						blackPawnsField ++;
					} else {
						whitePawnsField ++;
					}
				}
			}
		}
		return bestRating;
	}



	/**
	 * Root of the search. It rates every legal move and keeps all moves tied at the best rating
	 * with their removals in randomMove, then picks one of them and stores it for
	 * bestMoveCalculated. With no legal move it returns the loss score and leaves resultReady
	 * false.
	 */
	public int bestMoveGameField(short[] newGameField) {
		int bestMoveRating = 0;
		int tempRating;

		if (cancelled) {
		} else {
			short[] tempGameField = new short[24];
			short i, i2;
			PossibleMoves possibleMoves = new PossibleMoves();

			int bestMoveIndex = -1;

			short[] hitFirstSecound=new short[]{-1,-1};

			RandomMove randomMove = new RandomMove();

			for (i = 0; i < 24; i++) {
				// While the active player still has pawns to place, each empty point becomes a
				// drop coded as from == to. A point that already holds the player's pawn falls
				// through to the move branch, so step moves are listed during placement too.
				if ((((playerActive == 2) && (blackPawnsBase != 0)) || ((playerActive == 1) && (whitePawnsBase != 0))) // drop
						&& (newGameField[i] == 0)) {
					possibleMoves.AddFrom(i, i);
				} // move
				else if (newGameField[i] == playerActive) {
					for (i2 = 0; i2 < 24; i2++) // possible targets
					{
						if (playerActive == 1) {
							if (canMovePawnFrom(i, i2, newGameField, whitePawnsBase, whitePawnsField)) {
								possibleMoves.AddFrom(i, i2);
							}
						} else {
							if (canMovePawnFrom(i, i2, newGameField, blackPawnsBase, blackPawnsField)) {
								possibleMoves.AddFrom(i, i2);
							}
						}
					}
				}
			}

			if (possibleMoves.count() == 0) {
				// DIE POSITION IST VERLOREN!!! 
				if (playerActive == 1) {
					bestMoveRating = (-100000) * (10 - currentLevel);
				} else {
					bestMoveRating = 100000 * (10 - currentLevel);
				}
			} else {
				PossibleMoves.SingleMove[] moves = possibleMoves.getMoves();
				
				for (short zugIndex = 0; zugIndex < possibleMoves.count(); zugIndex++) {
					hitFirstSecound[0]=-1;
					hitFirstSecound[1]=-1;

					System.arraycopy(newGameField, 0, tempGameField, 0, tempGameField.length);
					// Clearing before setting keeps a drop, where from equals to, on the board.
					tempGameField[moves[zugIndex].from] = 0;
					tempGameField[moves[zugIndex].to] = playerActive;
					
					boardHistory.addFromGameField(tempGameField);
					
					if (boardHistory.isDraw()) {
						// A repeated position found by the history is rated a fixed 1000 for
						// either side, and it is neither searched further nor checked for a mill.
						tempRating=1000;
					} else {

						hitsToDeal = newLinesByAddingPawnIndex(moves[zugIndex].to, tempGameField);

						if (hitsToDeal != 0) // HIT!
						{
							if (playerActive == 1) {
								// For a drop, one pawn moves from base to board only for the
								// duration of the removal search, so the counts seen there include
								// the placed pawn.
								if (moves[zugIndex].from == moves[zugIndex].to) {
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
									whitePawnsField--;
									whitePawnsBase++;
								} else {
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								}
							} else {
								if (moves[zugIndex].from == moves[zugIndex].to) {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
									blackPawnsField--;
									blackPawnsBase++;
								} else {
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								}
							}
						} else
						// no hit
						if (currentLevel < maximumLevel) {
							currentLevel++;
							if (playerActive == 1) {
								playerActive = 2;
								if (moves[zugIndex].from == moves[zugIndex].to) {
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									whitePawnsField--;
									whitePawnsBase++;
								} else {
									tempRating = bestMoveGameField2(tempGameField);
								}
								playerActive = 1;
							} else {
								playerActive = 1;
								if (moves[zugIndex].from == moves[zugIndex].to) {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									blackPawnsField--;
									blackPawnsBase++;
								} else {
									tempRating = bestMoveGameField2(tempGameField);
								}
								playerActive = 2;
							}
							currentLevel--;
						} else { // Endstufe erreicht, bewertung durchführen
							if ((blackPawnsBase + blackPawnsField) < 4) {
								tempRating = calculateRatingStageThree(tempGameField);
							} else {
								tempRating = calculateRatingStageTwo(tempGameField);
							}
						}
					}

					// A strictly better rating restarts the tie list, and an equal one is added to
					// it. hitFirstSecound is the removal found for this move, or -1s without a
					// mill.
					if (((playerActive == 2) && (tempRating < bestMoveRating)) || ((playerActive == 1) && (tempRating > bestMoveRating)) || (bestMoveIndex == -1)) {
						bestMoveRating = tempRating;
						bestMoveIndex = zugIndex;
						randomMove.clear();
						randomMove.addMoveIndex(zugIndex, hitFirstSecound[0], hitFirstSecound[1]);
					} else if (tempRating == bestMoveRating) {
						randomMove.addMoveIndex(zugIndex, hitFirstSecound[0],hitFirstSecound[1]);
					}
					
					boardHistory.deleteLastGameField();
				}
				
				int[] tempIndex = new int[3];
				// Fills tempIndex with a tied move index and the two removal indices that were
				// stored with it.
				randomMove.getRandomMoveIndex(tempIndex);
				
				bestMovePossible = moves[tempIndex[0]];
				hitToMakeOne=(short)tempIndex[1];
				hitToMakeTwo=(short)tempIndex[2];
				resultReady=true;
			}
		}

				
		return bestMoveRating;
	}
	
	
	/**
	 * Resets per-search state before the search, so resultReady turns true only if this search
	 * finishes with a move. The cancelled flag is left as it is.
	 */
	@Override
	public int bestMoveWithGameField(
			short[] newGameField, 
			short player, 
			short whiteBase, short whiteField,
			short blackBase, short blackField,
			BoardHistory history) {
		
		resultReady = false;
		
		playerActive = player;
			
		whitePawnsBase = whiteBase;
		whitePawnsField = whiteField;
		blackPawnsBase = blackBase;
		blackPawnsField = blackField;

		currentLevel = 0;
		hitsToDeal = 0;
		
		boardHistory = history;
		
		return bestMoveGameField(newGameField);
	}
	
	/**
	 * Inner node of the minimax search with the same move generation and rating as
	 * bestMoveGameField. It returns only the best rating and does not track ties or removal
	 * indices.
	 */
	public int bestMoveGameField2(short[] newGameField) {
		int bestMoveRating=0;
		int tempRating;
		
		if (cancelled)
		{
		} else 
		{
			short[] tempGameField = new short[24];		
			short i,i2;
			PossibleMoves possibleMoves=new PossibleMoves();
			
			int  bestMoveIndex=-1;
			
			short[] hitFirstSecound={-1,-1};
	
			for (i=0; i<24; i++) 
			{
				if ((   ((playerActive==2) && (blackPawnsBase!=0))	// drop
				  	|| ((playerActive==1) && (whitePawnsBase!=0)))
					&& (newGameField[i]==0))
				{ 		
					possibleMoves.AddFrom(i, i);
				} else   // move
				if (newGameField[i]== playerActive)
				{
					for (i2 = 0; i2<24; i2++)		// possible targets
					{ 	
						if (playerActive == 1)
						{
							if (canMovePawnFrom(i, i2, newGameField, whitePawnsBase, whitePawnsField))
							{ 
								possibleMoves.AddFrom(i, i2);
							}
						} else 
						{
							if (canMovePawnFrom(i, i2, newGameField, blackPawnsBase, blackPawnsField))
							{ 
								possibleMoves.AddFrom(i, i2);
							}
						}
					}
				}
			}
			
			if (possibleMoves.count() == 0)
			{
				// DIE POSITION IST VERLOREN!!! 
				if (playerActive == 1)
				{
					bestMoveRating=(-100000) * (10 - currentLevel);
				} else {
					bestMoveRating=100000 * (10 - currentLevel);
				}
			} else 
			{
				PossibleMoves.SingleMove[] moves = possibleMoves.getMoves();
				int zugIndex;

				for (zugIndex = 0; zugIndex < possibleMoves.count(); zugIndex++) 
				{
					hitFirstSecound[0]=-1;
					hitFirstSecound[1]=-1;

					System.arraycopy( newGameField, 0, tempGameField, 0, tempGameField.length);
					tempGameField[moves[zugIndex].from] = 0;
					tempGameField[moves[zugIndex].to] = playerActive;
					
					boardHistory.addFromGameField(tempGameField);
					if (boardHistory.isDraw()) 
					{
						tempRating = 1000;
					} else 
					{
						// This value is read by MakeHitOnGameField inside the call below. Any
						// later move in this loop overwrites it, which is why the callee copies it
						// on entry.
						hitsToDeal = newLinesByAddingPawnIndex(moves[zugIndex].to,tempGameField);
						if (hitsToDeal != 0) // HIT!
						{
							if (playerActive==1)
							{
								if (moves[zugIndex].from == moves[zugIndex].to)
								{
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
									whitePawnsField--;
									whitePawnsBase++;
								} else {
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								}
							} else 
							{
								if (moves[zugIndex].from == moves[zugIndex].to)
								{
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
									blackPawnsField--;
									blackPawnsBase++;
								} else {
									tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								}
							}
						} else { // no hit
							// Without a mill the turn passes: the level goes up and the player
							// switches for the recursive call, and both are restored afterwards so
							// the loop continues with the same mover.
							if (currentLevel < maximumLevel) {
								currentLevel++;
								if (playerActive == 1) {
									playerActive = 2;
									if (moves[zugIndex].from == moves[zugIndex].to) 
									{
										whitePawnsBase--;
										whitePawnsField++;
										tempRating = bestMoveGameField2(tempGameField); 
										whitePawnsField--;
										whitePawnsBase++;
									} else {
										tempRating = bestMoveGameField2(tempGameField);
									}  
									playerActive = 1;
								} else {
									playerActive = 1;
									if (moves[zugIndex].from == moves[zugIndex].to) 
									{
										blackPawnsBase--;
										blackPawnsField++;
										tempRating = bestMoveGameField2(tempGameField);
										blackPawnsField--;
										blackPawnsBase++;
									} else {
										tempRating = bestMoveGameField2(tempGameField);
									}
									playerActive = 2;
								}
								currentLevel--;
							} else { // Endstufe erreicht, bewertung durchführen
								// Below four black pawns in total, the endgame evaluation is used.
								if ((blackPawnsBase + blackPawnsField) < 4) {
									tempRating = calculateRatingStageThree(tempGameField);
								} else {
									tempRating = calculateRatingStageTwo(tempGameField);									
								}
							}
						}
					}
					if (((playerActive == 2) && (tempRating < bestMoveRating)) || ((playerActive == 1) && (tempRating > bestMoveRating)) || (bestMoveIndex == -1)) {
						bestMoveRating = tempRating;
						bestMoveIndex = zugIndex;
					}
					
					boardHistory.deleteLastGameField();
				}
			}
		}
		return bestMoveRating;
	}
	public PossibleMoves.SingleMove bestMoveCalculated()
	{
		return bestMovePossible;
	}

	public short FirstHitToDeal()
	{
		return hitToMakeOne;
	}

	public short SecondHitToDeal()
	{
		return hitToMakeTwo;
	}
		
	public boolean resultReady()
	{
		return resultReady;
	}

	/**
	 * Only sets the flag. Loops already running keep going, but every later call into the search
	 * methods returns 0 at once.
	 */
	public void Cancel()
	{
		cancelled = true;
	}

	public boolean Cancelled()
	{
		return cancelled;
	}
	
	/**
	 * resultReady and cancelled start false. The search depth can only be set here.
	 */
	public AI9MensMorrisMIXEDLogic(int level)
	{
		maximumLevel = level;
		resultReady=false;
		cancelled=false;
	}

	@Override
	public void saveToFile(DataOutputStream dataOutputStream) {
	}

	@Override
	public void loadFromFile(DataInputStream dataInputStream) {
	}
	//-60 for a "blocked" mill and -50 for a "possible" mill
	private int BlockedPlusPossibleMills(short[] field){
		short pawnWhite,pawnBlack,status;
		short blockedMills, possibleMills;
		blockedMills=0;
		possibleMills=0;

		for (status = 0; status < 16; status++) {
			pawnBlack = 0;
			pawnWhite = 0;
			for (short a = 0; a < 3; a++) {
				short temp;
				temp = field[AI9MIXEDPL[status * 3 + a]];
				if (temp == 2) {
					pawnBlack++;
				} else if (temp != 0) {
					pawnWhite++;
				}
			}

			if (pawnWhite == 0) {
				if (pawnBlack == 2) {
					possibleMills++;
				}
			} else if (pawnWhite == 2) {
				if (pawnBlack == 1) {
					blockedMills++;
				}
			}
		}

		return possibleMills*(-50) + blockedMills*(-60);
	}
}
