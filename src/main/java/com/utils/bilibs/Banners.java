package com.utils.bilibs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Being an AsyncTask, each instance can be executed only once; running the request again needs a
 * new Banners.
 */
public class Banners extends AsyncTask<Void, Void, Void> {
    /**
     * Set by DownloadFiles for each matched image and never set back to false, so once true it
     * stays true for this object.
     */
    boolean hasSomeBanner;
    public static final String PREFS_PRIVATE = "PREFS_PRIVATE";
    /**
     * Matches each "(ORAZ)path(MD5)hash" pair; each group stops at the next "(", so a path or hash
     * cannot contain one.
     */
    static final Pattern URL_PATTERN = Pattern
            .compile("\\(ORAZ\\)([^(]+)\\(MD5\\)([^(]+)");
    /**
     * Group 1 is everything after the scheme up to the first "(", and becomes the base address the
     * images are fetched from.
     */
    static final Pattern POCZ_PATTERN = Pattern.compile("^sample://([^(]+)");
    private Context context = null;
    private Activity myActivity = null;
    private WebView webView = null;
    /**
     * Once true, shouldOverrideUrlLoading stops handing navigations to DownloadFiles.
     */
    private boolean bannersReady = false;
    /**
     * Set when a page finishes and cleared by a load or SSL error; showBanners reads it to decide
     * whether to show the dialog.
     */
    private boolean isWebViewLoaded = false;
    private Dialog dialog = null;
    /**
     * Window animation resource for the dialog; -1 keeps the default animation.
     */
    private int style = -1;

    private OnBannersLoadListener myListener;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
    private final String applicationName;

    public Banners(final Context context, String appName) {
        super();
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity.
        this.myActivity = (Activity) context;
        this.applicationName = appName;
        sharedPreferences = context.getSharedPreferences(PREFS_PRIVATE, 0);
        editor = sharedPreferences.edit();
        // The WebView is created here, so the constructor has to run on the UI thread.
        initWebView();
    }

    public void setOnPageFinishedListener(OnBannersLoadListener onPageFinishedListener) {
        this.myListener = onPageFinishedListener;
    }

    public Banners(final Context context, String appName, int style) {
        this(context, appName);
        this.style = style;
    }


    public Banners(final Context context, String appName, boolean displayDensity) {
        this(context, appName);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView = new WebView(myActivity);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The page is kept as a file and loaded from it: its script may not read other files or
        // reach other origins from there.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("MAIN", "shouldOverrideUrlLoading " + url);

                if (url.startsWith("http://goto")
                        && NetworkUtils.isNetworkAvailable(context)) {
                    Log.i("MAIN", "shouldOverrideUrlLoading MARKET");
                } else if (!bannersReady) {
                    DownloadFiles downloadFiles = new DownloadFiles();
                    downloadFiles.execute(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                isWebViewLoaded = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                isWebViewLoaded = false;
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isWebViewLoaded = true;
                super.onPageFinished(view, url);
                // Injected script makes the body fill the full height and leaves overflow visible,
                // so the page is not clipped inside the wrap-content dialog.
                view.loadUrl("javascript:document.body.style.height='100%';document.body.style.overflow='visible';");
            }

        });
    }

    /**
     * Builds a new dialog on each call and puts the WebView in it; when isWebViewLoaded is false
     * the dialog is built but not displayed.
     */
    public void showBanners() {
            dialog = new Dialog(context,
                    android.R.style.Theme_Black_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (style > -1) {
                dialog.getWindow().getAttributes().windowAnimations = style;
            }
            dialog.setContentView(getWebView());

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Width is 80% of the display in integer math, e.g. 1080 * 8 / 10 = 864 px; the height
            // follows the page.
            dialog.getWindow().setLayout(
                    ((Activity) context).getWindowManager().getDefaultDisplay()
                            .getWidth() * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isWebViewLoaded) {
                dialog.show();
            }
    }

    /**
     * A view can have only one parent, so the WebView is detached from any earlier dialog before
     * it is handed out; adding it while still attached would throw.
     */
    public WebView getWebView() {
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    private void downloadFile(String url, String img, String md5) {
        String file = this.context.getFilesDir().toString() + File.separator
                + img;
        String dirStructrure = file.subSequence(0, file.lastIndexOf("/"))
                .toString();
        String imageName = img.subSequence(img.lastIndexOf("/") + 1,
                img.length()).toString();
        // Paths that resolve outside the files directory, such as "../x.png", are refused before
        // any folder is created.
        if (!isInsideFilesDir(new File(file))) {
            Log.e("MAIN", "img = " + img + " invalid path");
            return;
        }
        // The download is skipped only when the file exists and the md5 stored for its bare name
        // equals the given one; the string is compared as given and never computed from the bytes.
        if (new File(file).exists() && isFileTheSame(imageName, md5)) {
            Log.i("MAIN", "img = " + img + " juz sciagniety");
        } else {
            try {
                URL imageUrl = new URL(url + img);

                new File(dirStructrure).mkdirs();

                URLConnection ucon = imageUrl.openConnection();
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                try (InputStream is = ucon.getInputStream();
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    int current = 0;
                    // The whole body is read into memory before the file is opened, so a failed
                    // read leaves any existing file unchanged.
                    while ((current = bis.read()) != -1) {
                        baf.append((byte) current);
                    }
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(baf.toByteArray());
                }
                // Recorded only after the write succeeds, so a failed download is tried again on
                // the next run.
                editor.putString(imageName, md5);
                editor.commit();
                Log.i("MAIN", "img = " + img + " sciagam");
            } catch (IOException e) {
                Log.d("ImageManager", "Error: " + e);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links; the trailing separator stops a
     * sibling such as "files2" from passing as inside "files".
     */
    private boolean isInsideFilesDir(File target) {
        try {
            String base = context.getFilesDir().getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isFileTheSame(String imageName, String md5) {
        return sharedPreferences.getString(imageName, "").equals(md5);
    }

    public boolean isBannersReady() {
        return bannersReady;
    }

    /**
     * Posts app name, language, device, screen width and fixed fields as a UTF-8 form to the
     * address stored under "crossPromotionServer", or the default. Returns the trimmed body for
     * any HTTP status, or null when the request throws IOException.
     */
    private String postWebBaners() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(sharedPreferences.getString("crossPromotionServer", "http://cross.example/"));
        String response = null;
        try {
            String language = Locale.getDefault().getLanguage();


            String deviceName = Build.DEVICE + Build.MODEL;
            // Whitespace is removed, e.g. DEVICE "x1" and MODEL "Model A" give "x1ModelA".
            deviceName = deviceName.replaceAll("\\s", "");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("game", applicationName));
            nameValuePairs.add(new BasicNameValuePair("language", language));
            nameValuePairs.add(new BasicNameValuePair("user_id", "noID"));
            nameValuePairs.add(new BasicNameValuePair("device", deviceName));
            nameValuePairs.add(new BasicNameValuePair("system", "android"));
            nameValuePairs.add(new BasicNameValuePair("autostart", "true"));
            nameValuePairs.add(new BasicNameValuePair("resolution", ""
                    + myActivity.getWindowManager().getDefaultDisplay()
                    .getWidth()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            httppost.setHeader("Content-Type",
                    "application/x-www-form-urlencoded");
            httppost.setHeader(
                    "User-Agent",
                    "(" + android.os.Build.MANUFACTURER + "/"
                            + android.os.Build.DEVICE + "/"
                            + android.os.Build.MODEL + ")API "
                            + android.os.Build.VERSION.SDK_INT + ". Language " + language);
            // Execute HTTP Post Request
            HttpResponse responseHttp = httpclient.execute(httppost);
            response = (EntityUtils
                    .toString(responseHttp.getEntity(), "UTF-8")).trim();
        } catch (IOException e) {
            // request failed, null is returned
        }
        return response;
    }

    /**
     * Runs on a worker thread. Online, the reply replaces the kept page and is then loaded.
     * Offline, an existing kept page is loaded, and the listener is told first, from this thread.
     * With no network and no kept page, nothing happens.
     */
    @Override
    protected Void doInBackground(Void... params) {

        if (NetworkUtils.isNetworkAvailable(context)) {
            String htmlText = postWebBaners();
            Log.i("MAIN", "htmlText = " + htmlText);
            try {
                // Read before the kept page is opened for writing, so that a failed request keeps it.
                byte[] b = htmlText.getBytes();
                FileOutputStream fos = myActivity.openFileOutput(applicationName + ".html",
                        Context.MODE_PRIVATE);
                fos.write(b);
                Log.i("MAIN", "zapis : " + b);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The WebView may only be driven from the UI thread, so the load is posted there.
                myActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Loads the kept file even when saving failed, so a failed request shows
                        // the page from the last run.
                        webView.loadUrl("file://" + context.getFilesDir().toString() + "/" + applicationName
                                + ".html");
                    }
                });
            } catch (Exception e) {
                Log.e("Banner", e.getMessage());
            }
        } else {
            String file = this.context.getFilesDir().toString()
                    + File.separator + applicationName + ".html";
            if (new File(file).exists()) {
                if (myListener != null) {
                    myListener.pageLoaded();
                }
                try {
                    myActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl("file://" + context.getFilesDir().toString() + "/"
                                    + applicationName + ".html");
                        }
                    });
                } catch (Exception e) {
                    Log.e("Banner", e.getMessage());
                }
            }
        }
        return null;
    }

    private class DownloadFiles extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            if (params.length > 0 || params[0].length() > 0) {

                Matcher m = POCZ_PATTERN.matcher(params[0]);
                if (m.find()) {
                    String myUrl = "http://" + m.group(1);
                    Log.i("MAIN", "url=http://" + m.group(1));
                    m = URL_PATTERN.matcher(params[0]);
                    String img;
                    String md5;
                    // URL_PATTERN scans the whole address again from its start; each pair counts
                    // as a banner even when its download failed or was skipped.
                    while (m.find()) {
                        img = m.group(1);
                        md5 = m.group(2);
                        downloadFile(myUrl, img, md5);
                        hasSomeBanner = true;
                    }
                    bannersReady = hasSomeBanner;
                    if (bannersReady) {
                        myActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl("file://" + context.getFilesDir().toString() + "/" + applicationName + ".html");
                            }
                        });
                        // The listener runs on this worker thread right after the reload is
                        // posted, possibly before the page has finished loading.
                        if (myListener != null) {
                            myListener.pageLoaded();
                        }
                    }
                } else {
                    Log.e("MAIN",
                            "Error shouldOverrideUrlLoading : wrong pattern");
                }
            } else {
                Log.e("MAIN",
                        "Error shouldOverrideUrlLoading : no url or no banners");
            }
            return null;
        }
    }

}
