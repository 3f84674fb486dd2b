/*
 * The start: launches the real MainActivity under Robolectric, which stands in for the Android host,
 * with the Play Store stand-in answering the referrer given as -Dreferrer, and prints what the page
 * got. Run it with `mvn -q test -Dtest=StartApp -Dreferrer=...`; the test command leaves it out.
 */
package com.welmenix.cloudbankin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts MainActivity as the launcher does; a null referrer means no Play Store answers. */
    public static ActivityController<MainActivity> launch(String referrer) {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        if (referrer != null) GetInstallReferrerService.install(referrer);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() {
        MainActivity activity = launch(System.getProperty("referrer")).get();
        ShadowWebView webView = shadowOf(activity.getBridge().getWebView());
        System.out.println("Loaded URL: " + webView.getLastLoadedUrl());
        System.out.println("Evaluated JavaScript: " + webView.getLastEvaluatedJavascript());
        System.out.println("Saved tracking_params/install_referrer: "
                + activity.getSharedPreferences("tracking_params", 0).getString("install_referrer", null));
    }
}
