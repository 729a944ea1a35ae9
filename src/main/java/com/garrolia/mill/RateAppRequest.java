/*
 * Asks the user to rate the app after a set number of uses, and remembers across launches how many
 * uses were counted and whether the user already chose to rate. The constructor loads that state
 * only when allowed is true. Each show() call bumps the count and, on the fifth and tenth calls,
 * builds an AlertDialog whose rate button opens the store page picked by type. save() writes the
 * count and the rated flag back to preferences.
 */
package com.garrolia.mill;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.garrolia.R;

public class RateAppRequest {
	
	public static final int VERSION_SAMSUNG = 0;
	public static final int VERSION_AMAZON = 1;
	public static final int VERSION_GOOGLE = 2;
	
	private static String PREFS_RATE_APP = "PREFS_RATE_APP";
	private Context context;
	private boolean allowed;
	private int count;
	private boolean shown;
	private boolean isRated;
	private int type;
	/**
	 * True from createDialog() until the dialog is dismissed; isDialogShowing() reports it.
	 */
	private boolean showDialog;
	
	public RateAppRequest(Context context, boolean allowed, int type) {
		this.context = context;
		this.allowed = allowed;
		this.type = type;
		if(allowed) load();
	}
	
	public Dialog createDialog() {
		showDialog = true;
		
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.rate_our_app_title)
		.setMessage(R.string.rate_our_app_message)
		.setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				isRated = true;
				// A type other than the three constants opens no page but still marks the app as
				// rated.
				switch (type) {
					case VERSION_AMAZON:
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + context.getPackageName())));
						break;
					case VERSION_GOOGLE:
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
						break;
					case VERSION_SAMSUNG:
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://productdetail/" + context.getPackageName())));
				}				
				save();
			}
		})
		.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				save();
			}
		})
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showDialog = false;
			}
		});
		return b.create();
	}
	
	public boolean isDialogShowing() {
		return showDialog;
	}

	public void show() {
		if(allowed) {
			count++;
			if(!shown && !isRated) {
				// Example: a stored count of 4 becomes 5 here and the dialog shows. shown is not
				// persisted, so one instance asks at most once, and on the calls that show the
				// dialog the count is saved only if a button is pressed.
				if(count == 5 || count == 10) {
					shown = true;
					createDialog().show();
				} else
					save();
			}
		}
	}
	
	private void load() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_RATE_APP, Context.MODE_PRIVATE);
		count = prefs.getInt("count", 0);
		isRated = prefs.getBoolean("isRated", false);
		
		Log.d("RATE_APP", "LOAD : count = " + count);
	}

	private void save() {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFS_RATE_APP, Context.MODE_PRIVATE).edit();
		e.putInt("count", count);
		e.putBoolean("isRated", isRated);
		e.commit();
	}
}
