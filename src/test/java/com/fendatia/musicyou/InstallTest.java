/*
 * Robolectric tests for two things: the CountdownTimer singleton, and the InstallFlags values set
 * when an install-referrer broadcast arrives. install fakes the SIM country and delivers the
 * broadcast. flags renders four flags as one string in fixed order, so expected outcomes read as
 * short texts. Before each simulated install, preferences are cleared and TestSupport.tearDown
 * runs so that earlier attributions don't carry over.
 */
package com.fendatia.musicyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.install.CountdownTimer;
import com.fendatia.musicyou.utils.InstallFlags;
import com.lzx.starrysky.model.SongInfo;
import com.lzx.starrysky.player.MusicPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/** The sleep timer and install attribution from the store's referrer broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void theSleepTimerTicksEachSecondAndAtZeroFinishesEveryActivityAndStopsThePlayer() {
        MainActivity activity = TestSupport.startApp();
        MusicPlayer.getInstance().play(Collections.singletonList(new SongInfo()), 0);
        List<Long> ticks = new ArrayList<>();
        CountdownTimer.getInstance().setListener(ticks::add);

        // The first tick comes at start and then one follows each second, so two idle seconds
        // yield 3000, 2000 and 1000. The third second reaches zero, finishing every activity and
        // stopping the player.
        CountdownTimer.getInstance().start(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), ticks);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertFalse(MusicPlayer.getInstance().isPlaying());

        ticks.clear();
        // start(0) ticks once with 0 right away. start(5000) followed by stop cancels, so ten idle
        // seconds add no ticks.
        CountdownTimer.getInstance().start(0);
        assertEquals(Collections.singletonList(0L), ticks);
        CountdownTimer.getInstance().start(5000);
        CountdownTimer.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Collections.singletonList(0L), ticks);
    }

    private void install(String simCountry, String referrer) {
        // The SIM ISO code supplies the country. Idling after the broadcast lets the receiver and
        // anything it posts run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        TestSupport.idle();
    }

    private static String flags() {
        // For example, allInstall, scInstall and installCommon set with secondSearch clear give
        // "all sc common"; none set gives "".
        return (InstallFlags.secondSearch ? "second " : "") + (InstallFlags.allInstall ? "all " : "")
                + (InstallFlags.scInstall ? "sc " : "") + (InstallFlags.installCommon ? "common" : "");
    }

    @Test
    public void anAdReferrerMarksAllInstallOnceAndTheFlagsSurviveARestart() throws Exception {
        // Both ad-network referrers with a jp SIM must give the same three flags.
        for (String referrer : new String[]{"utm_source=admob&utm_medium=cpc", "utm_source=facebook_ads"}) {
            MusicApplication.preferences.edit().clear().commit();
            TestSupport.tearDown();
            install("jp", referrer);
            assertEquals("all sc common", flags());
        }
        TestSupport.tearDown();
        ((MusicApplication) app).onCreate();
        assertEquals("all sc common", flags());

        MusicApplication.preferences.edit().clear().commit();
        TestSupport.tearDown();
        // The jp install without an ad referrer gives "". The later admob broadcast from id must
        // not change it, so only the first attribution counts.
        install("jp", "utm_source=google-play");
        install("id", "utm_source=admob");
        assertEquals("", flags());
    }

    @Test
    public void withoutAnAdReferrerTheCountryDecides() throws Exception {
        // Expected flags per SIM country when the referrer is not from an ad network; the country
        // code is used as the assertion message.
        String[][] cases = {{"de", "second "}, {"ke", "second "}, {"jp", ""}, {"in", ""}, {"id", "all sc common"}, {"nl", "common"}};
        for (String[] country : cases) {
            MusicApplication.preferences.edit().clear().commit();
            TestSupport.tearDown();
            install(country[0], "utm_source=google-play");
            assertEquals(country[0], country[1], flags());
        }
    }

    @Test
    public void usAlsoAsksTheNetworkTimeAndMarksSecondSearchOutsideDaytime() throws Exception {
        for (int hour : new int[]{12, 3}) {
            List<String> requests = new CopyOnWriteArrayList<>();
            // Builds an RFC 1123 Date header for the given local hour, converted to UTC; every
            // served response carries it.
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.of(2026, 6, 1, hour, 30, 0, 0,
                    ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC));
            TestSupport.serve(url -> {
                requests.add(url);
                return new MockResponse().setHeader("Date", date);
            });
            MusicApplication.preferences.edit().clear().commit();
            install("us", "utm_source=google-play");
            TestSupport.waitUntil(() -> requests.contains("www.google.com/"));
            if (hour == 3) {
                TestSupport.waitUntil(() -> InstallFlags.secondSearch);
            } else {
                // At noon no flag change can be awaited, so a short sleep lets the time check
                // finish before asserting that secondSearch stayed off.
                Thread.sleep(300);
            }
            assertEquals(hour == 3 ? "second common" : "common", flags());
            TestSupport.tearDown();
        }
    }
}
