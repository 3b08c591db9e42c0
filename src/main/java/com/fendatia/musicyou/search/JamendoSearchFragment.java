/*
 * Pages through a remote track search 25 results at a time with a blocking Retrofit call, keeping
 * the paging position in the fragment. JamendoSearchLoader.searchSongs reads searchKeyword and
 * offset, fetches a page, advances offset and sets moreAvailable, which hasMore reports.
 * resetOffset puts offset back to zero for a new search. offset is written to the saved state and
 * read back in onViewCreated, so paging resumes where it stopped after the fragment is recreated.
 */
package com.fendatia.musicyou.search;

import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lzx.starrysky.model.SongInfo;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.jamendo.JamendoApi;
import com.fendatia.musicyou.model.JamendoModel;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class JamendoSearchFragment extends EngineFragment {


    public static class JamendoSearchLoader extends AsyncLoader {

        private JamendoSearchFragment fragment;

        public JamendoSearchLoader(Context context, JamendoSearchFragment fragment) {
            super(context);
            Logger.log("JamendoSearchFragment", "JamendoSearchLoader create");
            this.fragment = fragment;
        }

        @Nullable
        public List<SongInfo> searchSongs() {
            // Returning before the try means neither showLoading nor hideLoading is posted for an
            // empty keyword.
            if (TextUtils.isEmpty(fragment.searchKeyword)) {
                return null;
            }
            List<SongInfo> songInfoList = null;
            try {
                Logger.log("JamendoSearchFragment", " loadInBackground curOffset..." + fragment.offset);
                if (fragment.needShowLoading) {
                    com.silencedut.taskscheduler.TaskScheduler.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                songInfoList = new ArrayList<>();
                // offset is sent as the index of the first result wanted, so each call asks for
                // the next page.
                Response<JamendoModel> response = JamendoApi.getService(getContext()).searchTracks(JamendoApi.getApiKey(), fragment.searchKeyword, fragment.offset).execute();


                // A missing or empty body gives an empty list, not null, and leaves offset and
                // moreAvailable as they were.
                if (response == null || response.body() == null || response.body().results.size() <= 0) {
                    return songInfoList;
                }

                songInfoList.addAll(response.body().results);

                // Advances by a full page however many results came back; for example 0 becomes
                // 25, and the next call starts at 25.
                fragment.offset +=  25;

                // a full page of 25 results means more may follow
                if (response.body().results.size() == 25) {
                    fragment.moreAvailable = true;
                } else {
                    // A short page such as 12 results marks the end of the list.
                    fragment.moreAvailable = false;
                }


            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            } finally {
                com.silencedut.taskscheduler.TaskScheduler.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                    }
                });
            }
            return songInfoList;
        }

        @Nullable
        @Override
        public Object loadInBackground() {
            return searchSongs();
        }
    }

    @Override
    void resetOffset() {
        offset =0;
    }

    @Override
    AsyncLoader createLoader() {
        return new JamendoSearchLoader(MusicApplication.instance, this);
    }

    @Override
    boolean hasMore() {
        return moreAvailable;
    }

    /**
     * volatile because the loader thread writes it while hasMore reads it from the fragment's
     * side.
     */
    private volatile boolean moreAvailable = false;



    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onViewCreated.
        outState.putInt("curOffset", offset);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to 0 when the bundle lacks the key.
            offset = savedInstanceState.getInt("curOffset", 0);
        }

    }


    private int offset = 0;

}
