package com.fendatia.musicyou.install;

import android.content.Context;

import com.fendatia.musicyou.utils.DeviceUtils;
import com.fendatia.musicyou.utils.EventLogger;

public class InstallTracker {

    private static volatile InstallTracker instance;

    private InstallReporter reporter = new InstallReporter();

    private InstallTracker() {
    }

    public static InstallTracker getInstance() {
        if (instance == null) {
            synchronized (InstallTracker.class) {
                if (instance == null) {
                    instance = new InstallTracker();
                }
            }
        }
        return instance;
    }

    public void restoreState() {
        reporter.loadFlags();
    }

    public void trackInstall(Context ctx, String referrer) {
        if (DeviceUtils.shouldSkipInstallTracking()) {
            return;
        }

        if (DeviceUtils.isAdmobReferrer(referrer)) {
            InstallReporter.markAllInstall();
            EventLogger.logInstallSource("admob install");
        } else if (DeviceUtils.isFacebookReferrer(referrer)) {
            InstallReporter.markAllInstall();
            EventLogger.logInstallSource("facebook install");
        } else {
            reporter.dispatchByCountry(ctx);
        }
        EventLogger.logInstallRegion(DeviceUtils.getCountryCode(ctx), DeviceUtils.getRegionCode(ctx));
    }

}
