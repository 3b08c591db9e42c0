package com.fendatia.musicyou.install;

import android.content.Context;
import android.text.TextUtils;

import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.utils.DeviceUtils;
import com.fendatia.musicyou.utils.EventLogger;
import com.fendatia.musicyou.utils.InstallFlags;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InstallReporter {

    private static boolean isAllInstallCountry(String country) {
        //Indonesia
        if ("id".equals(country.toLowerCase())) {
            return true;
        }
        //Brazil
        if ("br".equals(country.toLowerCase())) {
            return true;
        }
        //Saudi Arabia
        if ("sa".equals(country.toLowerCase())) {
            return true;
        }
        //Thailand
        if ("th".equals(country.toLowerCase())) {
            return true;
        }
        //Vietnam
        if ("vn".equals(country.toLowerCase())) {
            return true;
        }
        //Paraguay
        if ("py".equals(country.toLowerCase())) {
            return true;
        }
        //Bangladesh
        if ("bd".equals(country.toLowerCase())) {
            return true;
        }
        //Tunisia
        if ("tn".equals(country.toLowerCase())) {
            return true;
        }
        return false;
    }

    public static void markSecondSearch() {
        InstallFlags.secondSearch = true;
        MusicApplication.preferences.edit().putBoolean("second_search_to", true).apply();
    }

    public static void checkNetworkTime(final Context context) {
        DeviceUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.google.com");
                    URLConnection connection = url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    long timeInMillis = connection.getDate();
                    ((HttpURLConnection) connection).disconnect();
                    Calendar trustCal = Calendar.getInstance();
                    trustCal.setTimeInMillis(timeInMillis);
                    int hour = trustCal.get(Calendar.HOUR_OF_DAY);

                    // outside daytime hours the second search is enabled and the time is reported
                    boolean trust = true;
                    if (hour > 8 && hour <= 19) {
                        trust = false;
                    } else {
                        markSecondSearch();
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = format.format(trustCal.getTime());

                    if (trust) {
                        EventLogger.logNetworkTime(true, time);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static boolean isSecondSearchCountry(String country) {
        //Italy
        if ("it".equals(country.toLowerCase())) {
            return true;
        }
        //Philippines
        if ("ph".equals(country.toLowerCase())) {
            return true;
        }
        //Canada
        if ("ca".equals(country.toLowerCase())) {
            return true;
        }
        //Australia
        if ("au".equals(country.toLowerCase())) {
            return true;
        }
        //United Kingdom
        if ("gb".equals(country.toLowerCase())) {
            return true;
        }
        //Mexico
        if ("mx".equals(country.toLowerCase())) {
            return true;
        }
        //Colombia
        if ("co".equals(country.toLowerCase())) {
            return true;
        }
        //France
        if ("fr".equals(country.toLowerCase())) {
            return true;
        }
        //Ecuador
        if ("ec".equals(country.toLowerCase())) {
            return true;
        }
        //New Zealand
        if ("nz".equals(country.toLowerCase())) {
            return true;
        }
        //Bulgaria
        if ("bg".equals(country.toLowerCase())) {
            return true;
        }
        //Malaysia
        if ("my".equals(country.toLowerCase())) {
            return true;
        }
        //Bolivia
        if ("bo".equals(country.toLowerCase())) {
            return true;
        }
        //Estonia
        if ("ee".equals(country.toLowerCase())) {
            return true;
        }
        //Algeria
        if ("dz".equals(country.toLowerCase())) {
            return true;
        }
        //Morocco
        if ("ma".equals(country.toLowerCase())) {
            return true;
        }
        //Sri Lanka
        if ("lk".equals(country.toLowerCase())) {
            return true;
        }
        //Cyprus
        if ("cy".equals(country.toLowerCase())) {
            return true;
        }
        //Romania
        if ("ro".equals(country.toLowerCase())) {
            return true;
        }
        //Kenya
        if ("ke".equals(country.toLowerCase())) {
            return true;
        }
        //South Africa
        if ("za".equals(country.toLowerCase())) {
            return true;
        }
        //Portugal
        if ("pt".equals(country.toLowerCase())) {
            return true;
        }
        //Chile
        if ("cl".equals(country.toLowerCase())) {
            return true;
        }
        //Latvia
        if ("lv".equals(country.toLowerCase())) {
            return true;
        }
        //Belgium
        if ("be".equals(country.toLowerCase())) {
            return true;
        }
        //Argentina
        if ("ar".equals(country.toLowerCase())) {
            return true;
        }
        //France
        if ("fr".equals(country.toLowerCase())) {
            return true;
        }
        //Laos
        if ("la".equals(country.toLowerCase())) {
            return true;
        }
        //USA
        if ("us".equals(country.toLowerCase())) {
            checkNetworkTime(MusicApplication.appContext);
        }

        return false;
    }

    public void dispatchByCountry(Context ctx) {
        String country = DeviceUtils.getCountryCode(ctx);
        if (TextUtils.isEmpty(country)) {
            return;
        }
        //Philippines
        if ("ph".equals(country.toLowerCase())) {
            markSecondSearch();
            return;
        }
        //Germany
        if ("de".equals(country.toLowerCase())) {
            markSecondSearch();
            return;
        }
        //Mexico
        if ("mx".equals(country.toLowerCase())) {
            markSecondSearch();
            return;
        }
        //United Kingdom
        if ("gb".equals(country.toLowerCase())) {
            markSecondSearch();
            return;
        }
        //France
        if ("fr".equals(country.toLowerCase())) {
            markSecondSearch();
            return;
        }
        //other listed countries
        if (isSecondSearchCountry(country)) {
            markSecondSearch();
            return;
        }
        //Japan
        if ("jp".equals(country.toLowerCase())) {
            return;
        }
        //India
        if ("in".equals(country.toLowerCase())) {
            return;
        }
        //other countries
        if (isAllInstallCountry(country)) {
            markAllInstall();
            EventLogger.logAllOpen("other all open " + country);
        } else {
            markCommonInstall();
            EventLogger.logCommonOpen("qq open " + country);
        }
    }

    public static void markCommonInstall() {
        InstallFlags.installCommon = true;
        MusicApplication.preferences.edit().putBoolean("install_common", true).apply();
    }

    public static void markAllInstall() {
        InstallFlags.allInstall = true;
        MusicApplication.preferences.edit().putBoolean("all_install", true).apply();
        markScInstall();
    }

    public static void markScInstall() {
        InstallFlags.scInstall = true;
        MusicApplication.preferences.edit().putBoolean("sc_install", true).apply();
        markCommonInstall();
    }

    public void loadFlags() {
        InstallFlags.allInstall = MusicApplication.preferences.getBoolean("all_install", false);
        InstallFlags.scInstall = MusicApplication.preferences.getBoolean("sc_install", false);
        InstallFlags.installCommon = MusicApplication.preferences.getBoolean("install_common", false);
        InstallFlags.singleYtubeInstall = MusicApplication.preferences.getBoolean("singleytube_install", false);
        InstallFlags.secondSearch = MusicApplication.preferences.getBoolean("second_search_to", false);
    }
}
