/*
 * A Capacitor plugin that gives the web page three native calls: close a launcher-started activity
 * that is not its task's root, report the device API level, and save Base64 content to a file the
 * user picks. Saving takes two steps. saveFile stores the call and opens the system
 * create-document picker. When the picker returns, handleOnActivityResult takes back that stored
 * call, has writeFileContent decode and write the data, and resolves the call with a status and
 * the raw result code. The stored call is the only state they share, so the result handler relies
 * on saveFile having stored it first.
 */
package com.welmenix.plugins.onboardapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import java.io.FileOutputStream;
import java.util.Base64;

@NativePlugin(requestCodes = {OnboardApp.CREATE_FILE_REQUEST_CODE})
public class OnboardApp extends Plugin {
    // Listed in the @NativePlugin annotation so that Capacitor sends the picker's result for this
    // code to handleOnActivityResult.
    protected static final int CREATE_FILE_REQUEST_CODE = 101;

    @PluginMethod()
    public void exitAppIfNonRoot(PluginCall call) {
        Activity activity = this.getBridge().getActivity();
        // The page's call is answered whether or not the activity finishes.
        call.resolve();
        // A task-root activity is left running; only an activity stacked above another can be
        // finished here.
        if (activity.isTaskRoot()) return;
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // Finishes only when the activity was started by a MAIN action with the LAUNCHER category,
        // such as a second copy opened from the home screen.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
            activity.finish();
        }
    }

    @PluginMethod()
    public void sdkVersion(PluginCall call) {
        JSObject ret = new JSObject();
        // On Android 11, for example, this resolves {"api_level": 30}.
        ret.put("api_level", Build.VERSION.SDK_INT);
        call.resolve(ret);
    }

    @PluginMethod()
    public void saveFile(PluginCall call) {
        // The call is kept so the result handler can answer it later and read its "data" field;
        // the Base64 payload is not touched here.
        saveCall(call);

        String fileName = call.getString("fileName");
        String fileContent = call.getString("data");
        String fileType = call.getString("type");

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The type is a MIME type for the picker, and the title is only the suggested file name,
        // which the user may change.
        intent.setType(fileType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        startActivityForResult(call, intent, OnboardApp.CREATE_FILE_REQUEST_CODE);
    }

    // Returns "success" only when the descriptor opens, the content is non-null, and the decode
    // and write both finish; any exception is logged and gives "failed".
    private String writeFileContent(Uri uri, String fileContent) {
        String status = "failed";
        // Closing the stream and the descriptor, on failure too, lets the document provider
        // know you're done.
        try (ParcelFileDescriptor pfd = getActivity().getContentResolver().
                    openFileDescriptor(uri, "w")) {
            if (pfd != null && fileContent != null) {
                // Input that is not valid Base64 throws here and is caught below as "failed"; for
                // example, "aGk=" decodes to 2 bytes.
                byte[] data = Base64.getDecoder().decode(fileContent);
                try (FileOutputStream fileOutputStream =
                        new FileOutputStream(pfd.getFileDescriptor())) {
                    fileOutputStream.write(data);
                }
                status = "success";
            }
        } catch (Exception e) {
            Logger.error("Error " + e.getMessage(), e);
        }
        return status;
    }


    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Without a stored call there is nothing to answer.
        PluginCall savedCall = getSavedCall();
        if (savedCall == null) {
            return;
        }
        if (requestCode == OnboardApp.CREATE_FILE_REQUEST_CODE) {
            String status = "failed";
            // Result will be 0 if the user cancels the picker
            if (resultCode == Activity.RESULT_CANCELED) {
                status = "cancelled";
            }
            // A write is tried only for RESULT_OK with a document URI. Any other code, or OK with
            // no URI, keeps "failed" or "cancelled".
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && savedCall.getData() != null) {
                status = writeFileContent(data.getData(), savedCall.getData().getString("data"));
            }
            JSObject ret = new JSObject();
            ret.put(Constants.STATUS, status);
            // The raw code is -1 for OK and 0 for cancel, so the page can tell them apart.
            ret.put("result_code", resultCode);
            savedCall.resolve(ret);
        }
    }
}
