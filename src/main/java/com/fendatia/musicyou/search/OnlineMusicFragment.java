/*
 * Hosts a search field above a pager of engine pages. A search action stores the trimmed keyword
 * and has EnginePagerAdapter search it on the page shown. The page-change listener repeats the
 * stored keyword for each page selected later, so a page loads only once the user reaches it.
 */
package com.fendatia.musicyou.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.fendatia.musicyou.adapter.EnginePagerAdapter;

/**
 * The ONLINE MUSIC tab: a search field over the engine pages. A submitted keyword is searched on
 * the current page, and on each page selected after it.
 */
public class OnlineMusicFragment extends Fragment {
    private EnginePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_music_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        // Built after the child fragments are restored, so that it finds them by their tags.
        pagerAdapter = new EnginePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Before the first search the keyword is null, so swiping searches nothing.
                if (!TextUtils.isEmpty(keyword)) {
                    pagerAdapter.search(keyword, position);
                }
            }
        });

        EditText searchEdit = view.findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener((textView, actionId, event) -> {
            // Only the search action with non-blank text counts, e.g. "  " is refused; returning
            // false leaves other actions to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(textView.getText().toString().trim())) {
                return false;
            }
            // Trimmed, so " rock " is searched as "rock" on every page.
            keyword = textView.getText().toString().trim();
            pagerAdapter.search(keyword, viewPager.getCurrentItem());
            return true;
        });
    }
}
