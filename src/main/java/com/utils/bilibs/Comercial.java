/*
 * Wraps an AdMob banner in a FrameLayout that adds the ad view to itself once an ad loads.
 * initAdMob builds the view and requests an ad. The listener keeps available true from a
 * successful load until the ad is opened or a later load fails. reset makes it available again
 * after any earlier successful load, and loadNewAd requests another ad into the same view.
 */
package com.utils.bilibs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressWarnings("deprecation")
public class Comercial extends FrameLayout {
    private static final String LOG_ID = "Comercial";

    private AdView adView = null;
    private Context context = null;
    /**
     * Set on the first successful load and never cleared; reset depends on it.
     */
    private boolean adMobLoaded = false;

    private boolean available;

    public Comercial(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Does nothing unless activity, size and unit id are all non-null.
     */
    public void initAdMob(Activity activity, AdSize AdSize, String AdMobID) {
        if (activity != null && AdSize != null && AdMobID != null) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize);
            adView.setAdUnitId(AdMobID);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    available = false;
                    Log.d(LOG_ID, "onAdLeftApplication");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.d(LOG_ID, "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(LOG_ID, "onAdLoaded");
                    adMobLoaded = true;
                    available = true;
                    // Every load adds the view again; getAdView detaches it first so the repeated
                    // addView does not throw.
                    addView(getAdView());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d(LOG_ID, "onAdFailedToLoad errorCode = " + errorCode);
                    available = false;
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private AdView getAdView() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    /**
     * Detaches this frame from its current parent so that a new dialog can add it.
     */
    public Comercial getComercial() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return this;
    }

    public boolean isAvailable() {
        return available;
    }

    public void reset() {
        if (adView != null && adMobLoaded) {
            available = true;
        }
    }

    public void loadNewAd() {
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
