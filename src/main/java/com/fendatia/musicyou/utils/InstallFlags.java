/*
 * Static switches read across the process: the default engine layout starts on and the other
 * layouts off, every install-kind flag starts false until set, and shouldRate simply reports
 * installCommon.
 */
package com.fendatia.musicyou.utils;

/**
 * Install-time flags: which engine layout the search pages use and what kind of install this is.
 * InstallReporter sets and restores the install kind.
 */
public class InstallFlags {
    public static boolean useDefaultLayout = true;
    public static boolean useFirstLayout;
    public static boolean useSecondLayout;
    public static boolean useThirdLayout;

    public static boolean installCommon;
    public static boolean allInstall;
    public static boolean scInstall;
    public static boolean singleYtubeInstall;
    public static boolean secondSearch;

    public static boolean shouldRate() {
        return installCommon;
    }
}
