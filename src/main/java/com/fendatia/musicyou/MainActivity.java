/*
 * Places the search tabs fragment into the activity's content area on first creation only. After a
 * restore, the fragment manager already holds the restored copy, so adding another would stack
 * two.
 */
package com.fendatia.musicyou;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fendatia.musicyou.search.SearchTabsFragment;

/**
 * The launcher: shows the search tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created activity gets its restored fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SearchTabsFragment())
                    .commit();
        }
    }
}
