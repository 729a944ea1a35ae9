/*
 * Modal dialog that shows a Comercial ad with a skip button and, unless the url part is "none", a
 * buy button. show() works as a frequency cap. It counts calls and shows the dialog only when the
 * count reaches countMax, and after each showing the gap grows by countStep, up to 7. showDialog
 * shows the dialog without counting. The counters are read from prefs in the constructor and
 * written only by saveData, so callers must call it to keep progress. Both show paths post to the
 * UI thread and need the ad and this dialog to be available.
 */
package com.utils.bilibs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.garrolia.R;

@SuppressWarnings("deprecation")
public class ComercialDialog extends Dialog {
    private static String PREFS_COMERCIAL = "PREFS_COMERCIAL";

    private int count;
    private int countMax;
    private int countStep;

    private boolean available;

    private OnComercialDialogDismissListener myListener;
    private FrameLayout frame = null;
    private Context context;
    private Comercial comercial;
    private Activity activity;
    /**
     * Store link built from urlPart; stays null when the url part is null or "none".
     */
    private String buyButtonAction = null;
    private String urlPart = null;
    private OnComercialDialogBuyFullListener onComercialDialogBuyFullListener;

    public void SetDialogDismissListener(OnComercialDialogDismissListener onDialogDismissListener) {
        this.myListener = onDialogDismissListener;
    }

    public void setOnBuyButtonClickListener(OnComercialDialogBuyFullListener onComercialDialogBuyFull) {
        this.onComercialDialogBuyFullListener = onComercialDialogBuyFull;
    }

    public ComercialDialog(Context context, Comercial comercial, String urlPart, int theme) {
        super(context, theme);
        this.comercial = comercial;
        this.context = context;
        this.urlPart = urlPart;
        // The url part names the app the buy button opens in the store; "none" hides the button.
        if (urlPart != null && !"none".equals(urlPart)) buyButtonAction = "market://details?id=" + urlPart;
        // The cast throws unless the context is an Activity; show and showDialog post their work
        // to it.
        activity = (Activity) context;
        loadData();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comercial);
        // Not cancelable, so the back key does not close it; only the buttons do.
        setCancelable(false);
        frame = findViewById(R.id.FrameLayout);
        // getComercial detaches the ad frame from any previous dialog before it is added here.
        frame.addView(comercial.getComercial());
        findViewById(R.id.DialogSkipButton).setOnClickListener(new Listener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (myListener != null) {
                    myListener.OnDialogDismiss();
                }
            }
        });

        // A null url part still wires the button; with no store link it only runs the buy
        // listener.
        if (!"none".equals(urlPart)) {
            findViewById(R.id.DialogBuyButton).setOnClickListener(new Listener() {
                @Override
                public void onClick(View v) {
                    if (buyButtonAction != null) {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(buyButtonAction));
                        context.startActivity(goToMarket);
                        cancel();
                        if (myListener != null) {
                            myListener.OnDialogDismiss();
                        }
                    }
                    // With both a store link and a listener set, the store is opened and the
                    // listener runs as well.
                    if (onComercialDialogBuyFullListener != null) {
                        onComercialDialogBuyFullListener.onClickBuyButton();
                        cancel();
                    }
                }
            });
        } else {
            findViewById(R.id.DialogBuyButton).setVisibility(View.GONE);
        }
    }

    public ComercialDialog(Context context, Comercial comercial, String urlPart) {
        this(context, comercial, urlPart, 0);
    }

    public ComercialDialog(Context context, Comercial comercial) {
        this(context, comercial, null, 0);
    }

    public ComercialDialog(Context context, Comercial comercial, int theme) {
        this(context, comercial, null, theme);
    }

    private class Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Defaults when nothing is saved: count 0, countMax 2, countStep 2, available true.
     */
    private void loadData() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_COMERCIAL, 0);
        count = prefs.getInt("count", 0);
        countMax = prefs.getInt("countMax", 2);
        countStep = prefs.getInt("countStep", 2);
        available = prefs.getBoolean("available", true);
    }

    public void saveData() {
        SharedPreferences.Editor editor;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_COMERCIAL, 0);
        editor = prefs.edit();
        editor.putInt("count", count);
        editor.putInt("countMax", countMax);
        editor.putInt("countStep", countStep);
        editor.putBoolean("available", available);
        editor.commit();
    }

    /**
     * countStep is kept as it is, and nothing is written to prefs until saveData runs.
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

    /**
     * With the defaults the dialog appears on call 2, then 4 calls later, then 6 calls later, then
     * every 7 calls, because 6 + 2 = 8 is capped to 7.
     */
    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!isShowing()) {
                    if (comercial.isAvailable() && available) {
                        if (buyButtonAction != null || urlPart == null || "none".equals(urlPart)) {
                            // Only calls that pass the checks above are counted, so calls made
                            // while the ad is unavailable or the dialog is open do not advance the
                            // cap.
                            count++;
                            if (count == countMax) {
                                count = 0;
                                countMax += countStep;
                                if (countMax > 7) {
                                    countMax = 7;
                                }
                                ComercialDialog.super.show();
                            }
                        }
                    }
                }
            }
        });
    }

    public void showDialog() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!isShowing()) {
                    if (comercial.isAvailable() && available) {
                        if (buyButtonAction != null || urlPart == null || "none".equals(urlPart)) {
                            ComercialDialog.super.show();
                        }
                    }
                }
            }
        });
    }
}
