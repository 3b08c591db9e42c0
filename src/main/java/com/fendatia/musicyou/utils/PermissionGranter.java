/*
 * Logs each requested permission with its outcome, walking only as far as the shorter array so a
 * short result array is never overrun; nothing else acts on the result.
 */
package com.fendatia.musicyou.utils;

import android.content.pm.PackageManager;

/**
 * Receives the results of runtime permission requests from the pages.
 */
public class PermissionGranter {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Logger.log("PermissionGranter", "request " + requestCode + ": " + permissions[i]
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
