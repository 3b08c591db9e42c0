/*
 * Hosts a two-page ViewPager, for online music and for downloads, with a tab strip above it.
 * onViewCreated finds both views and attaches a TabsPagerAdapter built on the child fragment
 * manager. Only then does it call setupIndicator, whose navigator adapter reads the page count and
 * titles from that pager adapter. ViewPagerHelper.bind keeps the strip in step with swipes, and a
 * tap on a title moves the pager to that page.
 */
package com.fendatia.musicyou.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.application.MusicApplication;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class SearchTabsFragment extends Fragment {
    /**
     * Read by the navigator adapter's callbacks, so it must be set before setupIndicator runs.
     */
    private TabsPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private CommonNavigator commonNavigator;


    private void setupIndicator() {
        commonNavigator = new CommonNavigator(MusicApplication.instance);
        // Adjust mode spreads the titles across the strip's width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line the fixed 10 dp width set below rather than the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // Accelerating the start and decelerating the end lets the line stretch and then
                // shrink as it slides between tabs.
                indicator.setEndInterpolator(new DecelerateInterpolator(0.4f));
                indicator.setColors(ContextCompat.getColor(MusicApplication.instance, R.color.colorAccent));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView title = new ClipPagerTitleView(context);
                // getPageTitle is marked nullable, but here it always returns an entry from the
                // titles array.
                title.setText(pagerAdapter.getPageTitle(index).toString());
                title.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                title.setClipColor(ContextCompat.getColor(context, R.color.primary_text));
                // 14 dp is converted to pixels first, because this title view takes its text size
                // in pixels.
                title.setTextSize(UIUtil.dip2px(context, 14));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }
        });

        // The navigator is attached before bind so that page scroll events reach a configured
        // indicator.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicator = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);

        // The child fragment manager makes the two pages belong to this fragment rather than to
        // the activity.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupIndicator();
    }

    private static class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Built once, when the class loads, from the application's strings. Their order must match
         * the order of the fragments added in the constructor.
         */
        private static final String[] titles = {
                MusicApplication.instance.getString(R.string.online_music).toUpperCase(),
                MusicApplication.instance.getString(R.string.download_text).toUpperCase()
        };

        /**
         * Both pages are created up front in the constructor, so getItem always hands back the
         * same two instances.
         */
        private ArrayList<Fragment> fragments;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>(2);
            fragments.add(new OnlineMusicFragment());
            fragments.add(new DownloadFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes the two-entry titles array, which lines up with the two fragments.
            return titles[position];
        }
    }
}
