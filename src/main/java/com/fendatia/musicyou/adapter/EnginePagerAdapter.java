/*
 * Builds the search-engine pages for a view pager and picks which engines appear, and in what
 * order, from whichever install flag is set. The constructor fills the fragment list once. It
 * reuses fragments the FragmentManager restored under the pager's tags and creates the rest
 * through EngineFragment.create. The pager then reads the count, items and titles from that list.
 * search forwards a keyword to the page at a given position, but only while that page's fragment
 * is attached.
 */
package com.fendatia.musicyou.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.search.EngineFragment;
import com.fendatia.musicyou.utils.InstallFlags;

import java.util.ArrayList;

public class EnginePagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are looked up by position alone, so a title says where a page sits, not which engine
     * it shows. The eight entries cover the longest layout below.
     */
    private String[] pageTitles = {"Engine 1", "Engine 2", "Engine 3", "Engine 4", "Engine 5", "Engine 6", "Engine 7", "Engine 8"};

    /**
     * Filled only in the constructor and never changed afterwards, so its size is the page count
     * and index i is pager position i.
     */
    private ArrayList<EngineFragment> fragments = new ArrayList<>();

    /**
     * Exactly one branch runs. The flags are tested in the order default, second, third, first, so
     * if several are set the earliest wins. If none is set, the list stays empty and the pager
     * shows no pages. The default and third layouts build eight pages, the second six and the
     * first seven.
     */
    public EnginePagerAdapter(FragmentManager fm) {
        super(fm);
        // Fragments already restored by the pager are reused; each install flavour has its own engine order.
        String tag = "android:switcher:" + R.id.view_pager + ":";
        if (InstallFlags.useDefaultLayout) {
            // "android:switcher:" + view id + ":" + position is the tag FragmentPagerAdapter gives
            // its fragments when getItemId is left at the default. Changing getItemId breaks the
            // match. The pager then reattaches the restored fragment, so a fresh instance here
            // would never be shown and search would find it not added.
            EngineFragment fragment = (EngineFragment) fm.findFragmentByTag(tag + 0);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(9));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 1);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(6));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 2);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(3));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 3);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(10));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 4);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(8));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 5);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(2));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 6);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(7));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 7);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(4));
        } else if (InstallFlags.useSecondLayout) {
            // Six pages. The create arguments used by other layouts appear here in a different
            // order: position 0 is create(3) here but create(9) in the default layout.
            EngineFragment fragment = (EngineFragment) fm.findFragmentByTag(tag + 0);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(3));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 1);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(10));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 2);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(8));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 3);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(6));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 4);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(4));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 5);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(7));
        } else if (InstallFlags.useThirdLayout) {
            // Eight pages, starting with create(9) like the default layout, then in a different
            // order that includes create(1) at position 1.
            EngineFragment fragment = (EngineFragment) fm.findFragmentByTag(tag + 0);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(9));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 1);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(1));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 2);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(8));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 3);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(10));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 4);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(6));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 5);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(4));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 6);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(3));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 7);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(7));
        } else if (InstallFlags.useFirstLayout) {
            // Seven pages; this is the only layout whose first page is create(1).
            EngineFragment fragment = (EngineFragment) fm.findFragmentByTag(tag + 0);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(1));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 1);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(9));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 2);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(8));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 3);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(6));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 4);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(10));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 5);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(7));
            fragment = (EngineFragment) fm.findFragmentByTag(tag + 6);
            if (fragment != null)
                fragments.add(fragment);
            else
                fragments.add(EngineFragment.create(4));
        }
    }

    /**
     * The position must be below getCount or get throws IndexOutOfBoundsException. A fragment that
     * is not yet added, such as one created in the constructor that the pager has not attached,
     * does not receive the keyword, and nothing queues it for later.
     */
    public void search(String keyword, int position) {
        EngineFragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            fragment.search(keyword);
        }
    }

    @Override
    public int getCount() {
        // Six, seven or eight depending on the layout chosen, or zero when no flag matched.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Always returns the instance built in the constructor. FragmentPagerAdapter calls this
        // only when it finds no fragment under the position's tag, so a restored fragment and its
        // list entry are the same object.
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // getCount never exceeds the eight titles, so this index cannot overrun. Position 5 shows
        // "Engine 6" whichever engine sits there.
        return pageTitles[position];
    }
}
