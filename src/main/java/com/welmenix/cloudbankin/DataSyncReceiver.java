/*
 * Receives a broadcast and reads its action string and its DataSynced boolean extra, which is
 * false when that extra is absent.
 */
package com.welmenix.cloudbankin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DataSyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Boolean dataSynced = intent.getBooleanExtra("DataSynced", false);
    }
}
