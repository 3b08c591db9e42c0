// Stand-in for MagicIndicator's IPagerIndicator (not served): a view drawn under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * MagicIndicator passes title positions through a separate call; this stub hands the title views
 * straight to onPageScrolled.
 */
public interface IPagerIndicator {

    /** The pager shows position, moved positionOffset of the way towards the next page. */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
