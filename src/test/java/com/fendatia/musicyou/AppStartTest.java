/*
 * Robolectric tests that start MainActivity and check three things: its two top-level tabs, the
 * engine pager inside the first tab under each layout flag, and that engine pages survive activity
 * recreation. Each run builds its app through TestSupport.startApp and is reset by
 * TestSupport.tearDown, both in @After and inside loops that start the app more than once. Pages
 * are found by the "android:switcher:<pager id>:<position>" tags that a FragmentPagerAdapter gives
 * its fragments. The outer pager is viewpager; the engine pager inside its first page is
 * view_pager.
 */
package com.fendatia.musicyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.adapter.EnginePagerAdapter;
import com.fendatia.musicyou.search.DownloadFragment;
import com.fendatia.musicyou.search.FreeMp3SearchFragment;
import com.fendatia.musicyou.search.JamendoSearchFragment;
import com.fendatia.musicyou.search.MiguSearchFragment;
import com.fendatia.musicyou.search.OnlineSongFragment;
import com.fendatia.musicyou.utils.InstallFlags;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The search tabs at start and the engine pager. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void startShowsBothTabsAndATapSwitchesPage() {
        MainActivity activity = TestSupport.startApp();
        MagicIndicator tabs = activity.findViewById(R.id.tabs);
        TextView online = (TextView) findText(tabs, "ONLINE MUSIC");
        TextView download = (TextView) findText(tabs, "DOWNLOAD");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LinePagerIndicator line = (LinePagerIndicator) findIndicator(tabs);
        assertEquals(0, pager.getCurrentItem());
        // At start the first tab is selected, and its title is drawn in primary_text.
        assertEquals(activity.getResources().getColor(R.color.primary_text), online.getCurrentTextColor());

        // The click is followed by idle so the page change and tab recoloring posted to the main
        // looper run before the asserts.
        download.performClick();
        TestSupport.idle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, line.getPosition());
        assertEquals(activity.getResources().getColor(R.color.primary_text), download.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.secondary_text), online.getCurrentTextColor());
        // Position 1 of the outer viewpager lives in the child manager of the activity's first
        // fragment. It must be a DownloadFragment that has been marked visible to the user.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertTrue(shown instanceof DownloadFragment);
        assertTrue(shown.getUserVisibleHint());
    }

    @Test
    public void eachLayoutFlagGivesItsPagesAndEveryEngineIsReachable() throws Exception {
        // Expected page counts in loop order: the default, second, third and first layout flags.
        // Exactly one flag is true in each round.
        int[] counts = {8, 6, 8, 7};
        for (int layout = 0; layout < 4; layout++) {
            InstallFlags.useDefaultLayout = layout == 0;
            InstallFlags.useSecondLayout = layout == 1;
            InstallFlags.useThirdLayout = layout == 2;
            InstallFlags.useFirstLayout = layout == 3;
            EnginePagerAdapter adapter = enginePager(TestSupport.startApp());
            assertEquals(counts[layout], adapter.getCount());
            assertEquals("Engine 1", adapter.getPageTitle(0));
            // Only the default layout is checked for engine classes. The set collapses repeats, so
            // its eight pages must cover exactly these four classes.
            if (layout == 0) {
                Set<Class<?>> engines = new HashSet<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    engines.add(adapter.getItem(i).getClass());
                }
                assertEquals(new HashSet<>(List.of(FreeMp3SearchFragment.class, JamendoSearchFragment.class,
                        MiguSearchFragment.class, OnlineSongFragment.class)), engines);
            }
            // Resets before the next round so the following startApp builds a fresh activity under
            // the new flags.
            TestSupport.tearDown();
        }
    }

    @Test
    public void recreatedActivityReusesTheRestoredPages() {
        TestSupport.startApp();
        // After recreation the adapter must return the fragments the FragmentManager restored for
        // positions 0 and 1, as the same added instances rather than new copies.
        TestSupport.controller().recreate();
        TestSupport.idle();
        EnginePagerAdapter adapter = enginePager(TestSupport.controller().get());
        FragmentManager pages = onlineMusic(TestSupport.controller().get()).getChildFragmentManager();
        for (int i = 0; i < 2; i++) {
            Fragment restored = pages.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertSame(restored, adapter.getItem(i));
            assertTrue(restored.isAdded());
        }
    }

    /**
     * The first page of the outer viewpager, which hosts the engine pager.
     */
    static Fragment onlineMusic(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    static EnginePagerAdapter enginePager(MainActivity activity) {
        // Needs the online page's view to exist, so it only works on a started, idled activity.
        return (EnginePagerAdapter) ((ViewPager) onlineMusic(activity).getView().findViewById(R.id.view_pager)).getAdapter();
    }

    private static View findText(View root, String text) {
        List<View> found = new ArrayList<>();
        // The cast holds because found was created as an ArrayList. The check requires exactly one
        // visible match, with the searched text as the failure message.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        assertTrue(found.get(0).isShown());
        return found.get(0);
    }

    /**
     * Depth-first search in child order that returns the first LinePagerIndicator, or null if the
     * tree holds none.
     */
    private static View findIndicator(View view) {
        if (view instanceof LinePagerIndicator) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findIndicator(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
