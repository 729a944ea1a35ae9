/*
 * Checks the three rule sets (nineMensMorrisLogic, the mixed one and the CEYLON one) and their
 * computer players. Each test builds an exact board, mover, state and base count with load, then
 * plays drops, steps and removals through the logic's own canMovePawnFrom, movedPawnFrom,
 * canKickPawnAtIndex and deletedPawnAtIndex. Most tests loop over every rule set through ALL. The
 * computer tests pair each AI in computers() with the logic at the same index in rules(), so both
 * arrays must keep the same order.
 */
package com.garrolia.mill.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the game's jobs rest on, in each logic class, and the computer's moves.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Values the field array and playerMoving use for the two sides; an empty field holds 0.
	 */
	private static final short WHITE = 1, BLACK = 2;

	private static MuhleLogic standard() {
		return new nineMensMorrisLogic(WHITE);
	}

	private static MuhleLogic mixed() {
		return new nineMensMorrisMIXEDLogic(WHITE);
	}

	private static MuhleLogic ceylon() {
		return new nineMensMorrisCEYLONLogic(WHITE);
	}

	/**
	 * Built once, in the order standard, mixed, CEYLON, which computers() repeats and the computer
	 * tests index against.
	 */
	private static final Supplier<MuhleLogic>[] ALL = rules();

	/**
	 * A generic array can't be created directly, so a raw Supplier array is returned through an
	 * unchecked cast.
	 */
	@SuppressWarnings("unchecked")
	private static Supplier<MuhleLogic>[] rules() {
		return new Supplier[] { RulesTest::standard, RulesTest::mixed, RulesTest::ceylon };
	}

	/** The state a position is played in: moving is 2, or 4 in the mixed game. */
	private static int moveState(MuhleLogic logic) {
		return logic instanceof nineMensMorrisMIXEDLogic ? 4 : 2;
	}

	/**
	 * Loads a position through the logic's own loadFromFile: board holds w, b or . for each of the
	 * 24 fields.
	 */
	private static MuhleLogic load(MuhleLogic logic, int state, int moving, String board, int whiteBase, int blackBase) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The bytes follow the order loadFromFile reads: state, mover, 24 field values, then
			// the pawn counts and bases; a change on either side must be matched on the other.
			out.writeShort(state);
			out.writeShort(moving);
			int white = 0, black = 0;
			// Counts are taken from the board string itself, so the loaded field counts agree with
			// the pawns shown; for example, w.wbb....w..bbb..w...b.. gives 4 white and 6 black.
			for (char c : board.toCharArray()) {
				out.writeShort(c == 'w' ? WHITE : c == 'b' ? BLACK : 0);
				if (c == 'w') white++;
				if (c == 'b') black++;
			}
			// The int, the short before the counts and the boolean and short after them are
			// written as zero or false.
			out.writeInt(0);
			out.writeShort(0);
			out.writeShort(white);
			out.writeShort(whiteBase);
			out.writeShort(black);
			out.writeShort(blackBase);
			out.writeBoolean(false);
			out.writeShort(0);
			logic.loadFromFile(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
			return logic;
		} catch (IOException e) {
			// Writing to a ByteArrayOutputStream doesn't fail in practice, so an IOException
			// becomes a test failure instead of a declared exception.
			throw new AssertionError(e);
		}
	}

	private static void place(MuhleLogic logic, int... fields) {
		// A from of -1 marks a drop from the base, and each drop is made by whoever is to move, so
		// the arguments alternate white, black.
		for (int field : fields) logic.movedPawnFrom((short) -1, (short) field);
	}

	private static void move(MuhleLogic logic, int from, int to) {
		// Legality is asserted before the move is applied, so a refused step fails with a message
		// such as 17->18.
		assertTrue(from + "->" + to, logic.canMovePawnFrom((short) from, (short) to));
		logic.movedPawnFrom((short) from, (short) to);
	}

	@Test
	public void placingLeadsToMovingAndPawnsStepToNeighbours() {
		for (Supplier<MuhleLogic> rules : ALL) {
			MuhleLogic logic = rules.get();
			// white and black in turn, closing no line
			int[] white = { 0, 2, 4, 6, 9, 11, 13, 15, 17 }, black = { 1, 3, 5, 7, 8, 10, 12, 14, 16 };
			for (int k = 0; k < 9; k++) {
				// Mixed stays in state 4 from the first drop on, while the other rule sets drop in
				// state 1.
				assertEquals(logic instanceof nineMensMorrisMIXEDLogic ? 4 : 1, logic.gameState());
				place(logic, white[k], black[k]);
			}
			assertEquals(moveState(logic), logic.gameState());
			assertEquals(WHITE, logic.playerMoving());
			// Field 20 is still empty yet refused, so with nine pawns white only steps to
			// neighbours; 16 is refused because black holds it.
			assertFalse(logic.canMovePawnFrom((short) 17, (short) 20));
			assertFalse(logic.canMovePawnFrom((short) 17, (short) 16));
			move(logic, 17, 18);
			assertEquals(0, logic.gameField()[17]);
			assertEquals(WHITE, logic.gameField()[18]);
			assertEquals(BLACK, logic.playerMoving());
		}
	}

	@Test
	public void aLineRemovesUnprotectedPawnsAndADoubleLineRemovesTwo() {
		for (Supplier<MuhleLogic> rules : new Supplier[] { RulesTest::standard, RulesTest::mixed }) {
			MuhleLogic logic = rules.get();
			// White drops at 1, joining 0-1-2 and 1-9-17 at once, so two removals follow before
			// the turn passes; state 1 (4 when mixed) and pawns left in both bases keep it a drop.
			load(logic, moveState(logic) == 4 ? 4 : 1, WHITE, "w.wbb....w..bbb..w...b..", 5, 3);
			place(logic, 1);
			assertTrue(logic.lastMoveMadeMuhle());
			assertTrue(logic.playerDeleting());
			assertEquals(WHITE, logic.playerMoving());
			// 12, 13 and 14 stand in a line while other black pawns are free
			assertFalse(logic.canKickPawnAtIndex((short) 13));
			assertTrue(logic.canKickPawnAtIndex((short) 3));
			logic.deletedPawnAtIndex((short) 3);
			assertTrue(logic.playerDeleting());
			assertEquals(WHITE, logic.playerMoving());
			logic.deletedPawnAtIndex((short) 4);
			assertFalse(logic.playerDeleting());
			// Only after the second removal does the turn pass to black.
			assertEquals(BLACK, logic.playerMoving());
			// with every black pawn in a line, any may go
			logic = load(rules.get(), moveState(logic), WHITE, "............bbb.........", 0, 0);
			assertTrue(logic.canKickPawnAtIndex((short) 13));
		}
	}

	@Test
	public void ceylonLineGivesExtraTurnsWhilePlacingAndARemovalWhileMoving() {
		MuhleLogic logic = ceylon();
		// White's third drop closes 0-1-2 without a removal, and white drops again at 4 before
		// black plays.
		place(logic, 0, 8, 1, 9, 2);
		assertFalse(logic.playerDeleting());
		assertEquals(WHITE, logic.playerMoving());
		place(logic, 4);
		assertEquals(BLACK, logic.playerMoving());

		// Here the drop at 1 closes two lines, and white drops twice more, at 3 and 5, before
		// black.
		logic = load(ceylon(), 1, WHITE, "w.w......w.......w......", 5, 9);
		place(logic, 1);
		assertFalse(logic.playerDeleting());
		place(logic, 3);
		assertEquals(WHITE, logic.playerMoving());
		place(logic, 5);
		assertEquals(BLACK, logic.playerMoving());

		// In the moving state a closed line does remove a pawn: the step 3->2 completes 0-1-2 and
		// black's pawn on 8 goes.
		logic = load(ceylon(), 2, WHITE, "ww.w....bb.b..........b.", 0, 0);
		move(logic, 3, 2);
		assertTrue(logic.playerDeleting());
		logic.deletedPawnAtIndex((short) 8);
		assertEquals(0, logic.gameField()[8]);
		assertFalse(logic.playerDeleting());
	}

	@Test
	public void threePawnsJumpOnlyWithAnEmptyBase() {
		for (Supplier<MuhleLogic> rules : ALL) {
			// White has three pawns (0, 2, 12) and none in base, so 12 may jump to the distant 7;
			// the black pawn at 16, one of four, is refused.
			MuhleLogic logic = load(rules.get(), 2, WHITE, "w.w.........w...b.b.b.b.", 0, 0);
			assertTrue(logic.canMovePawnFrom((short) 12, (short) 7));
			assertFalse(logic.canMovePawnFrom((short) 16, (short) 7));
			// The same board with one white pawn left in the base forbids the jump.
			logic = load(rules.get(), 2, WHITE, "w.w.........w...b.b.b.b.", 1, 0);
			assertFalse(logic.canMovePawnFrom((short) 12, (short) 7));
		}
	}

	@Test
	public void aPlayerLosesWithTwoPawnsOrWithNoMove() {
		for (Supplier<MuhleLogic> rules : ALL) {
			MuhleLogic logic = rules.get();
			// Black steps 3->2 to close 0-1-2 and removes 8, leaving white two pawns, so the game
			// ends in state 3 with 11 in playerMoving.
			load(logic, moveState(logic), BLACK, "bb.b....w...w...b.....w.", 0, 0);
			move(logic, 3, 2);
			logic.deletedPawnAtIndex((short) 8);
			assertEquals(3, logic.gameState());
			assertEquals(11, logic.playerMoving());

			logic = rules.get();
			// black's last pawn leaves no black pawn a free neighbour
			int[] white = { 6, 7, 8, 9, 11, 12, 13, 16, 20 }, black = { 10, 14, 15, 17, 18, 19, 21, 22, 23 };
			// After the 18 drops the game ends at once, in state 3 with 10 in playerMoving,
			// without a step being made.
			for (int k = 0; k < 9; k++) place(logic, white[k], black[k]);
			assertEquals(3, logic.gameState());
			assertEquals(10, logic.playerMoving());
		}
	}

	@Test
	public void aPositionSeenAFourthTimeIsADrawAndTheHistorySurvivesSaveAndLoad() throws IOException {
		for (Supplier<MuhleLogic> rules : ALL) {
			MuhleLogic logic = rules.get();
			load(logic, moveState(logic), WHITE, "w...b.....b.w...b.b.w.w.", 0, 0);
			// Each round of four steps returns to the loaded board, so after three rounds the
			// position reached by 0->7 has occurred three times.
			for (int round = 0; round < 3; round++) {
				move(logic, 0, 7);
				move(logic, 4, 3);
				move(logic, 7, 0);
				move(logic, 3, 4);
			}
			assertEquals(WHITE, logic.playerMoving());

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The loaded copy's next 0->7 is that position's fourth occurrence and ends in a draw
			// (state 3, 12 in playerMoving), which needs the history saveToFile wrote.
			logic.saveToFile(new DataOutputStream(bytes));
			MuhleLogic loaded = rules.get();
			loaded.loadFromFile(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
			assertArrayEquals(logic.gameField(), loaded.gameField());
			assertEquals(logic.getNumberOfRound(), loaded.getNumberOfRound());
			assertEquals(logic.whitePawnsInField(), loaded.whitePawnsInField());
			assertEquals(logic.blackPawnsInField(), loaded.blackPawnsInField());
			assertEquals(logic.gameState(), loaded.gameState());

			move(loaded, 0, 7);
			assertEquals(3, loaded.gameState());
			assertEquals(12, loaded.playerMoving());

			// a save cut short in the rules' own data or in the history is refused, not half loaded
			byte[] saved = bytes.toByteArray();
			// In the layout load builds, state, mover and 24 fields already take 52 bytes, so 20
			// bytes end mid-board; the other length drops the last three bytes.
			for (int length : new int[] { 20, saved.length - 3 }) {
				assertThrows(RuntimeException.class, () -> rules.get().loadFromFile(new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(saved, length)))));
			}
		}
	}

	private static AILogic[] computers(int level) {
		return new AILogic[] { new AI9MensMorrisLogic(level), new AI9MensMorrisMIXEDLogic(level), new AI9MensMorrisCEYLONLogic(level) };
	}

	private static void think(AILogic ai, MuhleLogic logic) {
		// The AI sees only the board, the mover and the base and field counts, with a new empty
		// BoardHistory. resultReady must hold on return, so the search finishes within the call.
		ai.bestMoveWithGameField(logic.gameField(), logic.playerMoving(), logic.whitePawnsInBase(), logic.whitePawnsInField(),
				logic.blackPawnsInBase(), logic.blackPawnsInField(), new BoardHistory());
		assertTrue(ai.resultReady());
	}

	@Test
	public void eachComputerClosesALineItCanAndRemovesAPawn() {
		// easy and medium; hard searches deep enough to see the line still open a move later
		for (int level : new int[] { 0, 1 }) {
			AILogic[] ais = computers(level);
			Supplier<MuhleLogic>[] rules = rules();
			for (int i = 0; i < ais.length; i++) {
				// Black holds 8, 9 and 11 against white 0, 2, 4 and 12, so the step 11->10 closes
				// 8-9-10; the second rules[i].get() only serves moveState's type check.
				MuhleLogic logic = load(rules[i].get(), moveState(rules[i].get()), BLACK, "w.w.w...bb.bw..........b", 0, 0);
				think(ais[i], logic);
				PossibleMoves.SingleMove best = ais[i].bestMoveCalculated();
				assertEquals(11, best.from);
				assertEquals(10, best.to);
				move(logic, 11, 10);
				assertTrue(logic.playerDeleting());
				// FirstHitToDeal is read after the move is applied, and it must name a white pawn
				// that the logic lets black remove.
				short hit = ais[i].FirstHitToDeal();
				assertEquals(WHITE, logic.gameField()[hit]);
				assertTrue(logic.canKickPawnAtIndex(hit));
			}
		}
	}

	@Test
	public void aComputerClosingTwoLinesAtOnceRemovesAPawnFromEachOpenLine() {
		// black's drop at 1 closes 0-1-2 and 1-9-17; white's open lines are 12-13 and 16-23
		AILogic[] ais = computers(1);
		Supplier<MuhleLogic>[] rules = rules();
		// Only standard and mixed are checked, since CEYLON lines made while dropping give extra
		// turns, not removals.
		for (int i = 0; i < 2; i++) {
			// State 1 for standard and 4 for mixed, with 4 and 5 pawns left in the bases, so the
			// best move is a drop.
			MuhleLogic logic = load(rules[i].get(), i == 0 ? 1 : 4, BLACK, "b.bw.....b..ww..wb.....w", 4, 5);
			think(ais[i], logic);
			assertEquals(1, ais[i].bestMoveCalculated().to);
			String hits = ais[i].FirstHitToDeal() + "," + ais[i].SecondHitToDeal();
			assertTrue(hits, hits.matches("(12|13),(16|23)|(16|23),(12|13)"));
		}
	}

	@Test
	public void standardComputerPlacesWhileItsBaseHoldsPawns() {
		MuhleLogic logic = load(standard(), 1, BLACK, "w.w.w...bb.bw...........", 6, 6);
		AILogic ai = new AI9MensMorrisLogic(1);
		think(ai, logic);
		// from equal to to is how the AI marks a drop from the base.
		assertEquals(ai.bestMoveCalculated().from, ai.bestMoveCalculated().to);
	}

	/** Two computers play each other; every move and removal they choose must be legal. */
	@Test
	public void computersNeverChooseAnIllegalMove() {
		AILogic[] ais = computers(0);
		Supplier<MuhleLogic>[] rules = rules();
		for (int i = 0; i < ais.length; i++) {
			MuhleLogic logic = rules[i].get();
			// At most 60 turns at level 0, stopping once state 3 ends the game.
			for (int turn = 0; turn < 60 && logic.gameState() != 3; turn++) {
				// Read before think and the move, since a drop lowers the base count.
				boolean inBase = (logic.playerMoving() == WHITE ? logic.whitePawnsInBase() : logic.blackPawnsInBase()) > 0;
				think(ais[i], logic);
				PossibleMoves.SingleMove best = ais[i].bestMoveCalculated();
				boolean placing = best.from == best.to;
				// Standard and CEYLON must drop exactly while the base holds pawns; mixed may step
				// instead, but any drop still needs a pawn in the base.
				if (logic instanceof nineMensMorrisLogic || logic instanceof nineMensMorrisCEYLONLogic) assertEquals(inBase, placing);
				if (placing) {
					assertTrue(inBase);
					assertTrue(logic.canMovePawnFrom((short) -1, best.to));
					logic.movedPawnFrom((short) -1, best.to);
				} else {
					assertEquals(logic.playerMoving(), logic.gameField()[best.from]);
					move(logic, best.from, best.to);
				}
				for (short hit : new short[] { ais[i].FirstHitToDeal(), ais[i].SecondHitToDeal() }) {
					// A hit of -1 means no removal, and once a removal ends the game the second
					// hit isn't played.
					if (hit == -1 || logic.gameState() == 3) continue;
					assertTrue(logic.playerDeleting());
					assertNotEquals(0, logic.gameField()[hit]);
					assertTrue(logic.canKickPawnAtIndex(hit));
					logic.deletedPawnAtIndex(hit);
				}
				// No removal may still be owed after the chosen hits, so the AI must give one hit
				// for each line it closed.
				assertFalse(logic.playerDeleting());
			}
		}
	}
}
