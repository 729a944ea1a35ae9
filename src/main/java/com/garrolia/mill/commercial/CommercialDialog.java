/*
 * Modal dialog that shows a given ad view with a skip button and an optional buy button leading to
 * a store page. show() limits how often it appears with a counter whose threshold grows each time,
 * while showDialog() displays it without counting; both post to the UI thread. The counter,
 * threshold and step are read from preferences in the constructor and written back only by
 * saveData(). A listener set through setDialogListener hears about skips and buy clicks.
 */
package com.garrolia.mill.commercial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garrolia.R;
import com.garrolia.mill.MillActivity;
import com.utils.bilibs.constants.MARKET;

public class CommercialDialog extends Dialog {
	private View commercialView;
	private FrameLayout frame = null;
	private Button buyButton;
	private Context context;
	private OnCommercialDialog myListener;
	private static String PREFS_COMERCIAL = "PREFS_COMERCIAL";
	private int count;
	private int countMax;
	private int countStep;
	private MillActivity activity;
	private boolean available;
	private String buyButtonAction = null;
	private String urlPart = null;

	public CommercialDialog(Context context, View commercialView, String urlPart,
			int theme) {
		super(context, theme);
		this.commercialView = commercialView;
		this.context = context;
		this.urlPart = urlPart;
		// The url part names the app the buy button opens in the store.
		if (urlPart != null) buyButtonAction = "market://details?id=" + urlPart;
		this.activity = (MillActivity) context;
		loadData();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comercial);
		// Not cancelable, so back presses leave it open; only the skip and buy buttons close it.
		setCancelable(false);
		frame = findViewById(R.id.FrameLayout);
		// addView throws IllegalStateException if commercialView already has a parent.
		frame.addView(commercialView);
		buyButton = findViewById(R.id.DialogBuyButton);
		Button skipButton = findViewById(R.id.DialogSkipButton);
		skipButton.setOnClickListener(new Listener() {
			@Override
			public void onClick(View v) {
				CommercialDialog.this.cancel();
				if (myListener != null) {
					myListener.OnDialogDismiss();
				}
			}
		});

		if (activity.plus
				|| MillActivity.PRODUCTION_MARKET.equals(MARKET.GENERAL)) {
			buyButton.setVisibility(View.INVISIBLE);

		}

		buyButton.setOnClickListener(new Listener() {
			public void onClick(View v) {
				// With both a store action and a listener, the listener gets OnDialogDismiss and
				// then onClickBuyButton, and cancel() runs twice; with neither, the click does
				// nothing.
				if (buyButtonAction != null) {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
							.parse(buyButtonAction));
					context.startActivity(goToMarket);
					CommercialDialog.this.cancel();
					if (myListener != null) {
						myListener.OnDialogDismiss();
					}
				}
				if (myListener != null) {
					myListener.onClickBuyButton();
					CommercialDialog.this.cancel();
				}
			}
		});
	}

	public CommercialDialog(Context context, View commercialView,
			String urlPart) {
		this(context, commercialView, urlPart, 0);
	}

	public CommercialDialog(Context context, View commercialView) {
		this(context, commercialView, null);
	}

	public CommercialDialog(Context context, View commercialView, int theme) {
		this(context, commercialView, null, theme);
	}

	public void setDialogListener(OnCommercialDialog listener) {
		myListener = listener;
	}

	public interface OnCommercialDialog {
		void onClickBuyButton();

		void OnDialogDismiss();
	}

	public class Listener implements View.OnClickListener {

		public void onClick(View v) {

		}
	}

	private void loadData() {
		SharedPreferences prefs = context.getSharedPreferences(
				PREFS_COMERCIAL, Context.MODE_PRIVATE);
		this.count = prefs.getInt("count", 0);
		// Defaults when nothing is stored: count 0, threshold 2, step 2.
		this.countMax = prefs.getInt("countMax", 2);
		this.countStep = prefs.getInt("countStep", 2);
	}

	public void saveData() {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_COMERCIAL,
				Context.MODE_PRIVATE).edit();
		e.putInt("count", count);
		e.putInt("countMax", countMax);
		e.putInt("countStep", countStep);
		e.commit();
	}

	/**
	 * The only place that sets available, which starts false, so show() does nothing before the
	 * first reset(). countStep keeps its value and nothing is saved.
	 */
	public void reset() {
		count = 0;
		countMax = 2;
		available = true;
	}

	public void setCountMax(int countMax) {
		this.countMax = countMax;
	}

	public void setCountStep(int countStep) {
		this.countStep = countStep;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void dissmisDialog() {
		cancel();
	}

	@Override
	public void show() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isShowing() && available
						&& ((urlPart != null && buyButtonAction != null) || (urlPart == null))) {
					count++;
					// Example with defaults: shown on the 2nd call, then after 4 more, 6 more, and
					// every 7 calls after that, since 8 is capped at 7. Only an exact match shows
					// it, so count must stay below countMax.
					if (count == countMax) {
						count = 0;
						countMax += countStep;
						if (countMax > 7)
							countMax = 7;
						CommercialDialog.super.show();
					}
				}

			}
		});
	}

	public void showDialog() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Bypasses the counter and the available flag, refusing only when already showing.
				if (!isShowing()
						&& ((urlPart != null && buyButtonAction != null) || (urlPart == null))) {
					CommercialDialog.super.show();
				}

			}
		});
	}

}
