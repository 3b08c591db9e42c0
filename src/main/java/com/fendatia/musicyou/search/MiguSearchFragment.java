/*
 * Searches a remote music catalogue for the fragment's keyword and builds SongInfo items, each
 * carrying a stream URL chosen from that song's listed formats. MiguSearchLoader.searchSongs runs
 * on the loader thread and fetches a single page of up to 50 songs through the static
 * OkHttpClient. For each song it takes the HQ format, or failing that the first format that is not
 * LQ. onViewCreated swaps that client for a copy with a 10 second connect timeout and a 20 second
 * read timeout. hasMore always answers false and resetOffset does nothing, since only page 1 is
 * ever requested.
 */
package com.fendatia.musicyou.search;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lzx.starrysky.model.SongInfo;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.DeviceUtils;
import com.fendatia.musicyou.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiguSearchFragment extends EngineFragment {

    public static class MiguSearchLoader extends AsyncLoader {

        private MiguSearchFragment fragment;

        public MiguSearchLoader(Context context, MiguSearchFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        /**
         * Returns null for an empty keyword or any exception, and an empty list when the result
         * array is empty.
         */
        public List<SongInfo> searchSongs() {
            List<SongInfo> songInfoList = null;
            try {
                // This early return sits inside try, so the finally block still posts hideLoading
                // even though showLoading never ran.
                if (TextUtils.isEmpty(fragment.searchKeyword)) {
                    return null;
                }
                if (fragment.needShowLoading) {
                    DeviceUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                // URLEncoder form-encodes the keyword, so a space becomes '+'; the searchSwitch
                // JSON after it is appended as written, without encoding.
                Request request = new Request.Builder()
                        .url("http://pd.musicapp.migu.cn/MIGUM2.0/v1.0/content/search_all.do?ua=Android_migu&version=5.0.1&" +
                                "text=" + URLEncoder.encode(fragment.searchKeyword, "UTF-8") + "&pageNo=1&pageSize=50&searchSwitch={\"song\":1,\"album\":0,\"singer\":0,\"tagSong\":0,\"mvSong\":0," +
                                "\"songlist\":0,\"bestShow\":1}")
                        .addHeader("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                        .addHeader("referer","http://music.migu.cn/")
                        .build();
                String resultMsg = MiguSearchFragment.httpClient.newCall(request).execute().body().string();
                JSONObject resultObj = new JSONObject(resultMsg);
                // If either songResultData or result is missing, this throws and the search
                // returns null.
                JSONArray resultArray = resultObj.getJSONObject("songResultData").getJSONArray("result");
                songInfoList = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    SongInfo songInfo = new SongInfo();
                    JSONObject song = resultArray.getJSONObject(i);
                    songInfo.setSongName(song.getString("name"));
                    String contentId = song.getString("contentId");
                    songInfo.setSongId(contentId);

                    // has together with optJSONArray guards against a missing key or a non-array
                    // value before indexing; only the first album's name is used.
                    if (song.has("albums") && song.optJSONArray("albums") != null && song.getJSONArray("albums").length() > 0) {
                        songInfo.setAlbumName(song.getJSONArray("albums").getJSONObject(0).getString("name"));
                    }

                    // Likewise only the first image item supplies the cover.
                    if (song.has("imgItems") && song.optJSONArray("imgItems") != null && song.getJSONArray("imgItems").length() > 0) {
                        songInfo.setSongCover(song.getJSONArray("imgItems").getJSONObject(0).getString("img"));
                    }


                    // Songs with no non-empty rateFormats array are left out of the list entirely.
                    if (song.has("rateFormats") && song.optJSONArray("rateFormats") != null && song.getJSONArray("rateFormats").length() > 0) {

                        // first find out high quality
                        JSONArray rateFormats = song.getJSONArray("rateFormats");
                        // An empty string means no format chosen yet, which is what the second
                        // pass checks.
                        String url = "";
                        for (int j = 0; j < rateFormats.length(); j++) {
                            JSONObject rateFormat = rateFormats.getJSONObject(j);
                            // A format without formatType throws, and the whole search returns
                            // null.
                            String formatType = rateFormat.getString("formatType");
                            if ("HQ".equals(formatType)) {
                                // The stream URL is filled from this format's formatType and
                                // resourceType plus the song's contentId.
                                url = String.format("http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00" +
                                        "&userId=YOUR_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0"
                                        , rateFormat.getString("formatType"), contentId, rateFormat.getString("resourceType") );
                                break;
                            }
                        }
                        // otherwise take the first format that is not low quality
                        if (TextUtils.isEmpty(url)) {
                            for (int j = 0; j < rateFormats.length(); j++) {
                                JSONObject rateFormat = rateFormats.getJSONObject(j);
                                String formatType = rateFormat.getString("formatType");
                                // For example, with formats [LQ, PQ, SQ] and no HQ, the first pass
                                // finds nothing and this pass skips LQ and picks PQ. If every
                                // format is LQ, url stays "" and the song is still added with an
                                // empty URL.
                                if ("LQ".equals(formatType)) {
                                    continue;
                                }
                                url = String.format("http://app.pd.nf.migu.cn/MIGUM2.0/v1.0/content/sub/listenSong.do?toneFlag=%s&netType=00" +
                                                "&userId=YOUR_USER_ID&ua=Android_migu&version=5.1&copyrightId=0&contentId=%s&resourceType=%s&channel=0"
                                        , rateFormat.getString("formatType"), contentId, rateFormat.getString("resourceType"));
                                break;
                            }
                        }
                        Logger.log("MiguSearchFragment", " MiguSearchFragment contentId "+ contentId + " url: "+ url);
                        songInfo.setSongUrl(url);
                        songInfo.setDownloadUrl(url);
                        songInfoList.add(songInfo);
                    }



                }

            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            } finally {
                DeviceUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                    }
                });
            }
            return songInfoList;
        }

        @Override
        public Object loadInBackground() {
            return searchSongs();
        }
    }

    @Override
    void resetOffset() {

    }

    @Override
    AsyncLoader createLoader() {
        return new MiguSearchLoader(MusicApplication.instance, this);
    }

    @Override
    boolean hasMore() {
        return false;
    }

    private static OkHttpClient httpClient = new OkHttpClient();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each time the view is created, the client is rebuilt from the current one. newBuilder
        // keeps the existing connection pool and dispatcher, and the new timeouts apply to every
        // later search, since the field is static.
        httpClient = httpClient
                .newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
    }
}
