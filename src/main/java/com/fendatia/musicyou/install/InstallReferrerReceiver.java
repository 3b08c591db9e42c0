/*
 * Passes the broadcast's "referrer" extra to the shared InstallTracker together with the receiving
 * context; an intent without that extra passes null.
 */
package com.fendatia.musicyou.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's install-referrer broadcast and tracks the install once.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        InstallTracker.getInstance().trackInstall(context, intent.getStringExtra("referrer"));
    }
}
