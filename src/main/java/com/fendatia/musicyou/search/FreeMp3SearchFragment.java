/*
 * Searches one remote track endpoint for the fragment's keyword and turns the JSON reply into one
 * list of SongInfo items. createLoader hands the fragment to a FreeMp3SearchLoader, whose
 * loadInBackground runs searchSongs off the UI thread. searchSongs reads searchKeyword and
 * needShowLoading from the fragment and posts showLoading and hideLoading back to the UI thread.
 * Every request goes through the one static OkHttpClient, and hasMore always answers false.
 */
package com.fendatia.musicyou.search;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzx.starrysky.model.SongInfo;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeMp3SearchFragment extends EngineFragment {

    public static class FreeMp3SearchLoader extends AsyncLoader {

        private FreeMp3SearchFragment fragment;

        public FreeMp3SearchLoader(Context context, FreeMp3SearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Nullable
        public List<SongInfo> searchSongs() {
            // Stays null only when an exception is caught; an empty "results" array still yields
            // an empty list.
            List<SongInfo> songInfoList = null;
            try {
                // The spinner is shown only on request, but the finally block posts hideLoading
                // every time.
                if (fragment.needShowLoading) {
                    DeviceUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                // Uri.encode percent-encodes the keyword so it stays a single path segment; for
                // example "a b/c" becomes "a%20b%2Fc".
                Request request = new Request.Builder().url(String.format("https://freemp3.cloud/get/search/track/%s", Uri.encode(fragment.searchKeyword)))
                        .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; BLL-L22 Build/HUAWEIBLL-L22) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Mobile Safari/537.36")
                        .addHeader("Accept-Language", "en-US;q=0.9,en;q=0.8,fr-FR;q=0.7,fr;q=0.6,zh-CN;q=0.5,zh;q=0.4,it;q=0.3")
                        .addHeader("Authorization", "FREEMP3.CLOUD")
                        .build();
                // execute blocks until the reply arrives, which is acceptable because this runs on
                // the loader's background thread.
                String resultString = FreeMp3SearchFragment.httpClient.newCall(request).execute().body().string();
                JSONObject jsonObject = new JSONObject(resultString);
                // A reply without "results" throws here, so the whole search returns null rather
                // than a partial list.
                JSONArray songListArray = jsonObject.getJSONArray("results");
                songInfoList = new ArrayList<>();
                for (int i = 0; i < songListArray.length(); i++) {
                    SongInfo songInfo = new SongInfo();
                    JSONObject song = songListArray.getJSONObject(i);
                    songInfo.setSongName(song.getString("title"));
                    // The id must be numeric; a non-numeric id throws and aborts the search for
                    // all songs.
                    songInfo.setSongId(String.valueOf(song.getLong("id")));
                    // fall back to the low quality stream when no high quality one is given
                    String url = song.optString("high_quality_url");
                    // optString gives "" for a missing key, so isEmpty covers both absent and
                    // empty values; if the low quality key is also missing, getString throws and
                    // the search returns null.
                    if (TextUtils.isEmpty(url)) {
                        url = song.getString("low_quality_url");
                    }
                    songInfo.setSongUrl(url);
                    // The same stream URL serves for both playback and download.
                    songInfo.setDownloadUrl(url);
                    songInfoList.add(songInfo);
                }

            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            } finally {
                // Being in finally, this also runs after the catch block's return, so the spinner
                // is cleared on failure too.
                DeviceUtils.runOnUiThread(new Runnable() {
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

    /**
     * Nothing to reset, since there is no paging position.
     */
    @Override
    void resetOffset() {

    }

    @Override
    AsyncLoader createLoader() {
        return new FreeMp3SearchLoader(MusicApplication.instance, this);
    }

    @Override
    boolean hasMore() {
        return false;
    }

    /**
     * Shared by all instances and loaders of this class.
     */
    private static OkHttpClient httpClient = new OkHttpClient();
}
