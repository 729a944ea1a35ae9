package com.garrolia.mill.logic;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.garrolia.mill.logic.PossibleMoves.SingleMove;

/**
 * This class implements the computer opponent.
 * 
 */
public class AI9MensMorrisCEYLONLogic implements AILogic {
	PossibleMoves.SingleMove bestMovePossible;
	private short whitePawnsField, whitePawnsBase, blackPawnsField, blackPawnsBase, playerActive,
			currentLevel;
	/**
	 * Neighbour bitmasks: bit j of entry i is set when a pawn may slide from point i to point j.
	 * The table is symmetric; for example entry 9 holds bits 1, 8, 10 and 17, and entry 1 holds
	 * bit 9.
	 */
	private int AI9CEYLONPM[] = { 
			(1 << 1) + (1 << 7), // 0
			(1 << 0) + (1 << 9) + (1 << 2), // 1
			(1 << 1) + (1 << 3), // 2
			(1 << 2) + (1 << 4) + (1 << 11), // 3
			(1 << 3) + (1 << 5), // 4
			(1 << 4) + (1 << 6) + (1 << 13), // 5
			(1 << 5) + (1 << 7), // 6
			(1 << 0) + (1 << 6) + (1 << 15), // 7
			(1 << 9) + (1 << 15), // 8
			(1 << 1) + (1 << 8) + (1 << 10) + (1 << 17), // 9
			(1 << 9) + (1 << 11), // 10
			(1 << 3) + (1 << 10) + (1 << 12) + (1 << 19), // 11
			(1 << 11) + (1 << 13), // 12
			(1 << 5) + (1 << 12) + (1 << 14) + (1 << 21), // 13
			(1 << 13) + (1 << 15), // 14
			(1 << 7) + (1 << 8) + (1 << 14) + (1 << 23), // 15
			(1 << 17) + (1 << 23), // 16
			(1 << 9) + (1 << 16) + (1 << 18), // 17
			(1 << 17) + (1 << 19), // 18
			(1 << 11) + (1 << 18) + (1 << 20), // 19
			(1 << 19) + (1 << 21), // 20
			(1 << 13) + (1 << 20) + (1 << 22), // 21
			(1 << 21) + (1 << 23), // 22
			(1 << 15) + (1 << 16) + (1 << 22), // 23
	};

	/**
	 * Sixteen lines of three point indices, stored flat: line k uses entries 3k to 3k+2. The first
	 * eight groups and the last eight groups each cover all 24 points once, so every point lies on
	 * exactly two lines.
	 */
	private short[] AI9CEYLONPL = {
			0, 7, 6, // 0
			8, 15, 14, // 1
			16, 23, 22, // 2
			1, 9, 17, // 3
			21, 13, 5, // 4
			18, 19, 20, // 5
			10, 11, 12, // 6
			2, 3, 4, // 7

			0, 1, 2, // 8
			8, 9, 10, // 9
			16, 17, 18, // 10
			7, 15, 23, // 11
			19, 11, 3, // 12
			22, 21, 20, // 13
			14, 13, 12, // 14
			6, 5, 4, // 15
	};

	/**
	 * Positional weight per point, equal to twice its number of neighbours in AI9CEYLONPM: points
	 * with two neighbours score 4, with three score 6, and points 9, 11, 13 and 15 with four score
	 * 8.
	 */
	private short[] AI9CEYLONPlacesToPoints = { 4, 6, 4, 6, 4, 6, 4, 6, 4, 8, 4, 8, 4, 8, 4, 8, 4, 6,
			4, 6, 4, 6, 4, 6, };
	private int maximumLevel;
	private boolean resultReady, cancelled;
	private short hitToMakeOne, hitToMakeTwo, hitsToDeal;
	BoardHistory boardHistory;
	private int timeDiffSeconds;

	/**
	 * Constructor of class AI9MensMorrisCEYLONLogic
	 * 
	 * @param level
	 *            The depth of moves to think about.
	 */
	public AI9MensMorrisCEYLONLogic(int level) {
		// set attributes
		maximumLevel = level;
		resultReady = false;
		cancelled = false;
		boardHistory = new BoardHistory();

	}

	/**
	 * Calculates the sum of all blocked and all possible mills, rates them and
	 * gives the result back.
	 * 
	 * @param field
	 *            The current game field
	 * @return The sum of all blocked and possible mills on the field multiplied
	 *         with the rating values
	 */
	private int BlockedPlusPossibleMills(short[] field) {
		short blocked = 0, possibleMills = 0, ones, twos, temp;
		for (short line = 0; line < 16; line++) {
			ones = twos = 0;
			for (short j = 0; j < 3; j++) {
				temp = field[AI9CEYLONPL[line * 3 + j]];
				if (temp == 2)
					twos++;
				else if (temp != 0)
					ones++;
			}
			if (ones == 0) {
				if (twos == 2)
					possibleMills++;
			} else if (ones == 2) {
				if (twos == 1)
					blocked++;
			}
		}
		// A line with two player-2 pawns and an empty third counts -50. A line of two player-1
		// pawns and one player-2 pawn counts -60. One of each gives -110.
		return blocked * -60 + possibleMills * -50;
	}

	private int calculateRatingStageThree(short[] newGameField) {

		int result = 0;
		// The win check reads the counters, not the field, so callers must keep them in step. An
		// earlier win scores higher: 1,000,000 at level 0 and 700,000 at level 3. The factor keeps
		// its sign only while currentLevel is below 10.
		if (blackPawnsField < 3) // If white has won
			return 100000 * (10 - currentLevel);
		else if (whitePawnsField < 3) // If black has won
			return -100000 * (10 - currentLevel);
		else {
			// Each player-1 pawn missing from nine costs 100; with 4 on the field that is -500.
			result += (9 - whitePawnsField) * -100;

			result += BlockedPlusPossibleMills(newGameField);
		}

		return result;
	}

	private int FormedPlusPossiblePlusOpponentFormedMills(short[] field) {
		short ones, twos, temp, opponentFormed = 0, threeInRow = 0, twoInRow = 0;
		for (short line = 0; line < 16; line++) {
			ones = twos = 0;
			for (short j = 0; j < 3; j++) {
				temp = field[AI9CEYLONPL[line * 3 + j]];
				if (temp == 2)
					twos++;
				else if (temp != 0)
					ones++;
			}
			if (ones == 0) {
				if (twos == 2)
					twoInRow++;
				else if (twos == 3)
					threeInRow++;
			} else if (ones == 3) {
				opponentFormed++;

			}
		}
		// +80 per full player-1 line, -50 per line of two player-2 pawns with an empty third, -70
		// per full player-2 line.
		return opponentFormed * 80 + twoInRow * -50 + threeInRow * -70;
	}

	private int calculateRatingStageTwo(short[] newGameField) {
		int result = 0;
		short player = 1;
		if (blackPawnsField < 3) // If white has won
			return 100000 * (10 - currentLevel);
		else if (whitePawnsField < 3) // If black has won
			return -100000 * (10 - currentLevel);
		else {
			result += FormedPlusPossiblePlusOpponentFormedMills(newGameField);
			for (short i = 0; i < 24; i++) {
				if (newGameField[i] == player) {
					// A player-1 pawn with no empty neighbour costs 2.
					boolean blocked = true;
					for (short j = 0; j < 24; j++) {
						if ((AI9CEYLONPM[i] & 1 << j) != 0) {
							if (newGameField[j] == 0) {
								blocked = false;
							}
						}

					}
					if (blocked) {
						result -= 2;
					}
				}
			}
			// For missing pawns, white with 7 on the field gives -140 and black with 6 gives +330.
			result += (9 - whitePawnsField) * -70;
			result += (9 - blackPawnsField) * 110;

		}
		return result;
	}

	/**
	 * Calculates the sum of blocked mills opponent formed mills, rates them and
	 * gives the result back.
	 * 
	 * @param field
	 *            The current game field
	 * @return The sum of all blocked and opponent formed mills on the field
	 *         multipied with the rating values
	 */
	private int OpponentFormedPlusBlockedMills(short[] field) {
		short ones, twos, temp, opponentFormed = 0, blockedMills = 0;
		for (short line = 0; line < 16; line++) {
			ones = twos = 0;
			for (short j = 0; j < 3; j++) {
				temp = field[AI9CEYLONPL[line * 3 + j]];
				if (temp == 2)
					twos++;
				else if (temp != 0)
					ones++;
			}

			if (ones == 2) {
				if (twos == 1)
					blockedMills++;
			} else if (ones == 3) {
				opponentFormed++;

			}
		}
		// +80 per full player-1 line, -60 per line of two player-1 pawns and one player-2 pawn.
		return opponentFormed * 80 + blockedMills * -60;
	}

	/**
	 * Calculates the rating of the given game field for the first stage. This
	 * means:
	 * 
	 * Based on our opponents formed mills, our blocked mills and the sum of all
	 * points on the field, the rating value gets calculated.
	 * 
	 * @param newGameField
	 *            The game field to rate
	 * @return the rating for the given game field for stage 1
	 */
	private int calculateRatingStageOne(short[] newGameField) {
		int result = OpponentFormedPlusBlockedMills(newGameField);
		short player = 1;
		// Player-1 pawns add their point weight and all others subtract it; a player-1 pawn on
		// point 9 adds 8.
		for (short i = 0; i < 24; i++) {
			if (newGameField[i] == player)
				result += AI9CEYLONPlacesToPoints[i];
			else if (newGameField[i] != 0)
				result -= AI9CEYLONPlacesToPoints[i];
		}
		// Pawns neither in base nor on the field count as lost. White with 3 in base and 5 on the
		// field has lost one, giving -70; one lost black pawn gives +110.
		result += (9 - whitePawnsField - whitePawnsBase) * -70;
		result += (9 - blackPawnsField - blackPawnsBase) * 110;
		return result;
	}

	/***
	 * Can a pawn on the current field move to the proposed point ?
	 * 
	 * @param fromIndex
	 *            The index on the gamefield to move from
	 * @param toIndex
	 *            The index on the gamefield to move to
	 * @param newGameField
	 *            The current game field
	 * @param pawnsSet
	 *            The number of pawns which have been set
	 * @param pawnsOnField
	 *            The Number of pawns currently laying on the field
	 * @return True if the pawn can move to the point
	 */
	private boolean canMovePawnFrom(short fromIndex, short toIndex, short[] newGameField,
			short pawnsSet, short pawnsOnField) {
		boolean retval = false;
		if (newGameField[toIndex] == 0) {
			// With no pawns left to set and exactly three on the field, a pawn may jump to any
			// empty point; otherwise it may only move to a neighbour.
			if (pawnsSet == 0 && pawnsOnField == 3)
				retval = true;
			else if ((AI9CEYLONPM[fromIndex] & (1 << toIndex)) != 0)
				retval = true;
		}
		return retval;
	}

	/***
	 * If we add a pawn to a specified point, how many lines do we get ?
	 * 
	 * @param pointIndex
	 *            The point (index) the pawn is added to
	 * @param newGameField
	 *            The current game field
	 * @return The number of lines we gain when adding a pawn to the point (index)
	 */
	private short newLinesByAddingPawnIndex(short pointIndex, short[] newGameField) {
		short result = 0;
		for (int i = 0; i < 16; i++) {
			// Counts the lines through pointIndex whose three points hold the same value. It is
			// called after the pawn is set, so a match means a full line of the mover. Every point
			// lies on exactly two lines, so the result is 0, 1 or 2, which is why at most two hits
			// are dealt.
			if ((AI9CEYLONPL[i * 3] == pointIndex || AI9CEYLONPL[i * 3 + 1] == pointIndex || AI9CEYLONPL[i * 3 + 2] == pointIndex)
					&& newGameField[AI9CEYLONPL[i * 3]] == newGameField[AI9CEYLONPL[i * 3 + 1]]
					&& newGameField[AI9CEYLONPL[i * 3]] == newGameField[AI9CEYLONPL[i * 3 + 2]])
				result++;
		}
		return result;
	}

	/***
	 * Can we remove the pawn at the specified point from the field ?
	 * 
	 * @param index
	 *            Index of the point to remove the pawn from
	 * @param newGameField
	 *            The current game field
	 * @return True if the pawn at the specified point may be removed. A pawn
	 *         inside a line may only be removed if all pawns of its colour are
	 *         inside lines.
	 */
	private boolean canKickPawnAtIndex(short index, short[] newGameField) {
		boolean kickable = true;
		short type = newGameField[index];
		short pawnsInLines = 0;
		for (short i = 0; i < 24; i++) {
			if (newGameField[i] == type) {
				for (short j = 0; j < 16; j++) {
					if ((AI9CEYLONPL[j * 3] == i || AI9CEYLONPL[j * 3 + 1] == i || AI9CEYLONPL[j * 3 + 2] == i)
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 1]]
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 2]]) {
						// The break counts a pawn at most once, even when it sits on two full
						// lines.
						pawnsInLines++;
						break;
					}
				}
			}
		}
		if (newGameField[index] == 1) {
			// The comparison relies on whitePawnsField matching the number of player-1 pawns on
			// the field. A pawn in a full line is protected unless every pawn of its colour is in
			// one.
			if (pawnsInLines != whitePawnsField)
				for (short j = 0; j < 16; j++) {
					if ((AI9CEYLONPL[j * 3] == index || AI9CEYLONPL[j * 3 + 1] == index || AI9CEYLONPL[j
							* 3 + 2] == index)
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 1]]
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 2]]) {
						kickable = false;
						break;
					}
				}
		} else {
			if (pawnsInLines != blackPawnsField)
				for (short j = 0; j < 16; j++) {
					if ((AI9CEYLONPL[j * 3] == index || AI9CEYLONPL[j * 3 + 1] == index || AI9CEYLONPL[j
							* 3 + 2] == index)
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 1]]
							&& newGameField[AI9CEYLONPL[j * 3]] == newGameField[AI9CEYLONPL[j * 3 + 2]]) {
						kickable = false;
						break;
					}
				}
		}
		return kickable;
	}

	/**
	 * Removes one or two opponent pawns from the field one after the other and
	 * then calls bestMoveGameField2(tempGameField) at the next level (or rates the
	 * field directly) to get the rating.
	 * 
	 * @param newGameField
	 *            The current game field
	 * @param firstHit
	 *            Unused
	 * @param secondHit
	 *            Unused
	 * @return The rating of the best hit
	 */
	private int MakeHitOnGameField(short[] newGameField, short firstHit, short secondHit) {
		if (cancelled)
			return 0;

		int bestMoveRating = 0;
		int tempRating;
		// Kept here, because the search below sets hitsToDeal for its own moves.
		short hits = hitsToDeal;
		boolean bestFound = false;
		short[] tempGameField = new short[24];
		short[] tempGameFieldSecondHit = new short[24];
		short type;
		short phase;

		// The pawns removed belong to the player who is not active.
		if (playerActive == 2)
			type = 1;
		else
			type = 2;
		// Phase 1 (placing) lasts while the active player still has pawns in base.
		if (playerActive == 1)
			if (whitePawnsBase == 0)
				phase = 2;
			else
				phase = 1;
		else if (blackPawnsBase == 0)
			phase = 2;
		else
			phase = 1;

		for (short i = 0; i < 24; i++) {
			if (newGameField[i] == type) {
				if (canKickPawnAtIndex(i, newGameField)) {

					// Make hit on gamefield
					System.arraycopy(newGameField, 0, tempGameField, 0,
							newGameField.length);
					// Each removal lowers the counter of the hit colour and the matching increment
					// below restores it. The rating functions read the counters instead of
					// counting the field, so they see the pawns that are left.
					tempGameField[i] = 0;
					if (type == 2)
						blackPawnsField--;
					else
						whitePawnsField--;
					// With two hits, every ordered pair of removable pawns is rated, so both
					// orders of the same two removals are tried. The second pawn must be removable
					// on the field after the first hit.
					if (hits == 2) {
						for (short j = 0; j < 24; j++) {
							if (tempGameField[j] == type) {
								if (canKickPawnAtIndex(j, tempGameField)) {

									// Make hit on gamefield
									System.arraycopy(tempGameField, 0,
											tempGameFieldSecondHit, 0,
											tempGameField.length);
									tempGameFieldSecondHit[j] = 0;
									if (type == 2)
										blackPawnsField--;
									else
										whitePawnsField--;

									if (currentLevel < maximumLevel) {
										currentLevel++;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);
										currentLevel--;
									} else if (phase == 1) {
										tempRating = calculateRatingStageOne(tempGameFieldSecondHit);
									} else if (blackPawnsField < 4) {
										tempRating = calculateRatingStageThree(tempGameFieldSecondHit);
									} else {
										tempRating = calculateRatingStageTwo(tempGameFieldSecondHit);
									}
									// bestFound makes the first rated hit the starting best
									// instead of the initial 0. If no pawn can be removed, the
									// result stays 0.
									if ((playerActive == 2 && tempRating < bestMoveRating)
											|| (playerActive == 1 && tempRating > bestMoveRating)
											|| !bestFound) {
										bestFound = true;
										bestMoveRating = tempRating;
									}
									if (type == 2)
										blackPawnsField++;
									else
										whitePawnsField++;
								}
							}

						}
					} else {
						if (currentLevel < maximumLevel) {
							currentLevel++;
							tempRating = bestMoveGameField2(tempGameField);
							currentLevel--;
						} else if (phase == 1) {
							tempRating = calculateRatingStageOne(tempGameField);
						} else if (blackPawnsField < 4) {
							tempRating = calculateRatingStageThree(tempGameField);
						} else {
							tempRating = calculateRatingStageTwo(tempGameField);
						}

						if ((playerActive == 2 && tempRating < bestMoveRating)
								|| (playerActive == 1 && tempRating > bestMoveRating) || !bestFound) {
							bestFound = true;
							bestMoveRating = tempRating;
						}
					}
					if (type == 2)
						blackPawnsField++;
					else
						whitePawnsField++;
				}

			}
		}
		return bestMoveRating;
	}

	/**
	 * Removes one or two opponent pawns from the field one after the other and
	 * then calls bestMoveGameField2(tempGameField) at the next level (or rates the
	 * field directly) to get the rating.
	 * 
	 * @param newGameField
	 *            The current game field
	 * @param hitFirstSecound
	 *            Receives the indices of the best first and second hit (-1 if
	 *            there is no second hit)
	 * @return The rating of the best hit
	 */
	private int MakeHitOnGameField(short[] newGameField, short[] hitFirstSecound) {
		if (cancelled)
			return 0;

		int bestMoveRating = 0;
		int tempRating;
		// Kept here, because the search below sets hitsToDeal for its own moves.
		short hits = hitsToDeal;
		boolean bestFound = false;
		short[] tempGameField = new short[24];
		short[] tempGameFieldSecondHit = new short[24];
		short type;
		short phase;

		if (playerActive == 2)
			type = 1;
		else
			type = 2;
		if (playerActive == 1)
			if (whitePawnsBase == 0)
				phase = 2;
			else
				phase = 1;
		else if (blackPawnsBase == 0)
			phase = 2;
		else
			phase = 1;

		for (short i = 0; i < 24; i++) {
			if (newGameField[i] == type) {
				if (canKickPawnAtIndex(i, newGameField)) {

					// Make hit on gamefield
					System.arraycopy(newGameField, 0, tempGameField, 0,
							newGameField.length);
					tempGameField[i] = 0;
					if (type == 2)
						blackPawnsField--;
					else
						whitePawnsField--;
					if (hits == 2) {
						for (short j = 0; j < 24; j++) {
							if (tempGameField[j] == type) {
								if (canKickPawnAtIndex(j, tempGameField)) {

									// Make hit on gamefield
									System.arraycopy(tempGameField, 0,
											tempGameFieldSecondHit, 0,
											tempGameField.length);
									tempGameFieldSecondHit[j] = 0;
									if (type == 2)
										blackPawnsField--;
									else
										whitePawnsField--;

									if (currentLevel < maximumLevel) {
										currentLevel++;
										tempRating = bestMoveGameField2(tempGameFieldSecondHit);
										currentLevel--;
									} else if (phase == 1) {
										tempRating = calculateRatingStageOne(tempGameFieldSecondHit);
									} else if (blackPawnsField < 4) {
										tempRating = calculateRatingStageThree(tempGameFieldSecondHit);
									} else {
										tempRating = calculateRatingStageTwo(tempGameFieldSecondHit);
									}
									if ((playerActive == 2 && tempRating < bestMoveRating)
											|| (playerActive == 1 && tempRating > bestMoveRating)
											|| !bestFound) {
										bestFound = true;
										bestMoveRating = tempRating;
										hitFirstSecound[0] = i;
										hitFirstSecound[1] = j;
									}
									if (type == 2)
										blackPawnsField++;
									else
										whitePawnsField++;
								}
							}

						}
					} else {
						if (currentLevel < maximumLevel) {
							currentLevel++;
							tempRating = bestMoveGameField2(tempGameField);
							currentLevel--;
						} else if (phase == 1) {
							tempRating = calculateRatingStageOne(tempGameField);
						} else if (blackPawnsField < 4) {
							tempRating = calculateRatingStageThree(tempGameField);
						} else {
							tempRating = calculateRatingStageTwo(tempGameField);
						}

						if ((playerActive == 2 && tempRating < bestMoveRating)
								|| (playerActive == 1 && tempRating > bestMoveRating) || !bestFound) {
							bestFound = true;
							bestMoveRating = tempRating;
							hitFirstSecound[0] = i;
							hitFirstSecound[1] = -1;
						}
					}
					if (type == 2)
						blackPawnsField++;
					else
						whitePawnsField++;
				}

			}
		}
		return bestMoveRating;
	}

	/**
	 * Rates every move for the active player at the root, and records the chosen move and its hits
	 * in bestMovePossible, hitToMakeOne and hitToMakeTwo.
	 */
	private int bestMoveGameField(short[] newGameField) {
		if (cancelled)
			return 0;

		int bestMoveRating = 0;
		int tempRating;
		int bestMoveIndex = -1;
		short[] tempGameField = new short[24];
		short phase;
		PossibleMoves possibleMoves = new PossibleMoves();
		SingleMove[] moves;
		SingleMove move;

		short hitFirstSecound[] = { -1, -1 };

		RandomMove randomMove = new RandomMove();

		if (playerActive == 1)
			if (whitePawnsBase == 0)
				phase = 2;
			else
				phase = 1;
		else if (blackPawnsBase == 0)
			phase = 2;
		else
			phase = 1;

		// Search for all possible moves, considering the current phase
		if (phase == 1) {
			for (short i = 0; i < 24; i++) {
				if (newGameField[i] == 0)
					possibleMoves.AddFrom(i, i);
			}
		} else
			for (short i = 0; i < 24; i++) {
				if (newGameField[i] == playerActive)
					for (short j = 0; j < 24; j++) {
						if (playerActive == 1) {
							if (canMovePawnFrom(i, j, newGameField, whitePawnsBase, whitePawnsField))
								possibleMoves.AddFrom(i, j);
						} else if (canMovePawnFrom(i, j, newGameField, blackPawnsBase, blackPawnsField))
							possibleMoves.AddFrom(i, j);

					}
			}

		// Are there any possible moves ?
		if (possibleMoves.count() == 0) {
			if (playerActive == 1)
				bestMoveRating = -100000 * (10 - currentLevel);
			else
				bestMoveRating = 100000 * (10 - currentLevel);
		} else {
			moves = possibleMoves.getMoves();

			// Rate all possible moves
			for (short moveIndex = 0; moveIndex < possibleMoves.count(); moveIndex++) {

				// Reset for every move so that a move without hits records -1, -1.
				hitFirstSecound[0] = -1;
				hitFirstSecound[1] = -1;

				// Make move on gamefield
				move = moves[moveIndex];
				System.arraycopy(newGameField, 0, tempGameField, 0, newGameField.length);
				// For a placement from equals to, so clearing the point is overwritten by the next
				// line and the pawn ends up on move.to.
				tempGameField[move.from] = 0;
				tempGameField[move.to] = playerActive;
				// Every field added here is removed again at the end of this iteration, so the
				// caller's history is unchanged once the loop ends. isDraw must see the new field,
				// hence this order.
				boardHistory.addFromGameField(tempGameField);

				// Does it end to a draw ?
				if (boardHistory.isDraw()) {
					// A repeated position rates a fixed 1000 for either player.
					tempRating = 1000;
				} else {
					// Does it obtain lines ?
					hitsToDeal = newLinesByAddingPawnIndex(move.to, tempGameField);
					// Hits are rated only outside the placement phase. In the placement phase a
					// closed line is handled below by letting the same player continue.
					if (hitsToDeal != 0 && phase != 1) {
						if (playerActive == 1) {

							if (phase == 1) {
								whitePawnsBase--;
								whitePawnsField++;

								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								whitePawnsField--;
								whitePawnsBase++;
							} else
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
						} else {
							if (phase == 1) {
								blackPawnsBase--;
								blackPawnsField++;
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								blackPawnsField--;
								blackPawnsBase++;
							} else
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
						}
					} else {
						if (hitsToDeal != 0) {
							// do not change the active player (if we can kick here)
							if (currentLevel < maximumLevel) {
								currentLevel++;

								if (playerActive == 1) {
									// One pawn moves from base to field for the recursion and is
									// put back afterwards, so the counters match the field again
									// for the next move.
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									whitePawnsField--;
									whitePawnsBase++;

								} else {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									blackPawnsField--;
									blackPawnsBase++;

								}
								currentLevel--;
							} else {
								// the end of calculation
								tempRating = calculateRatingStageOne(tempGameField);
							}

						} else if (currentLevel < maximumLevel) {
							// change the active player
							currentLevel++;

							// The active player is switched for the reply and restored afterwards,
							// so playerActive is the same for every move of this loop.
							if (playerActive == 1) {
								playerActive = 2;

								if (phase == 1) {
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									whitePawnsField--;
									whitePawnsBase++;
								} else
									tempRating = bestMoveGameField2(tempGameField);
								playerActive = 1;
							} else {
								playerActive = 1;
								if (phase == 1) {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									blackPawnsField--;
									blackPawnsBase++;

								} else
									tempRating = bestMoveGameField2(tempGameField);
								playerActive = 2;

							}
							currentLevel--;

						} else {

							// At the depth limit the field is rated with the function for the
							// phase. Stage three is used once black has fewer than four pawns on
							// the field.
							if (phase == 1)
								tempRating = calculateRatingStageOne(tempGameField);
							else if (blackPawnsField < 4 )
								tempRating = calculateRatingStageThree(tempGameField);
							else
								tempRating = calculateRatingStageTwo(tempGameField);
						}
					}
				}
				// Player 1 keeps the highest rating and player 2 the lowest. bestMoveIndex == -1
				// makes the first move the starting best, whatever its rating.
				if ((playerActive == 2 && tempRating < bestMoveRating)
						|| (playerActive == 1 && tempRating > bestMoveRating) || bestMoveIndex == -1) {
					bestMoveRating = tempRating;
					bestMoveIndex = moveIndex;

					// A strictly better move clears the collected ties. Equal ratings are added,
					// and one of them is picked at random below together with its hit indices.
					randomMove.clear();
					randomMove.addMoveIndex(moveIndex, hitFirstSecound[0], hitFirstSecound[1]);
				} else if (bestMoveRating == tempRating) {
					randomMove.addMoveIndex(moveIndex, hitFirstSecound[0], hitFirstSecound[1]);
				}
				boardHistory.deleteLastGameField();
			}
			int[] tempIndex = new int[3];
			randomMove.getRandomMoveIndex(tempIndex);
			bestMovePossible = moves[tempIndex[0]];
			// tempIndex holds the move index and the first and second hit. The second hit is -1
			// when only one pawn is removed, and both are -1 when the move removes none.
			hitToMakeOne = (short) tempIndex[1];
			hitToMakeTwo = (short) tempIndex[2];
			resultReady = true;
		}
		return bestMoveRating;
	}

	/**
	 * Calculates the rating of all possible moves on the given game field.
	 * 
	 * @param newGameField
	 *            The current game field
	 * @return The rating of the best move
	 */
	private int bestMoveGameField2(short[] newGameField) {
		if (cancelled)
			return 0;

		int bestMoveRating = 0;
		int tempRating;
		int bestMoveIndex = -1;
		short phase;
		short[] tempGameField = new short[24];
		PossibleMoves possibleMoves = new PossibleMoves();
		SingleMove[] moves;
		SingleMove move;
		short hitFirstSecound[] = { -1, -1 };

		if (playerActive == 1)
			if (whitePawnsBase == 0)
				phase = 2;
			else
				phase = 1;
		else if (blackPawnsBase == 0)
			phase = 2;
		else
			phase = 1;

		// Search for all possible moves, considering the current phase
		if (phase == 1) {
			for (short i = 0; i < 24; i++) {
				if (newGameField[i] == 0)
					possibleMoves.AddFrom(i, i);
			}
		} else
			for (short i = 0; i < 24; i++) {
				if (newGameField[i] == playerActive)
					for (short j = 0; j < 24; j++) {
						if (playerActive == 1) {
							if (canMovePawnFrom(i, j, newGameField, whitePawnsBase, whitePawnsField))
								possibleMoves.AddFrom(i, j);
						} else if (canMovePawnFrom(i, j, newGameField, blackPawnsBase, blackPawnsField))
							possibleMoves.AddFrom(i, j);

					}
			}

		// Are there any possible moves ?
		if (possibleMoves.count() == 0) {
			if (playerActive == 1)
				bestMoveRating = -100000 * (10 - currentLevel);
			else
				bestMoveRating = 100000 * (10 - currentLevel);
		} else {
			moves = possibleMoves.getMoves();
			// Rate all possible moves
			for (int moveIndex = 0; moveIndex < possibleMoves.count(); moveIndex++) {

				hitFirstSecound[0] = -1;
				hitFirstSecound[1] = -1;
				// Make move on gamefield
				move = moves[moveIndex];
				System.arraycopy(newGameField, 0, tempGameField, 0, newGameField.length);
				tempGameField[move.from] = 0;
				tempGameField[move.to] = playerActive;
				boardHistory.addFromGameField(tempGameField);

				// Does it end to a draw ?
				if (boardHistory.isDraw())
					tempRating = 1000;
				else {
					// Does it obtain lines ?
					hitsToDeal = newLinesByAddingPawnIndex(move.to, tempGameField);
					if (hitsToDeal != 0 && phase != 1) {
						if (playerActive == 1) {

							if (phase == 1) {
								whitePawnsBase--;
								whitePawnsField++;
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								whitePawnsField--;
								whitePawnsBase++;
							} else
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
						} else {
							if (phase == 1) {
								blackPawnsBase--;
								blackPawnsField++;
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
								blackPawnsField--;
								blackPawnsBase++;
							} else
								tempRating = MakeHitOnGameField(tempGameField, hitFirstSecound);
						}
					} else {
						if (hitsToDeal != 0) {
							// do not change the active player (if we can kick here)
							if (currentLevel < maximumLevel) {
								currentLevel++;

								if (playerActive == 1) {
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									whitePawnsField--;
									whitePawnsBase++;

								} else {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									blackPawnsField--;
									blackPawnsBase++;

								}
								currentLevel--;
							} else
								tempRating = calculateRatingStageOne(tempGameField);
						} else if (currentLevel < maximumLevel) {
							// change the active player
							currentLevel++;

							if (playerActive == 1) {
								playerActive = 2;
								if (phase == 1) {
									whitePawnsBase--;
									whitePawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									whitePawnsField--;
									whitePawnsBase++;
								} else
									tempRating = bestMoveGameField2(tempGameField);
								playerActive = 1;
							} else {
								playerActive = 1;
								if (phase == 1) {
									blackPawnsBase--;
									blackPawnsField++;
									tempRating = bestMoveGameField2(tempGameField);
									blackPawnsField--;
									blackPawnsBase++;

								} else
									tempRating = bestMoveGameField2(tempGameField);
								playerActive = 2;
							}
							currentLevel--;
						} else {
							if (phase == 1)
								tempRating = calculateRatingStageOne(tempGameField);
							else if (blackPawnsField < 4 )
								tempRating = calculateRatingStageThree(tempGameField);
							else
								tempRating = calculateRatingStageTwo(tempGameField);
							
						}
					}
				}
				// Only the rating is kept here; the chosen move and hits are recorded only at the
				// root.
				if ((playerActive == 2 && tempRating < bestMoveRating)
						|| (playerActive == 1 && tempRating > bestMoveRating) || bestMoveIndex == -1) {
					bestMoveRating = tempRating;
					bestMoveIndex = moveIndex;
				}
				boardHistory.deleteLastGameField();
			}
		}

		return bestMoveRating;
	}

	@Override
	public int bestMoveWithGameField(short[] newGameField, short player, short whiteBase, short whiteField,
			short blackBase, short blackField, BoardHistory history) {
		// This is set before the search starts.
		resultReady = true;
		playerActive = player;
		whitePawnsBase = whiteBase;
		whitePawnsField = whiteField;
		blackPawnsBase = blackBase;
		blackPawnsField = blackField;

		// The root is level 0. Each recursion raises currentLevel by one and lowers it on return.
		currentLevel = 0;
		hitsToDeal = 0;
		// The search adds and removes entries on the caller's history object directly.
		boardHistory = history;

		timeDiffSeconds = 0;

		return bestMoveGameField(newGameField);
	}

	@Override
	public SingleMove bestMoveCalculated() {
		return bestMovePossible;
	}

	@Override
	public short FirstHitToDeal() {
		return hitToMakeOne;
	}

	@Override
	public short SecondHitToDeal() {
		return hitToMakeTwo;
	}

	@Override
	public boolean resultReady() {
		return resultReady;
	}

	@Override
	public void Cancel() {
		// Each search method returns 0 at its start once this is set. Nothing in this class resets
		// it, so the instance stays cancelled.
		cancelled = true;

	}

	@Override
	public boolean Cancelled() {
		return cancelled;
	}

	@Override
	public void saveToFile(DataOutputStream outFile) {

	}

	@Override
	public void loadFromFile(DataInputStream inFile) {

	}

}
