/*
 * Full-screen dialog where the user types a promo code that is checked against a server; a valid
 * code turns ads off for six months. A text watcher formats the input into a fixed dashed pattern
 * and enables the send button only at full length. The button starts a SendCode task, which
 * fetches the verdict off the UI thread and reports back through onProgressUpdate and
 * onPostExecute. Closing by dismiss or cancel plays the activity's click sound and hides the
 * keyboard.
 */
package com.garrolia.mill;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrolia.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RedeemCodeDialog extends Dialog {
	private static final String VALID = "VALID";
	MillActivity mainActivity;
	TextView codeX;
	TextView codeHint;
	TextView codeEditText;
	TextView codeResult;
	ImageButton codeButton;

	public RedeemCodeDialog(final Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The context must be a MillActivity, or this cast throws ClassCastException.
		mainActivity = (MillActivity) context;
		setContentView(R.layout.redeem_code_layout);
		codeX = findViewById(R.id.codeX);
		codeHint = findViewById(R.id.codeHint);
		codeEditText = findViewById(R.id.codeEditText);
		codeResult = findViewById(R.id.codeResult);
		codeButton = findViewById(R.id.codeButton);
		codeButton.setEnabled(false);

		codeEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Inserts dashes at index 2 and 7 and cuts the text to 12 characters, giving two
			// characters, a dash, four, a dash, four: typing "ABCDE" becomes "AB-CDE". Rewriting
			// the field fires this watcher again, once for the empty text and once for the
			// appended result, but that result already fits the pattern, so the recursion stops
			// there. Clearing and then appending leaves the cursor at the end.
			public void afterTextChanged(Editable s) {
				codeResult.setVisibility(View.GONE);
				String text = codeEditText.getText().toString();
				boolean hasChanged = false;
				if (text != null) {
					if (text.length() > 2 && text.charAt(2) != '-') {
						text = text.substring(0, 2) + "-"
								+ text.substring(2, text.length());
						hasChanged = true;
					}
					if (text.length() > 7 && text.charAt(7) != '-') {
						text = text.substring(0, 7) + "-"
								+ text.substring(7, text.length());
						hasChanged = true;
					}
					if (text.length() > 12) {
						text = text.substring(0, 12);
						hasChanged = true;
					}

					// Exactly 12 characters enables sending, which is also how the button comes
					// back after an invalid answer.
					codeButton.setEnabled(text.length() == 12);

					if (hasChanged) {
						codeEditText.setText("");
						codeEditText.append(text);
					}

				}
			}
		});

		codeButton.setOnClickListener(new Listener() {

			@Override
			public void onClick(View v) {
				mainActivity.startClickSound();
				new SendCode().execute(codeEditText.getText().toString());
			}

		});

		codeX.setOnClickListener(new Listener() {

			@Override
			public void onClick(View v) {
				// Listener's onClick is empty, so only dismiss() acts here.
				super.onClick(v);
				dismiss();
			}

		});
	}

	@Override
	public void dismiss() {
		mainActivity.startClickSound();
		InputMethodManager inputmethodmgr = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmethodmgr.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void cancel() {
		mainActivity.startClickSound();
		InputMethodManager inputmethodmgr = (InputMethodManager) mainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmethodmgr.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
		super.cancel();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			InputMethodManager inputmethodmgr = (InputMethodManager) mainActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Forces the keyboard open whenever the dialog gains focus, and hides it when focus is
			// lost.
			inputmethodmgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			InputMethodManager inputmethodmgr = (InputMethodManager) mainActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmethodmgr.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
		}
	}

	class SendCode extends AsyncTask<String, Void, Boolean> {

		/**
		 * Runs on the UI thread after a valid answer and shows the success text in white while the
		 * background thread waits.
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			codeResult.setText(mainActivity.getText(R.string.correct_promo_code));
			codeResult.setTextColor(Color.WHITE);
			codeResult.setVisibility(View.VISIBLE);
			InputMethodManager inputmethodmgr = (InputMethodManager) mainActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmethodmgr.hideSoftInputFromWindow(codeEditText.getWindowToken(),
					0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result)
				dismiss();
			else {
				codeResult.setText(mainActivity.getText(R.string.invalid_promo_code));

				codeResult.setVisibility(View.VISIBLE);
				codeResult.setTextColor(Color.RED);
				// Stays disabled until the user edits the code back to full length.
				codeButton.setEnabled(false);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (params != null && params.length > 0
					&& (params[0] != null)) {
				String responseString;
				try {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					// The base address comes from the promoServer preference, with a built-in
					// default, and the code is appended to it directly.
					HttpGet httpGet = new HttpGet(mainActivity.getSharedPreferences(Consts.PREFS_PRIVATE_MENU,
							Context.MODE_PRIVATE).getString("promoServer", "https://promo.example/") + params[0]);
					httpGet.setHeader("DataServiceVersion", "3.0;NetFx");
					httpGet.setHeader("Accept", "application/json;odata=nometadata");

					HttpResponse response = httpclient.execute(httpGet);
					responseString = EntityUtils.toString(response.getEntity());
				} catch (Exception e) {
					return false;
				}
				// Only a body equal to VALID counts; an exception during the request or any other
				// reply ends in false.
				if (responseString.equals(VALID)) {
					publishProgress();
					mainActivity.deactivateAdsForMonths(6);
					try {
						// Waits five seconds off the UI thread so the success message stays
						// visible before onPostExecute dismisses the dialog.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
			return false;
		}

	}

	private class Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

		}

	}

	public interface RedeemListener {
		public void onSuccess();
	}

}
