/*
 * Drives the app's non-game features through a launched MillActivity under Robolectric: the banner
 * and full-screen ads, the menu ad dialog, promo codes and the ad-free time they give, the rate
 * prompt, the policy popup and More games. Tests point the app at servers from com.garrolia.stubs
 * by writing their url into shared preferences such as promoServer or crossPromotionServer. They
 * act by clicks and touches, then pump the main looper with GameHost.idle or waitFor so that work
 * posted from other threads runs. Every test must assign host, because the @After method closes
 * it.
 */
package com.garrolia.mill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolia.BuildConfig;
import com.garrolia.R;
import com.garrolia.mill.commercial.CommercialDialog;
import com.garrolia.stubs.CrossPromotionServer;
import com.garrolia.stubs.PromoServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.utils.bilibs.Banners;
import com.utils.bilibs.Comercial;
import com.utils.bilibs.ComercialDialog;
import com.utils.bilibs.GooglePolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ads, promo code, rate prompt, policy popup and More games, through MillActivity, with the
 * stand-ins of stubs/ started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	/**
	 * Reassigned when a test restarts the activity; close shuts whichever host is current.
	 */
	private GameHost host;

	@After
	public void close() {
		host.close();
	}

	private SharedPreferences preferences(String name) {
		// These are the application's own preference files, so the test reads and writes exactly
		// what the activity does.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void adsShowInTheFreeVersionUntilTurnedOff() {
		host = new GameHost().acceptPolicy();
		host.startGame(R.id.newGameButton);
		GameHost.idle();
		ViewGroup banner = (ViewGroup) host.activity.findViewById(R.id.bannerFrame);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// startGame put the first commercial's AdView into the game layout's banner frame.
		assertSame(host.activity.myOwnCommercials.getFirstCommercial(), banner.getChildAt(0));

		// twelve rounds, then on a player's turn the final-screen ad
		int[] fields = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 8, 11, 10 };
		// Even k places white from slot 24 + k/2, odd k places black from slot 33 + k/2; for
		// example, k = 5 moves black's slot 35 to field 5.
		for (int k = 0; k < fields.length; k++) host.move(k % 2 == 0 ? 24 + k / 2 : 33 + k / 2, fields[k]);
		// The ad comes from the game's thread, so the test waits instead of asserting at once.
		GameHost.waitFor(() -> GameHost.fullScreenAds().size() == 1);
		GameHost.fullScreenAds().get(0).dismiss();

		// leaving for the menu: the menu ad, and the ad dialog on its second call
		host.pressBackButton();
		// The first return to the menu shows the menu ad but not the dialog; the second return
		// shows the dialog too.
		assertEquals(1, GameHost.fullScreenAds().size());
		assertFalse(host.activity.commercialDialog.isShowing());
		GameHost.fullScreenAds().get(0).dismiss();
		host.startGame(R.id.continueButton);
		host.pressBackButton();
		assertTrue(host.activity.commercialDialog.isShowing());
		host.activity.commercialDialog.findViewById(R.id.DialogSkipButton).performClick();
		assertFalse(host.activity.commercialDialog.isShowing());
		GameHost.fullScreenAds().get(0).dismiss();

		// a final-screen ad still open when the ads are turned off closes as usual
		host.activity.myOwnCommercials.showFullScreenComercialFromFinallScreen();
		// Turning the ads off while an ad is open must not stop that ad from being dismissed.
		host.activity.deactivateAdsForMonths(6);
		GameHost.fullScreenAds().get(0).dismiss();
		GameHost.idle();
		host.startGame(R.id.continueButton);
		assertEquals(View.GONE, host.activity.findViewById(R.id.bannerFrame).getVisibility());
		host.pressBackButton();
		// freeVersion is now false, so onBackPressed requests no ads.
		assertTrue(GameHost.fullScreenAds().isEmpty());
	}

	@Test
	public void adDialogShowsOnEveryCountMaxCallAndANewGameResetsTheCount() {
		host = new GameHost().acceptPolicy();
		CommercialDialog dialog = new CommercialDialog(host.activity, new AdView(host.activity));
		// Two calls before any reset leave the dialog hidden.
		dialog.show();
		dialog.show();
		assertFalse(dialog.isShowing());
		dialog.reset();
		for (int call = 1; call <= 6; call++) {
			dialog.show();
			// After a reset it appears on the second call and again on the sixth, four calls
			// later. cancel hides it between calls, so each check sees only that call.
			assertEquals(call == 2 || call == 6, dialog.isShowing());
			dialog.cancel();
		}
		dialog.reset();
		dialog.show();
		dialog.show();
		// A further reset starts the count again, so the second call shows the dialog again.
		assertTrue(dialog.isShowing());
	}

	@Test
	public void aPromoCodeIsSentAndTheLicenceServerRefusesIt() throws IOException {
		PromoServer server = new PromoServer();
		try {
			host = new GameHost().acceptPolicy();
			preferences(Consts.PREFS_PRIVATE_MENU).edit().putString("promoServer", server.url()).commit();
			host.click(R.id.redeemCodeButton);
			Dialog dialog = ShadowDialog.getLatestDialog();
			EditText code = (EditText) dialog.findViewById(R.id.codeEditText);
			View button = dialog.findViewById(R.id.codeButton);
			// Ten typed characters become "AB-12CD-34EF", twelve with the dashes, which enables
			// the button; the server receives the dashed form.
			code.setText("AB12CD34EF");
			button.performClick();
			final TextView result = (TextView) dialog.findViewById(R.id.codeResult);
			GameHost.waitFor(() -> result.getVisibility() == View.VISIBLE);
			assertEquals(List.of("AB-12CD-34EF"), server.refusedCodes());
			assertEquals(host.activity.getText(R.string.invalid_promo_code).toString(), result.getText().toString());
			assertEquals(Color.RED, result.getCurrentTextColor());
			// After a refusal the button stays disabled and the app stays free.
			assertFalse(button.isEnabled());
			assertTrue(host.activity.freeVersion);
		} finally {
			// Stopped even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void aCodeIsFormattedAsTypedAndItsButtonEnabledOnlyAtTwelveCharacters() {
		host = new GameHost().acceptPolicy();
		RedeemCodeDialog dialog = new RedeemCodeDialog(host.activity);
		EditText code = (EditText) dialog.findViewById(R.id.codeEditText);
		code.setText("AB1");
		// A dash is inserted after the second typed character.
		assertEquals("AB-1", code.getText().toString());
		assertFalse(dialog.findViewById(R.id.codeButton).isEnabled());
		code.setText("AB12CD34EF5678");
		// Input beyond twelve formatted characters is dropped, giving "AB-12CD-34EF".
		assertEquals("AB-12CD-34EF", code.getText().toString());
		assertTrue(dialog.findViewById(R.id.codeButton).isEnabled());
	}

	@Test
	public void adFreeTimeIsKeptWhileItRunsAndEndsWhenRunOut() {
		host = new GameHost().acceptPolicy();
		host.activity.deactivateAdsForMonths(6);
		long until = preferences(Consts.PREFS_PRIVATE_MENU).getLong("adsOffUntil", 0);
		// Integer division rounds down, so 181 days minus a few milliseconds counts as 180, hence
		// the lower bound.
		long days = (until - System.currentTimeMillis()) / (24L * 3600 * 1000);
		assertTrue(days >= 180 && days <= 184);
		host.close();
		// A new start reads the kept time, so no commercials are built and the redeem button is
		// hidden.
		host = new GameHost();
		assertFalse(host.activity.freeVersion);
		assertNull(host.activity.myOwnCommercials);
		assertEquals(View.GONE, host.activity.findViewById(R.id.redeemCodeButton).getVisibility());
		host.close();
		// A time one second in the past makes the next start free again.
		preferences(Consts.PREFS_PRIVATE_MENU).edit().putLong("adsOffUntil", System.currentTimeMillis() - 1000).commit();
		host = new GameHost();
		assertTrue(host.activity.freeVersion);
		assertEquals(View.VISIBLE, host.activity.findViewById(R.id.redeemCodeButton).getVisibility());
	}

	@Test
	public void ratePromptOnTheFifthGameOpensTheStorePage() {
		// With 4 games already counted, starting one more game brings the prompt.
		preferences("PREFS_RATE_APP").edit().putInt("count", 4).commit();
		host = new GameHost().acceptPolicy();
		host.startGame(R.id.newGameButton);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rating opens the store's details page for this app's id, and the choice is kept as
		// isRated.
		assertEquals(Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID), store.getData());
		assertTrue(preferences("PREFS_RATE_APP").getBoolean("isRated", false));
	}

	@Test
	public void ratePromptCountsKeepsCountingAfterNoThanksAndNeverAsksOnceRated() {
		host = new GameHost().acceptPolicy();
		RateAppRequest rate = new RateAppRequest(host.activity, true, RateAppRequest.VERSION_GOOGLE);
		for (int game = 1; game <= 4; game++) rate.show();
		assertFalse(rate.isDialogShowing());
		rate.show();
		assertTrue(rate.isDialogShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameHost.idle();
		// No thanks keeps the count at 5 rather than resetting it.
		assertEquals(5, preferences("PREFS_RATE_APP").getInt("count", 0));

		rate = new RateAppRequest(host.activity, true, RateAppRequest.VERSION_GOOGLE);
		// A new instance continues from the kept count, so the tenth game asks again: the prompt
		// comes every fifth game.
		for (int game = 6; game <= 9; game++) rate.show();
		assertFalse(rate.isDialogShowing());
		rate.show();
		assertTrue(rate.isDialogShowing());

		// Once rated, even a count that would prompt shows nothing.
		preferences("PREFS_RATE_APP").edit().putInt("count", 4).putBoolean("isRated", true).commit();
		rate = new RateAppRequest(host.activity, true, RateAppRequest.VERSION_GOOGLE);
		rate.show();
		assertFalse(rate.isDialogShowing());
	}

	@Test
	public void policyPopupShowsAtStartsUntilAcceptedAndBackLeavesTheApp() {
		host = new GameHost();
		Dialog policy = ShadowDialog.getLatestDialog();
		// Back on a popup that has not been accepted closes the app.
		policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.activity.isFinishing());
		host.close();

		host = new GameHost();
		assertNotSame(policy, ShadowDialog.getLatestDialog());
		// Each start before acceptance shows a new popup.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		host.acceptPolicy();
		assertFalse(GooglePolicy.showGooglePolicy(host.activity));
		policy = ShadowDialog.getLatestDialog();
		host.close();

		host = new GameHost();
		// After acceptance, a new start opens no popup, so the latest dialog is still the accepted
		// one, now hidden.
		assertSame(policy, ShadowDialog.getLatestDialog());
		assertFalse(policy.isShowing());
	}

	@Test
	public void theAdDialogShowsWithABuyButtonForAUrlPartOrWithoutOneForNoneAndKeepsItsOwnFlag() {
		host = new GameHost().acceptPolicy();
		// saved while its ad had not loaded yet
		new ComercialDialog(host.activity, new Comercial(host.activity)).saveData();
		Comercial ad = new Comercial(host.activity);
		ad.initAdMob(host.activity, AdSize.BANNER, "banner");
		ComercialDialog dialog = new ComercialDialog(host.activity, ad, "com.example.game");
		dialog.showDialog();
		GameHost.idle();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.DialogBuyButton).performClick();
		// A package part makes the buy button open that package's store page.
		assertEquals(Uri.parse("market://details?id=com.example.game"), shadowOf(host.activity).getNextStartedActivity().getData());

		// "none" shows the dialog without a buy button.
		dialog = new ComercialDialog(host.activity, ad, "none");
		dialog.showDialog();
		GameHost.idle();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.findViewById(R.id.DialogBuyButton).getVisibility());
	}

	/**
	 * Two banner files, kept in insertion order; the tests compare downloaded files with these
	 * bytes and the kept sum with their md5.
	 */
	private static final Map<String, byte[]> BANNERS = new LinkedHashMap<>();
	static {
		BANNERS.put("img/banner1.png", "first banner".getBytes(StandardCharsets.UTF_8));
		BANNERS.put("img/banner2.png", "second banner".getBytes(StandardCharsets.UTF_8));
	}

	private File file(String name) {
		// Relative to the app's files dir, where the page and its img/ folder are kept.
		return new File(host.activity.getFilesDir(), name);
	}

	/** Presses More games, then plays the WebView's part: the page loads and its script follows its link. */
	private Dialog moreGames() throws IOException {
		host.activity.findViewById(R.id.moreGamesButton).performClick();
		final Banners banners = host.activity.banners;
		final WebView webView = banners.getWebView();
		final String page = "file://" + host.activity.getFilesDir() + "/Mill.html";
		try {
			// Blocks until the background task has finished.
			banners.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new AssertionError(e);
		}
		// the task is done, and the WebView is left to the UI thread
		assertNull(shadowOf(webView).getLastLoadedUrl());
		GameHost.waitFor(() -> page.equals(shadowOf(webView).getLastLoadedUrl()));
		// the kept page's script may not reach other files or origins
		assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs() || webView.getSettings().getAllowUniversalAccessFromFileURLs());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, page);
		String html = new String(Files.readAllBytes(file("Mill.html").toPath()), StandardCharsets.UTF_8);
		// The greedy leading .* makes the regex capture the last href in the kept page, which is
		// then handed over as a link the page follows.
		client.shouldOverrideUrlLoading(webView, html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1"));
		// The banners are shown once the WebView is attached and the dialog is up.
		GameHost.waitFor(() -> webView.getParent() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void moreGamesPostsTheDeviceKeepsThePageAndShowsTheBanners() throws IOException {
		CrossPromotionServer server = new CrossPromotionServer(BANNERS);
		try {
			host = new GameHost().acceptPolicy();
			preferences(Banners.PREFS_PRIVATE).edit().putString("crossPromotionServer", server.url()).commit();
			assertTrue(moreGames().isShowing());
			for (Map.Entry<String, byte[]> banner : BANNERS.entrySet()) {
				assertArrayEquals(banner.getValue(), Files.readAllBytes(file(banner.getKey()).toPath()));
			}
			// The md5 of the first banner is kept under its file name, without the img/ folder.
			assertEquals(CrossPromotionServer.md5(BANNERS.get("img/banner1.png")), preferences(Banners.PREFS_PRIVATE).getString("banner1.png", ""));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aBannerWhoseMd5IsKeptIsNotDownloadedAgain() throws IOException {
		CrossPromotionServer server = new CrossPromotionServer(BANNERS);
		try {
			host = new GameHost().acceptPolicy();
			preferences(Banners.PREFS_PRIVATE).edit().putString("crossPromotionServer", server.url()).commit();
			moreGames().dismiss();
			// With its md5 still kept, the changed file is not fetched again.
			Files.write(file("img/banner1.png").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
			moreGames().dismiss();
			assertEquals("kept", new String(Files.readAllBytes(file("img/banner1.png").toPath()), StandardCharsets.UTF_8));
			// A kept sum that no longer matches makes the next visit fetch the banner again.
			preferences(Banners.PREFS_PRIVATE).edit().putString("banner1.png", "another sum").commit();
			moreGames().dismiss();
			assertArrayEquals(BANNERS.get("img/banner1.png"), Files.readAllBytes(file("img/banner1.png").toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void offlineMoreGamesShowsTheKeptPageAndNothingWithoutOne() throws IOException {
		host = new GameHost().acceptPolicy();
		ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Offline with no page kept yet: after half a second, still no page has been loaded.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		host.click(R.id.moreGamesButton);
		GameHost.sleep(500);
		GameHost.idle();
		assertNull(shadowOf(host.activity.banners.getWebView()).getLastLoadedUrl());

		CrossPromotionServer server = new CrossPromotionServer(BANNERS);
		preferences(Banners.PREFS_PRIVATE).edit().putString("crossPromotionServer", server.url()).commit();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		moreGames().dismiss();
		// Stopping the server and going offline again still shows the page kept from the online
		// visit.
		server.stop();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertTrue(moreGames().isShowing());
	}
}
