/*
 * Plays whole games by touch through MillActivity and the real view, logic and AI classes, then
 * checks the rules' state through MuhleLogic. Each test gets a fresh GameHost with the policy
 * accepted. A test picks its rules and opponent by clicking the menu, starts or continues a game,
 * moves pawns from their base slots to board fields with move, and waits with GameHost.waitFor for
 * the computer or dialogs that come from the game's thread. Tests that need a saved game close the
 * host first, write the save file, and start a new host.
 */
package com.garrolia.mill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;

import com.garrolia.R;
import com.garrolia.mill.logic.MuhleLogic;
import com.garrolia.mill.logic.nineMensMorrisMIXEDLogic;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game's jobs, played by touch through MillActivity and the real view, logic and AI classes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	private GameHost host;

	@Before
	public void start() {
		// Accepting the policy here lets every test begin at a usable menu.
		host = new GameHost().acceptPolicy();
	}

	@After
	public void close() {
		host.close();
	}

	/**
	 * Board fields are 0 to 23; white's base slots start at 24 and black's at 33.
	 */
	private int nextWhiteSlot = 24, nextBlackSlot = 33;

	/** Places white and black in turn from their bases' next slots, white first. */
	private void place(int[] white, int[] black) {
		// Runs to the longer array, so { 0, 1, 2 } and { 8, 9 } place W0, B8, W1, B9, W2.
		for (int k = 0; k < white.length || k < black.length; k++) {
			if (k < white.length) host.move(nextWhiteSlot++, white[k]);
			if (k < black.length) host.move(nextBlackSlot++, black[k]);
		}
	}

	private static int count(short[] field, int colour) {
		int n = 0;
		for (short value : field) if (value == colour) n++;
		return n;
	}

	@Test
	public void standardRulesPlaceRemoveThenStep() {
		host.click(R.id.ruleStandard);
		host.startGame(R.id.newGameButton);
		MuhleLogic logic = host.logic();
		place(new int[] { 0, 1, 2 }, new int[] { 8, 9 });
		assertTrue(logic.playerDeleting());
		assertEquals(1, logic.playerMoving());
		host.remove(8);
		assertEquals(0, logic.gameField()[8]);
		assertEquals(2, logic.playerMoving());

		place(new int[0], new int[] { 10 });
		// With black's 10 and six more each, both sides have placed nine pawns, the bases are
		// empty and the game enters its moving phase.
		place(new int[] { 4, 6, 11, 13, 15, 18 }, new int[] { 12, 14, 17, 19, 21, 23 });
		assertEquals(0, logic.blackPawnsInBase());
		assertEquals(0, logic.whitePawnsInBase());
		assertEquals(2, logic.gameState());
		assertEquals(1, logic.playerMoving());

		// The logic refuses a step from 2 to 5 and leaves white to move, so the next step from 0
		// to 7 is accepted.
		host.move(2, 5);
		assertEquals(1, logic.gameField()[2]);
		host.move(0, 7);
		assertEquals(0, logic.gameField()[0]);
		assertEquals(1, logic.gameField()[7]);
		assertEquals(2, logic.playerMoving());
	}

	@Test
	public void mixedRulesPlaceAndStepInOnePhase() {
		host.click(R.id.ruleMixed);
		host.startGame(R.id.newGameButton);
		MuhleLogic logic = host.logic();
		place(new int[] { 0 }, new int[] { 2 });
		// Under the mixed rules white may step while eight pawns are still in its base.
		host.move(0, 7);
		assertEquals(1, logic.gameField()[7]);
		assertEquals(0, logic.gameField()[0]);
		assertEquals(8, logic.whitePawnsInBase());
		assertEquals(2, logic.playerMoving());
	}

	@Test
	public void ceylonLineWhilePlacingGivesAnotherTurn() {
		host.click(R.id.ruleCeylon);
		host.startGame(R.id.newGameButton);
		MuhleLogic logic = host.logic();
		place(new int[] { 0, 1, 2 }, new int[] { 8, 9 });
		assertEquals(1, logic.playerMoving());
		// A closed line under Ceylon rules removes nothing; black's pawn stays on 8 and white
		// places again.
		assertFalse(logic.playerDeleting());
		assertEquals(2, logic.gameField()[8]);
		place(new int[] { 4 }, new int[0]);
		assertEquals(2, logic.playerMoving());
	}

	@Test
	public void computerAnswersInEachRuleSetAndLevel() {
		host.click(R.id.opponentComputer);
		// Nine games, one for each rule set and level pair; each ends with back, so the next one
		// starts from the menu.
		for (int rules : new int[] { R.id.ruleStandard, R.id.ruleMixed, R.id.ruleCeylon }) {
			for (int level : new int[] { R.id.levelEasy, R.id.levelMedium, R.id.levelHard }) {
				host.click(rules);
				host.click(level);
				host.startGame(R.id.newGameButton);
				final MuhleLogic logic = host.logic();
				host.move(24, 0);
				GameHost.waitFor(() -> logic.playerMoving() == 1);
				// After white places on 0, the computer answers with a single placement from its
				// base of nine.
				assertEquals(1, count(logic.gameField(), 2));
				assertEquals(8, logic.blackPawnsInBase());
				host.pressBackButton();
			}
		}
	}

	/** A mixed game against the computer, saved as DrawingSurfaceView.saveData writes it, black to move. */
	private static void saveGameAgainstComputer(int[] white, int[] black) throws IOException {
		// Black's pawns follow white's, so white having one more pawn leaves black to move.
		nineMensMorrisMIXEDLogic logic = new nineMensMorrisMIXEDLogic(Consts.MovingPlayerWhite);
		for (int k = 0; k < white.length; k++) {
			logic.movedPawnFrom((short) -1, (short) white[k]);
			if (k < black.length) logic.movedPawnFrom((short) -1, (short) black[k]);
		}
		DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput(Consts.GAME_SAVE_FILE, Context.MODE_PRIVATE));
		// Header of 12 bytes: round, started flag, level, variation, computer flag, player.
		out.writeInt(logic.getNumberOfRound());
		out.writeBoolean(true);
		out.writeShort(Consts.COMPUTER_LVL_EASY);
		out.writeShort(Consts.GAME_VARIATION_MIXED);
		out.writeBoolean(true);
		out.writeShort(Consts.MovingPlayerWhite);
		for (int i = 0; i < 18; i++) {
			int[] side = i < 9 ? white : black;
			out.writeBoolean(true);
			// A pawn not on the board keeps its base slot 24 + i: white 24 to 32, black 33 to 41.
			out.writeInt(i % 9 < side.length ? side[i % 9] : 24 + i);
		}
		logic.saveToFile(out);
		out.close();
	}

	@Test
	public void computerClosingALineRemovesAPawn() throws IOException {
		host.close();
		// Black holds 8 and 9, so the computer places on 10, closes that line, and removes one of
		// white's three pawns.
		saveGameAgainstComputer(new int[] { 0, 1, 3 }, new int[] { 8, 9 });
		host = new GameHost();
		host.startGame(R.id.continueButton);
		final MuhleLogic logic = host.logic();
		GameHost.waitFor(() -> logic.playerMoving() == 1 && count(logic.gameField(), 1) == 2);
		assertEquals(2, logic.gameField()[10]);
		assertFalse(logic.playerDeleting());
	}

	@Test
	public void playingBlackTheComputerOpens() {
		host.click(R.id.opponentComputer);
		host.click(R.id.colourBlack);
		host.startGame(R.id.newGameButton);
		final MuhleLogic logic = host.logic();
		GameHost.waitFor(() -> logic.playerMoving() == 1);
		assertEquals(1, count(logic.gameField(), 2));
		assertEquals(0, count(logic.gameField(), 1));
		// the player's own pawns, in the lower base, are drawn black
		assertEquals(2, ((Pawns[]) host.viewField("pawn"))[0].getNumberOfTexture());
	}

	@Test
	public void aDamagedSaveStartsANewGame() throws IOException {
		host.close();
		saveGameAgainstComputer(new int[] { 0, 1 }, new int[] { 8 });
		Path save = new File(RuntimeEnvironment.getApplication().getFilesDir(), Consts.GAME_SAVE_FILE).toPath();
		byte[] saved = Files.readAllBytes(save);
		// cut in the pawns, and in the rules' own data
		for (int length : new int[] { 60, 110 }) {
			Files.write(save, Arrays.copyOf(saved, length));
			host = new GameHost();
			host.startGame(R.id.continueButton);
			MuhleLogic logic = host.logic();
			assertEquals(0, count(logic.gameField(), 1) + count(logic.gameField(), 2));
			host.move(24, 0);
			assertEquals(1, logic.gameField()[0]);
			host.close();
		}
		// Gives @After a host to close.
		host = new GameHost();
	}

	private void closeResultDialog(String title) {
		// The dialog is posted from the game thread, so the test waits for it; pressing OK
		// dismisses it, and the activity's end-of-game work runs on dismissal.
		GameHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
	}

	@Test
	public void repeatedPositionIsADraw() {
		host.click(R.id.ruleMixed);
		host.startGame(R.id.newGameButton);
		place(new int[] { 0 }, new int[] { 4 });
		for (int round = 0; round < 3; round++) {
			host.move(0, 1);
			host.move(4, 3);
			host.move(1, 0);
			host.move(3, 4);
		}
		assertEquals(12, host.logic().playerMoving());
		closeResultDialog("Draw!");
	}

	@Test
	public void gameEndShowsWinnerCountsItAndReturnsToMenu() {
		int ended = host.activity.numberOfGameEnded;
		host.click(R.id.ruleStandard);
		host.startGame(R.id.newGameButton);
		// black's last pawn leaves every black pawn without a free neighbour
		place(new int[] { 6, 7, 8, 9, 11, 12, 13, 16, 20 }, new int[] { 10, 14, 15, 17, 18, 19, 21, 22, 23 });
		assertEquals(10, host.logic().playerMoving());
		closeResultDialog("Has won!");
		// The final-screen ad follows the dialog's dismissal.
		assertEquals(1, GameHost.fullScreenAds().size());
		assertEquals(ended + 1, host.activity.numberOfGameEnded);
		assertEquals(ended + 1, host.activity.getSharedPreferences(Consts.PREFS_PRIVATE_MENU, Context.MODE_PRIVATE).getInt("numberOfGameEnded", 0));
		// The ended game is saved with its started flag cleared, so Continue is hidden.
		assertEquals(View.GONE, host.activity.findViewById(R.id.continueButton).getVisibility());
	}

	@Test
	public void backButtonLeavesAndContinueResumesTheSameGame() {
		host.click(R.id.ruleCeylon);
		host.click(R.id.opponentComputer);
		host.click(R.id.levelMedium);
		host.click(R.id.colourBlack);
		host.startGame(R.id.newGameButton);
		final MuhleLogic logic = host.logic();
		GameHost.waitFor(() -> logic.playerMoving() == 1);
		// Places on 0 unless the computer's first pawn took it, otherwise on 12.
		host.move(24, logic.gameField()[0] == 0 ? 0 : 12);
		GameHost.waitFor(() -> logic.playerMoving() == 1 && count(logic.gameField(), 2) == 2);
		short[] field = logic.gameField().clone();

		host.pressBackButton();
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.continueButton).getVisibility());
		// The menu is switched to the opposite choices to check that Continue keeps the saved
		// game's settings rather than the menu's.
		host.click(R.id.ruleStandard);
		host.click(R.id.opponentPlayer);
		host.click(R.id.levelEasy);
		host.click(R.id.colourWhite);
		DrawingSurfaceView resumed = host.startGame(R.id.continueButton);
		assertEquals(Consts.GAME_VARIATION_CEYLON, resumed.getGameVariation());
		assertTrue(resumed.isCpuEnabled());
		assertEquals(Consts.COMPUTER_LVL_MEDIUM, resumed.getCpuLvl());
		assertEquals(Consts.MovingPlayerBlack, resumed.getPlayer());
		assertTrue(Arrays.equals(field, host.logic().gameField()));
		assertEquals(1, host.logic().playerMoving());
	}

	@Test
	public void soundChoiceIsKept() {
		CheckBox sound = (CheckBox) host.activity.findViewById(R.id.soundCheck);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(host.activity.soundEnabled);
		host.close();
		host = new GameHost();
		// The unchecked box is read back from the preferences on restart.
		assertFalse(host.activity.soundEnabled);
		assertFalse(((CheckBox) host.activity.findViewById(R.id.soundCheck)).isChecked());
	}

	@Test
	public void aGamesSoundPlayersAreReleasedWhenItLeaves() {
		// Giving each source empty media info lets MediaPlayer.create succeed under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		final List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		host.startGame(R.id.newGameButton);
		// the first is the button's click
		List<MediaPlayer> game = new ArrayList<>(players.subList(1, players.size()));
		// The game makes 36 players besides the button's click, and leaving must release every
		// one.
		assertEquals(36, game.size());
		host.pressBackButton();
		for (MediaPlayer player : game) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void eachAnimatedMoveWaitsAsLongAsTheFirst() {
		Objects objects = new Objects(host.activity);
		objects.createBoardFields();
		Pawns pawn = new Pawns(host.activity, objects, 0, System.currentTimeMillis());
		pawn.initPos(24);
		for (int[] step : new int[][] { { 24, 0 }, { 0, 1 } }) {
			long start = System.currentTimeMillis();
			pawn.animatedMove(step[0], step[1]);
			// Both the first move and a later one must finish within 1.8 seconds.
			assertTrue(System.currentTimeMillis() - start < 1800);
		}
	}
}
