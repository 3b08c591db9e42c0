/*
 * Turns each event into one debug line tagged EventLogger, e.g. logInstallRegion("us", "US")
 * writes "install_region country=us region=US". Arguments are concatenated, so a null shows as the
 * word null.
 */
package com.fendatia.musicyou.utils;

/**
 * Records the app's install and network-time events. They go to the log; no analytics service is
 * wired in.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void logNetworkTime(boolean trusted, String time) {
        Logger.log(TAG, "network_time trusted=" + trusted + " " + time);
    }

    public static void logAllOpen(String message) {
        Logger.log(TAG, "all_open " + message);
    }

    public static void logCommonOpen(String message) {
        Logger.log(TAG, "common_open " + message);
    }

    public static void logInstallSource(String source) {
        Logger.log(TAG, "install_source " + source);
    }

    public static void logInstallRegion(String country, String region) {
        Logger.log(TAG, "install_region country=" + country + " region=" + region);
    }
}
