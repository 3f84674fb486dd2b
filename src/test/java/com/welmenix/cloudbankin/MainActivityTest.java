/*
 * Launches MainActivity through StartApp.launch, which idles the main looper before returning, and
 * checks what the launch leaves behind: the page, bridge and window setup, inset padding, the
 * install referrer saved under tracking_params and pushed into the page, and cleanup on destroy.
 * The helpers read only the shadow web view's last loaded URL and last evaluated script, so each
 * assertion sees only the most recent call.
 */
package com.welmenix.cloudbankin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeWebChromeClient;
import com.getcapacitor.MessageHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the Robolectric shadow of the bridge's WebView, which records loads, scripts and
     * interfaces without a browser engine.
     */
    private static ShadowWebView webView(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView());
    }

    private static SharedPreferences trackingParams() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tracking_params", 0);
    }

    /**
     * A null script means nothing was evaluated, which counts as nothing sent; any script must
     * leave event_tracking_data alone.
     */
    private static void assertNothingStoredOrSent(MainActivity activity) {
        assertFalse(trackingParams().contains("install_referrer"));
        String script = webView(activity).getLastEvaluatedJavascript();
        assertTrue(script == null || !script.contains("event_tracking_data"));
    }

    @Test
    public void launchBringsUpTheBridgeWithThePageAndItsInterface() {
        MainActivity activity = StartApp.launch(null).get();
        assertEquals("https://localhost", webView(activity).getLastLoadedUrl());
        assertTrue(webView(activity).getJavascriptInterface("androidBridge") instanceof MessageHandler);
    }

    @Test
    public void launchSetsUpTheWindowAndAChromeClientWithATransparentPoster() {
        MainActivity activity = StartApp.launch(null).get();
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The mask keeps only the adjust bits, because softInputMode also holds state bits that
        // would break a plain equality.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                window.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        BridgeWebChromeClient client = (BridgeWebChromeClient) webView(activity).getWebChromeClient();
        // A one-pixel poster with alpha 0 makes a video without its own poster show nothing
        // visible.
        Bitmap poster = client.getDefaultVideoPoster();
        assertEquals(1, poster.getWidth());
        assertEquals(1, poster.getHeight());
        assertEquals(0, Color.alpha(poster.getPixel(0, 0)));
    }

    @Test
    public void decorViewIsPaddedBySystemBarsAndTheLargerOfNavBarAndKeyboard() {
        View decor = StartApp.launch(null).get().getWindow().getDecorView();
        // All four sides differ, so a swapped or dropped side fails the comparison.
        Insets bars = Insets.of(10, 24, 12, 48);
        ViewCompat.dispatchApplyWindowInsets(decor, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), bars).build());
        assertEquals(bars, Insets.of(decor.getPaddingLeft(), decor.getPaddingTop(), decor.getPaddingRight(), decor.getPaddingBottom()));
        // With the navigation bar at 48 and the keyboard at 300, the bottom padding must be
        // max(48, 300) = 300, not the sum 348.
        ViewCompat.dispatchApplyWindowInsets(decor, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), bars)
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        assertEquals(300, decor.getPaddingBottom());
    }

    @Test
    public void referrerIsSavedDecodedAndOnlyItsKeyValuePairsAreMergedIntoThePage() {
        // Decoded, this is utm_source=google&utm_medium=cpc&flag&a=1=2; flag has no '=' and a=1=2
        // has two, so only the first two pairs reach the page, while the whole decoded string is
        // stored.
        MainActivity activity = StartApp.launch("utm_source%3Dgoogle%26utm_medium%3Dcpc%26flag%26a%3D1%3D2").get();
        assertEquals("utm_source=google&utm_medium=cpc&flag&a=1=2", trackingParams().getString("install_referrer", null));
        String script = webView(activity).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("var incoming = {\"utm_source\":\"google\",\"utm_medium\":\"cpc\"};"));
        assertTrue(script.contains("sessionStorage.setItem('event_tracking_data', JSON.stringify(stored))"));
    }

    @Test
    public void noPlayStoreAnswerOrAnEmptyReferrerStoresAndSendsNothing() {
        // Destroying the first activity means the empty-referrer check reads a fresh activity's
        // web view.
        ActivityController<MainActivity> withoutPlayStore = StartApp.launch(null);
        assertNothingStoredOrSent(withoutPlayStore.get());
        withoutPlayStore.destroy();
        assertNothingStoredOrSent(StartApp.launch("").get());
    }

    @Test
    public void referrerSavedAtAnEarlierLaunchIsSentAgainWhenNoPlayStoreAnswers() {
        // commit writes synchronously, so the value is there before the activity reads it.
        trackingParams().edit().putString("install_referrer", "utm_source=mail").commit();
        MainActivity activity = StartApp.launch(null).get();
        assertTrue(webView(activity).getLastEvaluatedJavascript().contains("var incoming = {\"utm_source\":\"mail\"};"));
    }

    @Test
    public void destroyDeletesTheWebViewDataFolder() throws Exception {
        ActivityController<MainActivity> controller = StartApp.launch(null);
        // The nested file shows the folder is removed with its contents, not only when empty.
        File webViewData = new File(controller.get().getApplicationInfo().dataDir, "app_webview");
        File nested = new File(webViewData, "Default/Cache");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "data_0").createNewFile());
        controller.destroy();
        assertFalse(webViewData.exists());
    }

    @Test
    public void dataSyncReceiverIsDeclaredAndReceivesItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // setClass makes the intent explicit, so the manifest query resolves exactly this
        // receiver.
        Intent intent = new Intent("com.welmenix.cloudbankin.DATA_SYNC").setClass(app, DataSyncReceiver.class)
                .putExtra("DataSynced", true);
        assertEquals(DataSyncReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        // Beyond the manifest entry, a DataSyncReceiver instance must also be registered at
        // runtime.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(registered -> registered.broadcastReceiver instanceof DataSyncReceiver));
        app.sendBroadcast(intent);
        // Idling delivers the broadcast; the test only needs onReceive not to throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
