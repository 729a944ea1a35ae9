/*
 * Shows a one-time policy notice dialog and keeps a "showGooglePolicy" flag in the
 * "localPreferences" prefs. The flag starts true and is cleared only by the OK button or by
 * dontShowPolicy. The back key closes the dialog and finishes the activity without clearing the
 * flag, so the notice comes back on the next call. showGooglePolicy reads the flag without showing
 * anything.
 */
package com.utils.bilibs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrolia.R;

public class GooglePolicy {

    public interface GooglePolicyClickListener {
        public abstract void onClick();
    }

    public static void showPolicyPopUp(final Activity mContext) {
        showPolicyPopUp(mContext, null);
    }

    public static void showPolicyPopUp(final Activity mContext, final GooglePolicyClickListener listener) {
        final SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        // Once the flag is false nothing is shown, and the listener is not called either.
        if (settings.getBoolean("showGooglePolicy", true)) {
            final Dialog dialog = new Dialog(mContext);
            // Back and outside touches cannot cancel it; the key listener below handles back on
            // its own.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.googlepolicy);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean returns = false;
                    // Acts only on key down, so the matching key up is left unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK: {
                                dialog.dismiss();
                                mContext.finish();
                                returns = true;
                                break;
                            }
                        }
                    }
                    return returns;
                }
            });
            TextView message = dialog.findViewById(R.id.googlepolicyinfo);
            message.setText(mContext.getText(R.string.google_policy));
            // LinkMovementMethod lets links inside the message text respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setClickable(true);

            Button dialogButton = dialog.findViewById(R.id.googlepolicyButtonOK);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The flag is committed before the listener runs, so the listener already sees
                    // the notice as accepted.
                    settings.edit().putBoolean("showGooglePolicy", false).commit();
                    if (listener != null) {
                        listener.onClick();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public static boolean showGooglePolicy(final Context mContext) {
        final SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        return settings.getBoolean("showGooglePolicy", true);
    }

    public static void dontShowPolicy(final Context mContext) {
        final SharedPreferences settings = mContext.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        settings.edit().putBoolean("showGooglePolicy", false).commit();
    }
}
