/*
 * Builds and holds the app's ads through the Mobile Ads library: two banner views and two
 * interstitials, one for the menu and one for the final screen. All four are created and start
 * loading in the constructor, and their listeners request a new ad after a close or a failed load
 * so a fresh one stays ready. The first banner's size is picked from the screen size bucket and
 * its pixel size is kept for layout code. disableAds() drops the first banner and the final-screen
 * interstitial, which is why their listeners and show method check for null.
 */
package com.garrolia.mill.commercial;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garrolia.mill.MillActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Commercial {
	private InterstitialAd menuInterstitial;
	private InterstitialAd interstitial;
	private AdView adView;
	private AdView adViewSecound;
	private int backToMenu;
	private boolean xlarge;
	private int commercialWidth;
	private int commercialHeight;
	private MillActivity activity;
	private Context context;

	public Commercial(Context context) {
		this.context = context;
		// The context must be a MillActivity; it supplies the window manager and resources used
		// for sizing.
		activity = (MillActivity) context;
		createComercials();
	}

	private void createComercials() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		/**
		 * Size of screen
		 */
		if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			xlarge = true;
		else
			xlarge = false;

		adView = new AdView(context);
		adView.setAdUnitId("YOUR_FIRST_BANNER_AD_UNIT_ID");
		// Banner size in dp times screen density gives pixels: on a large but not xlarge screen at
		// density 2.0, 468x60 becomes 936x120. The int cast drops any fraction.
		if (xlarge) {
			adView.setAdSize(AdSize.LEADERBOARD);
			final float scale = context.getResources().getDisplayMetrics().density;

			commercialWidth = (int) (728 * scale);
			commercialHeight = (int) (90 * scale);
		} else if (!xlarge) {
			// Reached only for non-xlarge screens; the large bucket gets the medium banner, any
			// other the standard 320x50.
			if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				adView.setAdSize(AdSize.FULL_BANNER);
				final float scale = context.getResources().getDisplayMetrics().density;

				commercialWidth = (int) (468 * scale);
				commercialHeight = (int) (60 * scale);
			} else {
				adView.setAdSize(AdSize.BANNER);
				final float scale = context.getResources().getDisplayMetrics().density;

				commercialWidth = (int) (320 * scale);
				commercialHeight = (int) (50 * scale);
			}
		}
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.i("comLoaded", "onAdOpened");
			}

			@Override
			public void onAdClosed() {
				Log.i("comLoaded", "onAdClosed");
				super.onAdClosed();
				// Reloads after the ad is closed so the view keeps showing content, unless the ads
				// were turned off meanwhile.
				if (adView != null) adView.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("comLoaded", "onAdFailedToLoad");
				super.onAdFailedToLoad(errorCode);
				// Retries at once after each failed load, with no delay, unless disableAds()
				// cleared the banner.
				if (adView != null) adView.loadAd(new AdRequest.Builder().build());
			}

		});
		adView.loadAd(new AdRequest.Builder().build());

		// The second banner only gets the leaderboard or the standard size, and
		// getCommercialWidth/Height do not describe it.
		adViewSecound = new AdView(context);
		adViewSecound.setAdUnitId("YOUR_SECOND_BANNER_AD_UNIT_ID");

		if (xlarge) {
			adViewSecound.setAdSize(AdSize.LEADERBOARD);
		} else if (!xlarge) {
			adViewSecound.setAdSize(AdSize.BANNER);
		}
		adViewSecound.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.i("comLoaded", "onAdOpened");
			}

			@Override
			public void onAdClosed() {
				Log.i("comLoaded", "onAdClosed");
				super.onAdClosed();
				// No null check here, since disableAds() leaves this banner in place.
				adViewSecound.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.i("comLoaded", "onAdLeftApplication");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("comLoaded", "onAdFailedToLoad");
				super.onAdFailedToLoad(errorCode);
				adViewSecound.loadAd(new AdRequest.Builder().build());
			}

		});
		adViewSecound.loadAd(new AdRequest.Builder().build());

		/**
		 * Menu interstitial
		 */
		menuInterstitial = new InterstitialAd(context);
		menuInterstitial.setAdUnitId("YOUR_MENU_INTERSTITIAL_AD_UNIT_ID");
		menuInterstitial.loadAd(new AdRequest.Builder().build());
		menuInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				menuInterstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				menuInterstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed menu load is requested again at once, with no delay between attempts.
				menuInterstitial.loadAd(new AdRequest.Builder().build());
			}
		});

		/**
		 * Finall screen
		 */
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId("YOUR_FINAL_SCREEN_INTERSTITIAL_AD_UNIT_ID");
		interstitial.loadAd(new AdRequest.Builder().build());
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.i("comLoaded", "onAdOpened");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.i("comLoaded", "onAdClosed");
				if (interstitial != null) interstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.i("comLoaded", "onAdLeftApplication");
				if (interstitial != null) interstitial.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.i("comLoaded", "onAdFailedToLoad");
				if (interstitial != null) interstitial.loadAd(new AdRequest.Builder().build());
			}

		});

	}

	public void showMenuFullScreenComercial() {
		if (menuInterstitial != null)
			menuInterstitial.show();

	}

	public void showFullScreenComercialFromFinallScreen() {
		if (interstitial != null)
			interstitial.show();
	}

	/**
	 * Pixel sizes of the first banner only, set once in the constructor.
	 */
	public int getCommercialHeight() {
		return commercialHeight;
	}

	public int getCommercialWidth() {
		return commercialWidth;
	}

	/**
	 * Does nothing; no click state is tracked.
	 */
	public void resetCommercialClicked() {
	}

	/**
	 * Always false, matching resetCommercialClicked().
	 */
	public boolean isCommercialClicked() {
		return false;
	}

	public AdView getFirstCommercial() {
		return adView;
	}

	public AdView getSecoundCommercial() {
		return adViewSecound;
	}

	/**
	 * Returns the final-screen interstitial, or null after disableAds().
	 */
	public InterstitialAd getInterstitialCommercial() {
		return interstitial;
	}

	/**
	 * Only the final-screen interstitial and the first banner are cleared. Afterwards
	 * showFullScreenComercialFromFinallScreen() does nothing and getFirstCommercial() returns
	 * null, and their listeners load no more ads. The menu interstitial and the second banner are
	 * left in place.
	 */
	public void disableAds() {
		interstitial = null;
		adView = null;

	}

}
