/*
 * Static helpers: the device's country, posting tasks to TaskScheduler's background or UI thread,
 * a one-time install-tracking flag in the shared preferences, referrer text checks, and sharing a
 * downloaded song or making it the ringtone. Both song actions treat SongInfo's songUrl as a local
 * file path.
 */
package com.fendatia.musicyou.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fendatia.musicyou.application.MusicApplication;
import com.lzx.starrysky.model.SongInfo;
import com.silencedut.taskscheduler.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class DeviceUtils {

    /**
     * The SIM's country, else the locale's, in lower case.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and an empty SIM country both fall back to the locale's
        // country, e.g. no SIM on a device set to en_GB gives "gb".
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = getRegionCode(context);
        }
        // Locale.US keeps lower-casing independent of the device language; Turkish rules, for
        // example, would turn "I" into a dotless i.
        return country.toLowerCase(Locale.US);
    }

    public static String getRegionCode(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static void runOnBackground(Runnable task) {
        TaskScheduler.getInstance().post(task);
    }

    public static void runOnUiThread(Runnable task) {
        TaskScheduler.runOnUIThread(task);
    }

    /**
     * False the first time it is asked on this install, true ever after.
     */
    public static boolean shouldSkipInstallTracking() {
        // The first call reads false, stores true and returns false. apply updates the in-memory
        // value at once, so every later call, even in the same process, returns true.
        if (MusicApplication.preferences.getBoolean("install_tracked", false)) {
            return true;
        }
        MusicApplication.preferences.edit().putBoolean("install_tracked", true).apply();
        return false;
    }

    public static boolean isAdmobReferrer(String referrer) {
        // Case is ignored and a match at any position in the text counts; null never matches.
        return referrer != null && referrer.toLowerCase(Locale.US).contains("admob");
    }

    public static boolean isFacebookReferrer(String referrer) {
        return referrer != null && referrer.toLowerCase(Locale.US).contains("facebook");
    }

    /**
     * Offers the downloaded file to other apps through the app's FileProvider.
     */
    public static void shareSong(Context context, SongInfo song) {
        // The authority, the package name plus ".fileprovider", has to match the app's declared
        // provider, and the file must lie under a path that provider shares, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(song.getSongUrl()));
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, song.getSongName()));
    }

    /**
     * Copies the downloaded file into MediaStore as a ringtone and makes it the default, or first
     * asks for the right to change system settings.
     */
    public static void setAsRingtone(Context context, SongInfo song) {
        // Without the write-settings right, the user is sent to this package's system settings
        // screen and nothing is copied, so the action has to be repeated after granting.
        if (!Settings.System.canWrite(context)) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
            return;
        }
        File file = new File(song.getSongUrl());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, song.getSongName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (BufferedSink sink = Okio.buffer(Okio.sink(resolver.openOutputStream(uri)));
             Source source = Okio.source(file)) {
            sink.writeAll(source);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy leaves the default ringtone unchanged.
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }
}
