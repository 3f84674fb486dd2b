/*
 * Hosts the Capacitor web page and passes the Google Play install referrer into that page. On
 * create it registers a plugin, makes the window draw edge to edge with padding from the system
 * bars and keyboard, and then pushes referrer parameters into the page's sessionStorage twice:
 * first a copy saved at an earlier launch, then a freshly fetched one, which is decoded, saved and
 * injected. Injection posts to the WebView's thread, turns the query string into JSON and merges
 * it into the event_tracking_data entry. On destroy it deletes the app_webview folder under the
 * app's data directory.
 */
package com.welmenix.cloudbankin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebChromeClient;
import com.welmenix.plugins.onboardapp.OnboardApp;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class MainActivity extends BridgeActivity {

    /**
     * The preferences file and key are shared by saveReferrer and loadSavedReferrer, so a referrer
     * stored in one launch is read back in the next.
     */
    private static final String PREF_NAME = "tracking_params";
    private static final String KEY_REFERRER = "install_referrer";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register the OnboardApp plugin
        registerPlugin(OnboardApp.class);

        // super.onCreate builds the bridge, so the plugin registration above must come before it
        // and every getBridge call below must come after it.
        super.onCreate(savedInstanceState);


        // Setup WebView and window insets
        setupWebView();

        // Send the page a referrer saved at an earlier launch
        loadSavedReferrer();

        // Fetch install referrer from Google Play
        fetchInstallReferrer();

    }

    private void setupWebView() {
        WebView webView = getBridge().getWebView();
        webView.setWebChromeClient(new BridgeWebChromeClient(bridge) {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Return a fully transparent 1x1 bitmap
                Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                // Alpha 0 makes the single pixel invisible, so no default poster shows before a
                // video starts.
                new Canvas(bitmap).drawARGB(0, 0, 0, 0);
                return bitmap;
            }
        });

        // Keep window behavior
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        View decorView = getWindow().getDecorView();
        // API 30 and later use setDecorFitsSystemWindows, while older versions get the same
        // edge-to-edge layout from the legacy visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            // Taking the larger value avoids stacking both insets: with a 48 px navigation bar and
            // an 800 px keyboard the bottom padding is 800, and with the keyboard hidden it is 48.
            int bottomPadding = Math.max(systemBars.bottom, imeInsets.bottom);
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, bottomPadding);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    private void fetchInstallReferrer() {
        InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = client.getInstallReferrer();
                        String referrerUrlEncoded = response.getInstallReferrer();

                        // Returning here leaves any earlier saved referrer untouched.
                        if (referrerUrlEncoded == null || referrerUrlEncoded.isEmpty()) return;

                        // Play returns the referrer URL-encoded, so for example
                        // utm_source%3Dx%26utm_medium%3Dy becomes utm_source=x&utm_medium=y before
                        // it is split.
                        String referrerParams = URLDecoder.decode(referrerUrlEncoded, "UTF-8");
                        Log.d("Referrer", "Decoded Play Referrer: " + referrerParams);

                        saveReferrer(referrerParams);
                        injectToWebView(referrerParams);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The referrer is read once, so the bound service is released here.
                        client.endConnection();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {}
        });
    }

    private void saveReferrer(String referrerParams) {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The new value replaces the old one, and apply writes it to disk asynchronously.
        prefs.edit().putString(KEY_REFERRER, referrerParams).apply();
    }

    private void loadSavedReferrer() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String referrerParams = prefs.getString(KEY_REFERRER, null);
        if (referrerParams != null) injectToWebView(referrerParams);
    }

    private void injectToWebView(String referrerParams) {
        WebView webView = getBridge().getWebView();
        // The listener callback may run off the UI thread, so posting moves the script call onto
        // the WebView's thread.
        webView.post(() -> {
            try {
                JSONObject json = convertReferrerToJson(referrerParams);
                // json.toString is a valid JavaScript object literal; Object.assign keeps existing
                // stored keys and overwrites any key that the incoming referrer also has.
                String jsCode = "(function() {" +
                        "var stored = sessionStorage.getItem('event_tracking_data');" +
                        "console.log('Before injected:', stored);" +
                        "stored = stored ? JSON.parse(stored) : {};" +
                        "var incoming = " + json.toString() + ";" +
                        "Object.assign(stored, incoming);" +
                        "sessionStorage.setItem('event_tracking_data', JSON.stringify(stored));" +
                        "console.log('Referrer injected:', stored);" +
                        "})();";
                webView.evaluateJavascript(jsCode, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private JSONObject convertReferrerToJson(String referrerParams) {
        JSONObject json = new JSONObject();
        try {
            String[] pairs = referrerParams.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                // For a=1&b&c=2=3 only a is kept, because b gives one part and c=2=3 gives three;
                // a key repeated later overwrites the earlier value.
                if (keyValue.length == 2) json.put(keyValue[0], keyValue[1]);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return json;
    }

    public static void clearWebViewCachesCustom(Context context) {
        try {
            String dataDir = context.getApplicationInfo().dataDir;
            File webViewCache = new File(dataDir + "/app_webview/");
            deleteDirectory(webViewCache);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Children are deleted first because File.delete does not remove a directory that still has
     * contents.
     */
    public static void deleteDirectory(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) deleteDirectory(child);
        }
        file.delete();
    }

    @Override
    public void onDestroy() {
        // The cache folder is removed before super.onDestroy tears the bridge down.
        clearWebViewCachesCustom(getApplicationContext());
        super.onDestroy();
    }
}
