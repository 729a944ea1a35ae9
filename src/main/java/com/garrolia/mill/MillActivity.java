/*
 * Runs the app's one screen, switching between a menu layout and a game layout. onCreate reads the
 * menu choices, the sound flag, the ended-game count and the ad-free time from the private menu
 * preferences, and builds the ads only if that time has passed. It then shows the menu and the
 * policy popup. The menu's radio groups and sound box write straight to preference keys, which
 * startGame reads back when it builds a new DrawingSurfaceView. A null drawingSurfaceView is how
 * onBackPressed tells the menu from a game. The methods the game view calls post their UI work
 * with runOnUiThread.
 */
package com.garrolia.mill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.garrolia.R;
import com.garrolia.mill.commercial.Commercial;
import com.garrolia.mill.commercial.CommercialDialog;
import com.google.android.gms.ads.AdView;
import com.utils.bilibs.Banners;
import com.utils.bilibs.GooglePolicy;
import com.utils.bilibs.OnBannersLoadListener;
import com.utils.bilibs.constants.MARKET;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The start: the menu with the choices a game takes, the game view, and the ads, prompts and
 * dialogs around them. The menu choices are kept in the preferences named
 * Consts.PREFS_PRIVATE_MENU.
 */
public class MillActivity extends Activity {

	public static final MARKET PRODUCTION_MARKET = MARKET.GENERAL;

	/**
	 * Built only in onCreate and only while freeVersion is true there, so both stay null on an
	 * ad-free start.
	 */
	public Commercial myOwnCommercials;
	public CommercialDialog commercialDialog;
	/**
	 * True once the kept ad-free time has passed; deactivateAdsForMonths sets it false for the
	 * rest of this activity's life.
	 */
	public boolean freeVersion;
	public boolean plus;
	public boolean xlarge;
	public boolean soundEnabled;
	public int numberOfGameEnded;
	/**
	 * A single editor shared by every writer in this class; each put here is followed by commit,
	 * which writes synchronously.
	 */
	public SharedPreferences.Editor editor;
	public RateAppRequest rateAppRequest;

	private SharedPreferences preferences;
	private DrawingSurfaceView drawingSurfaceView;
	private FrameLayout bannerFrame;
	private MediaPlayer clickMediaPlayer;
	/**
	 * Set by setFinalDialog, and read on the UI thread when showFinalDialog's posted runnable
	 * builds the dialog.
	 */
	private int whoWon;
	/**
	 * Replaced on each More games press; the listener below reaches the newest instance through
	 * this field.
	 */
	Banners banners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences(Consts.PREFS_PRIVATE_MENU, MODE_PRIVATE);
		editor = preferences.edit();
		soundEnabled = preferences.getBoolean("soundEnabled", true);
		numberOfGameEnded = preferences.getInt("numberOfGameEnded", 0);
		// The size values 1 to 3 share no bit with XLARGE (4), so masking with it is true only for
		// an extra-large screen.
		xlarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		// This is the free build (see BuildConfig.APPLICATION_ID); a redeemed promo code turns the
		// ads off until the time deactivateAdsForMonths keeps.
		plus = false;
		// With no time kept, the default 0 makes the start free. A time stored 6 months ahead
		// keeps the ads off until the clock passes it; the next start after that brings them back.
		freeVersion = System.currentTimeMillis() >= preferences.getLong("adsOffUntil", 0);
		if (freeVersion) {
			myOwnCommercials = new Commercial(this);
			// This dialog gets its own ad from the second commercial; onBackPressed requests it
			// each time a game is left for the menu.
			commercialDialog = new CommercialDialog(this, myOwnCommercials.getSecoundCommercial());
		}
		rateAppRequest = new RateAppRequest(this, true, RateAppRequest.VERSION_GOOGLE);
		showMenu();
		GooglePolicy.showPolicyPopUp(this);
	}

	private void showMenu() {
		setContentView(R.layout.menu);
		// Clearing the view marks menu mode for onBackPressed, and lets a late final-dialog
		// dismissal see that its game is no longer shown.
		drawingSurfaceView = null;
		// Each ids array is parallel to its values array, and the first value is the default when
		// the key has never been written.
		bindChoice(R.id.rulesGroup, "gameVariation", new int[] { R.id.ruleStandard, R.id.ruleMixed, R.id.ruleCeylon },
				new int[] { Consts.GAME_VARIATION_STANDARD, Consts.GAME_VARIATION_MIXED, Consts.GAME_VARIATION_CEYLON });
		// The opponent is stored as 0 or 1 so that bindChoice can handle it; startGame treats 1 as
		// the computer.
		bindChoice(R.id.opponentGroup, "cpuEnabled", new int[] { R.id.opponentPlayer, R.id.opponentComputer }, new int[] { 0, 1 });
		bindChoice(R.id.levelGroup, "cpuLvl", new int[] { R.id.levelEasy, R.id.levelMedium, R.id.levelHard },
				new int[] { Consts.COMPUTER_LVL_EASY, Consts.COMPUTER_LVL_MEDIUM, Consts.COMPUTER_LVL_HARD });
		bindChoice(R.id.colourGroup, "player", new int[] { R.id.colourWhite, R.id.colourBlack },
				new int[] { Consts.MovingPlayerWhite, Consts.MovingPlayerBlack });

		CheckBox soundCheck = findViewById(R.id.soundCheck);
		soundCheck.setChecked(soundEnabled);
		soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				soundEnabled = isChecked;
				// Written at once, so the choice survives a restart even if the activity is
				// killed.
				editor.putBoolean("soundEnabled", soundEnabled).commit();
			}
		});

		findViewById(R.id.newGameButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGame(false);
			}
		});
		View continueButton = findViewById(R.id.continueButton);
		// Re-evaluated every time the menu is built, so Continue disappears once a finished game
		// has saved its cleared flag.
		continueButton.setVisibility(hasUnfinishedGame() ? View.VISIBLE : View.GONE);
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGame(true);
			}
		});
		View redeemCodeButton = findViewById(R.id.redeemCodeButton);
		// Shown only in the free version, as read when the menu is built.
		redeemCodeButton.setVisibility(freeVersion ? View.VISIBLE : View.GONE);
		redeemCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startClickSound();
				new RedeemCodeDialog(MillActivity.this).show();
			}
		});
		findViewById(R.id.moreGamesButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startClickSound();
				banners = new Banners(MillActivity.this, "Mill");
				// The load listener may run off the UI thread, so showing the banners is posted to
				// it.
				banners.setOnPageFinishedListener(new OnBannersLoadListener() {
					public void pageLoaded() {
						runOnUiThread(new Runnable() {
							public void run() {
								banners.showBanners();
							}
						});
					}
				});
				banners.execute();
			}
		});
	}

	/**
	 * Checks the button whose value is kept under key, and keeps the value of the one checked
	 * later.
	 */
	private void bindChoice(int groupId, final String key, final int[] ids, final int[] values) {
		RadioGroup group = findViewById(groupId);
		// Example: with no "gameVariation" kept, the value is GAME_VARIATION_STANDARD, so
		// ruleStandard is checked. A kept value that matches none of the values checks nothing.
		int value = preferences.getInt(key, values[0]);
		for (int i = 0; i < ids.length; i++) {
			if (values[i] == value) group.check(ids[i]);
		}
		// The listener is attached after the initial check, so restoring the choice does not write
		// it straight back.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < ids.length; i++) {
					// A cleared group reports -1, which matches no id, so nothing is written.
					if (ids[i] == checkedId) editor.putInt(key, values[i]).commit();
				}
			}
		});
	}

	/**
	 * The save file starts with the round and the started flag that DrawingSurfaceView.saveData
	 * writes; a finished game is saved with the flag cleared.
	 */
	private boolean hasUnfinishedGame() {
		try {
			DataInputStream dataInputStream = new DataInputStream(openFileInput(Consts.GAME_SAVE_FILE));
			try {
				// Skips the round int to reach the started flag that follows it.
				dataInputStream.readInt();
				return dataInputStream.readBoolean();
			} finally {
				dataInputStream.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A new view for each game. With resume set, its surfaceCreated loads the saved game.
	 */
	private void startGame(boolean resume) {
		startClickSound();
		setContentView(R.layout.game);
		drawingSurfaceView = new DrawingSurfaceView(this);
		// The defaults here equal each group's first value in showMenu, so a player who never
		// touched the menu gets what the menu shows checked.
		drawingSurfaceView.setCpuEnabled(preferences.getInt("cpuEnabled", 0) == 1);
		drawingSurfaceView.setCpuLvl((short) preferences.getInt("cpuLvl", Consts.COMPUTER_LVL_EASY));
		drawingSurfaceView.setGameVariation((short) preferences.getInt("gameVariation", Consts.GAME_VARIATION_STANDARD));
		drawingSurfaceView.setPlayer((short) preferences.getInt("player", Consts.MovingPlayerWhite));
		drawingSurfaceView.gameHasStarted = resume;
		((FrameLayout) findViewById(R.id.gameFrame)).addView(drawingSurfaceView, 0);
		bannerFrame = findViewById(R.id.bannerFrame);
		if (myOwnCommercials != null && myOwnCommercials.getFirstCommercial() != null) {
			AdView banner = myOwnCommercials.getFirstCommercial();
			// The same AdView is reused across games, and a View may have only one parent, so it
			// is detached from the previous game's frame before addView.
			if (banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
			bannerFrame.addView(banner);
		}
	}

	public void showCommercial() {
		setBannerVisibility(View.VISIBLE);
	}

	public void hideCommercial() {
		setBannerVisibility(View.GONE);
	}

	/**
	 * Posted to the UI thread because callers may be on another thread; bannerFrame is null until
	 * the first game is started.
	 */
	private void setBannerVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (bannerFrame != null) bannerFrame.setVisibility(visibility);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// On the menu, back does the default thing and leaves the activity.
		if (drawingSurfaceView == null) {
			super.onBackPressed();
			return;
		}
		showMenu();
		if (freeVersion) {
			// Both ads are requested on every return to the menu; the dialog's own count decides
			// whether it actually appears.
			myOwnCommercials.showMenuFullScreenComercial();
			commercialDialog.show();
		}
	}

	/**
	 * 0 the white pawn has won, 1 the black pawn, 2 a draw.
	 */
	public void setFinalDialog(int whoWon) {
		this.whoWon = whoWon;
	}

	/**
	 * Called once from the drawing thread when the game ends.
	 */
	public void showFinalDialog() {
		// Captured now because by the time the dialog is dismissed the player may have left this
		// game or started another.
		final DrawingSurfaceView view = drawingSurfaceView;
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MillActivity.this);
				if (whoWon == 2) {
					builder.setTitle("Draw!");
				} else {
					builder.setTitle("Has won!").setIcon(whoWon == 0 ? R.drawable.pawn_white : R.drawable.pawn_black);
				}
				// OK has no listener of its own, so all the end-of-game work happens in onDismiss,
				// however the dialog is closed.
				builder.setPositiveButton(R.string.ok, null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						view.endGame();
						// Writes whatever other callers have staged on the shared public editor;
						// nothing is put on it in this method.
						editor.commit();
						if (freeVersion) myOwnCommercials.showFullScreenComercialFromFinallScreen();
						// Returns to the menu only if the game that ended is still the one shown.
						if (view == drawingSurfaceView) showMenu();
					}
				});
				builder.show();
			}
		});
	}

	public void startClickSound() {
		if (soundEnabled) {
			// The previous click is stopped and released before a new player is made, so at most
			// one click player is held.
			if (clickMediaPlayer != null) {
				clickMediaPlayer.stop();
				clickMediaPlayer.release();
				clickMediaPlayer = null;
			}
			clickMediaPlayer = MediaPlayer.create(this, R.raw.sound_muhle);
			// MediaPlayer.create returns null when it fails, and then the click is silent.
			if (clickMediaPlayer != null) clickMediaPlayer.start();
		}
	}

	/**
	 * Keeps the time until which the ads stay off, and turns them off now. May be called from a
	 * background thread.
	 */
	public void deactivateAdsForMonths(int months) {
		Calendar until = Calendar.getInstance();
		// Calendar adds whole calendar months, so 6 months is 181 to 184 days, depending on the
		// start date.
		until.add(Calendar.MONTH, months);
		editor.putLong("adsOffUntil", until.getTimeInMillis()).commit();
		freeVersion = false;
		if (myOwnCommercials != null) myOwnCommercials.disableAds();
		// Banner visibility changes go through runOnUiThread, which is what lets this method run
		// from a background thread.
		hideCommercial();
	}
}
