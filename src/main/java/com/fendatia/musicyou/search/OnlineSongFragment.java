/*
 * A search engine page that queries an online music search API for the fragment's keyword and
 * turns the returned items into SongInfo entries. The fragment only supplies the loader, has no
 * offset to reset and reports that no further page exists. The loader reads searchKeyword and
 * needShowLoading from the fragment and runs one blocking HTTP request on its background thread.
 * It calls showLoading and hideLoading on the UI thread. It returns null on an empty keyword or on
 * any failure.
 */
package com.fendatia.musicyou.search;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lzx.starrysky.model.SongInfo;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineSongFragment extends EngineFragment {
    /**
     * One static client is shared by every instance and loader. onViewCreated and each loader
     * constructor replace it with a copy made by newBuilder. As a result, the 20-second connect
     * and read timeouts and retry on connection failure accumulate on whichever copy is current.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    @Override
    void resetOffset() {

    }

    @Override
    AsyncLoader createLoader() {
        return new OnlineSongLoader(MusicApplication.appContext, this);
    }

    @Override
    boolean hasMore() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        httpClient = httpClient.newBuilder().connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    public static class OnlineSongLoader extends AsyncLoader {
        private OnlineSongFragment fragment;

        public OnlineSongLoader(Context context, OnlineSongFragment fragment) {
            super(context);
            this.fragment = fragment;
            httpClient = httpClient.newBuilder()
                    .retryOnConnectionFailure(true)
                    .build();
        }

        public List<SongInfo> fetchSongs() {
            try {
                // TextUtils.isEmpty also catches null. On an empty keyword the request is skipped
                // and the method falls through to return null, and the finally block still hides
                // the loading view.
                if (!TextUtils.isEmpty(fragment.searchKeyword)) {
                    // This runs on the loader's background thread, so showing the loading view is
                    // posted to the UI thread.
                    if (fragment.needShowLoading) {
                        DeviceUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fragment.showLoading();
                            }
                        });
                    }
                    // Inner parameters are percent-encoded (%3D is '=', %26 is '&') so they stay
                    // inside the items, total and artists values. The cache value uses the key's
                    // hashCode: "a" gives 97, i.e. "cache%3D_97%3Djsex". A negative hash adds a
                    // minus sign. The keyword is encoded for the inner query, then for the outer.
                    String keyword = Uri.encode(Uri.encode(fragment.searchKeyword));
                    // The items and artists parts each ask for at most 40 entries; only the items
                    // result is read below.
                    Request request = new Request.Builder()
                            .url("http://ccmixter.org/api/queries?items=search_type%3Dall%26" +
                                    "limit%3D40%26" +
                                    "digrank%3D280%26" +
                                    "reqtags%3Dremix%26" +
                                    "lic%3Dall%26" +
                                    "searchp%3D" + keyword + "%26" +
                                    "dataview%3Dlinks_by%26" +
                                    "cache%3D_" + fragment.searchKeyword.hashCode() + "%3Djsex" +
                                    "&total=f%3Dcount%26" +
                                    "search_type%3Dall%26" +
                                    "reqtags%3Dremix%26" +
                                    "lic%3Dall%26" +
                                    "searchp%3D" + keyword + "%26" +
                                    "dataview%3Dlinks_by" +
                                    "&artists=limit%3D40%26" +
                                    "remixmin%3D1%26" +
                                    "searchp%3D" + keyword + "%26" +
                                    "dataview%3Duser_basic%26" +
                                    "f%3Djsex")
                            .addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                            .addHeader("Referer", "http://dig.ccmixter.org/search?searchp=" + Uri.encode(fragment.searchKeyword))
                            .addHeader("Origin", "http://dig.ccmixter.org")
                            .addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
                            .addHeader("Cookie", "_ga=GA1.2.935803222.1571720331; __utma=135342435.1113279677.1571736186.1571736186.1571736186.1; __utmc=135342435; __utmz=135342435.1571736186.1.1.utmccn=(referral)|utmcsr=google.com|utmcct=/|utmcmd=referral; _gid=GA1.2.1031439631.1571964456; _gat=1")
                            .build();
                    // execute blocks the loader thread until the response arrives. A network error
                    // or a null body throws here and is caught below.
                    String json = httpClient.newCall(request).execute().body().string();
                    // Expects a JSON array whose first element holds an "items" array. Any other
                    // shape throws JSONException, which is caught and gives null.
                    JSONArray items = (new JSONArray(json)).getJSONObject(0).getJSONArray("items");
                    List<SongInfo> songs = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        SongInfo song = new SongInfo();
                        // Each item must carry all four fields read here. A single missing field
                        // fails the whole search rather than skipping that item.
                        JSONObject item = items.getJSONObject(i);
                        song.setSongName(item.getString("upload_name"));
                        // The numeric id becomes its decimal string, e.g. 12345 becomes "12345".
                        song.setSongId(String.valueOf(item.getLong("upload_id")));
                        song.setArtist(item.getString("user_real_name"));
                        song.setDownloadUrl(item.getString("download_url"));
                        // The same download address serves as both the download URL and the song
                        // URL.
                        song.setSongUrl(item.getString("download_url"));
                        songs.add(song);
                    }
                    return songs;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on an empty keyword and on failure, so hiding the loading view
                // is queued every time.
                DeviceUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                    }
                });
            }
            // Reached only when the keyword is empty or an exception was caught.
            return null;
        }

        @Override
        public Object loadInBackground() {
            return fetchSongs();
        }

    }
}
