/*
 * Drives the OnboardApp plugin the way the page does: call posts a Capacitor message with
 * callbackId 7, and answer idles every looper, then the main one, and returns the last script the
 * web view evaluated. saveFile posts a save request and returns the picker it started, which the
 * test answers with receiveResult to reach each outcome.
 */
package com.welmenix.plugins.onboardapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.getcapacitor.MessageHandler;
import com.welmenix.cloudbankin.MainActivity;
import com.welmenix.cloudbankin.StartApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Each call goes the page's way: postMessage on androidBridge, the answer read from fromNative. */
@RunWith(RobolectricTestRunner.class)
public class OnboardAppTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own freshly launched activity
     * with no Play Store.
     */
    private final MainActivity activity = StartApp.launch(null).get();

    private String answer() {
        // The main looper is idled again last, so work the other loopers post to it also runs
        // before the reply is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
    }

    private String call(String method, String options) {
        MessageHandler bridge = (MessageHandler) shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("androidBridge");
        // options is spliced in raw, so callers must pass valid JSON.
        bridge.postMessage("{\"callbackId\":\"7\",\"pluginId\":\"OnboardApp\",\"methodName\":\"" + method
                + "\",\"options\":" + options + ",\"type\":\"message\"}");
        return answer();
    }

    private ShadowActivity.IntentForResult saveFile(String data) {
        call("saveFile", "{\"fileName\":\"statement.pdf\",\"data\":\"" + data + "\",\"type\":\"application/pdf\"}");
        // The picker is started for a result, so it is taken from that queue.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void sdkVersionResolvesTheApiLevel() {
        String answer = call("sdkVersion", "{}");
        assertTrue(answer, answer.startsWith("window.Capacitor.fromNative("));
        assertTrue(answer, answer.contains("\"data\":{\"api_level\":35}"));
    }

    @Test
    public void exitAppIfNonRootFinishesOnlyANonRootLauncherActivity() {
        // A task root must stay open.
        shadowOf(activity).setIsTaskRoot(true);
        call("exitAppIfNonRoot", "{}");
        assertFalse(activity.isFinishing());

        shadowOf(activity).setIsTaskRoot(false);
        // Not root, but ACTION_VIEW is not MAIN, so the activity still stays.
        activity.setIntent(new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_LAUNCHER));
        call("exitAppIfNonRoot", "{}");
        assertFalse(activity.isFinishing());

        // Only MAIN with LAUNCHER on a non-root activity finishes.
        activity.setIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        call("exitAppIfNonRoot", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveFileWritesThePickedDocumentOrAnswersCancelledOrFailed() throws Exception {
        File chosen = new File(activity.getCacheDir(), "statement.pdf");
        // Success must write hello, the decoded form of this data.
        ShadowActivity.IntentForResult picker = saveFile("aGVsbG8=");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("application/pdf", picker.intent.getType());
        assertEquals("statement.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(OnboardApp.CREATE_FILE_REQUEST_CODE, picker.requestCode);
        // The Uri points to a real cache file, so the written bytes can be read back; result_code
        // -1 is RESULT_OK.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertTrue(answer().contains("\"data\":{\"status\":\"success\",\"result_code\":-1}"));
        assertEquals("hello", new String(Files.readAllBytes(chosen.toPath())));

        // RESULT_CANCELED (0) with no data answers cancelled.
        shadowOf(activity).receiveResult(saveFile("aGVsbG8=").intent, Activity.RESULT_CANCELED, null);
        assertTrue(answer().contains("\"data\":{\"status\":\"cancelled\",\"result_code\":0}"));

        File other = new File(activity.getCacheDir(), "other.pdf");
        // Invalid Base64 answers failed even after RESULT_OK, and the file stays empty.
        shadowOf(activity).receiveResult(saveFile("not base64!").intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertTrue(answer().contains("\"data\":{\"status\":\"failed\",\"result_code\":-1}"));
        assertEquals(0, other.length());
    }
}
