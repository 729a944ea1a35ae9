/*
 * Launches the app through GameHost under Robolectric and checks the first screens in order. The
 * latest dialog must show the policy info view, and accepting it must leave the new-game button
 * visible. After that button starts a game, host.move(24, 0) must put white's pawn (1) on field 0
 * and hand the turn to black (2).
 */
package com.garrolia.mill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsPolicyThenMenuAndNewGamePlacesAPawnByTouch() {
		GameHost host = new GameHost();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.googlepolicyinfo));
		host.acceptPolicy();
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.newGameButton).getVisibility());

		host.startGame(R.id.newGameButton);
		host.move(24, 0);
		assertEquals(1, host.logic().gameField()[0]);
		assertEquals(2, host.logic().playerMoving());
	}
}
