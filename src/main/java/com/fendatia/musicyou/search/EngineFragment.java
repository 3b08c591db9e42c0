/*
 * Shows one search engine's results as a list and pages through them. search resets the subclass's
 * offset, clears the list and restarts loader 0, and onLoadFinished appends each page. Reaching
 * the bottom after a successful load forces the same loader again while hasMore allows. loadState
 * keeps one request in flight at a time. A row tap plays the list from that row, and the row's
 * more icon downloads the song in the background.
 */
package com.fendatia.musicyou.search;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.data.storage.StorageManager;
import com.fendatia.musicyou.model.DownloadSong;
import com.fendatia.musicyou.model.LoadState;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.DeviceUtils;
import com.fendatia.musicyou.utils.DownloadChangeNotifier;
import com.fendatia.musicyou.utils.inject.InjectView;
import com.lzx.starrysky.model.SongInfo;
import com.lzx.starrysky.player.MusicPlayer;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * One search engine's page: its loader searches searchKeyword, the results fill the list, and
 * reaching the end of the list loads the next page while hasMore().
 */
public abstract class EngineFragment extends LazyFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Maps an engine id of the pager layouts to its page.
     */
    public static EngineFragment create(int engine) {
        // Several engine ids share a page class: 1 to 3 give FreeMp3SearchFragment, 4 and 6
        // JamendoSearchFragment, and 7 and 8 MiguSearchFragment. Any other id, e.g. 0 or 5, falls
        // to OnlineSongFragment.
        switch (engine) {
            case 1:
            case 2:
            case 3:
                return new FreeMp3SearchFragment();
            case 4:
            case 6:
                return new JamendoSearchFragment();
            case 7:
            case 8:
                return new MiguSearchFragment();
            default:
                return new OnlineSongFragment();
        }
    }

    private static final OkHttpClient downloadClient = new OkHttpClient();

    /**
     * Set by search even before the views exist, so that lazyLoad can pick the keyword up once the
     * page is shown.
     */
    volatile String searchKeyword;
    /**
     * The loader shows the loading view only for a new search, not for a next page.
     */
    volatile boolean needShowLoading = true;
    /**
     * Null until a loader is first created, then LOADING while a request runs and LOAD_SUCCESS or
     * LOAD_FAIL after it. lazyLoad reads null as never searched, and the scroll listener pages
     * only from LOAD_SUCCESS.
     */
    private LoadState loadState;

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.loading_view)
    View loadingView;
    @InjectView(R.id.empty)
    View emptyView;

    private final ArrayList<SongInfo> songs = new ArrayList<>();

    abstract void resetOffset();

    abstract AsyncLoader createLoader();

    abstract boolean hasMore();

    public void search(String keyword) {
        searchKeyword = keyword;
        if (recyclerView == null) {
            return; // lazyLoad searches it once the page is shown
        }
        // Order matters: the offset is reset and the list emptied before the loader restarts, so
        // the new keyword's results never land after the old ones.
        resetOffset();
        needShowLoading = true;
        songs.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        // restartLoader discards any load still running for the old keyword and builds a new one
        // through onCreateLoader, which sets LOADING.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.engine_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(MusicApplication.appContext));
        recyclerView.setAdapter(new CommonAdapter<SongInfo>(getActivity(), R.layout.view_holder_music, songs) {
            @Override
            protected void convert(ViewHolder holder, SongInfo song, int position) {
                ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
                Glide.with(cover).load(song.getSongCover())
                        .apply(RequestOptions.placeholderOf(R.drawable.default_cover)).into(cover);
                ((TextView) holder.getView(R.id.tv_title)).setText(song.getSongName());
                ((TextView) holder.getView(R.id.tv_artist)).setText(song.getArtist());
                holder.getView(R.id.iv_more).setOnClickListener(view -> download(song));
                // Passes the whole list and the tapped index, e.g. tapping the third row plays
                // songs from index 2.
                holder.getView(R.id.container).setOnClickListener(view -> MusicPlayer.getInstance().play(songs, position));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down.
                // LOAD_SUCCESS also proves that loader 0 exists, and setting LOADING before
                // forceLoad stops later scroll events from starting a second request for the same
                // page.
                if (loadState == LoadState.LOAD_SUCCESS && !view.canScrollVertically(1) && hasMore()) {
                    loadState = LoadState.LOADING;
                    needShowLoading = false;
                    getLoaderManager().getLoader(0).forceLoad();
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        // A keyword that came before this page's views, and so was not loaded, is searched now.
        if (!TextUtils.isEmpty(searchKeyword) && loadState == null) {
            search(searchKeyword);
        }
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        // Any new loader marks the page as loading, which also stops lazyLoad from searching again
        // once a search has begun.
        loadState = LoadState.LOADING;
        return createLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        List<SongInfo> result = (List<SongInfo>) data;
        // A null result counts as failure and leaves the list as it was; LOAD_FAIL then blocks
        // further paging until a new search.
        loadState = result == null ? LoadState.LOAD_FAIL : LoadState.LOAD_SUCCESS;
        if (result != null) {
            songs.addAll(result);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Shown only when nothing at all has loaded, e.g. a first page of zero songs or a failed
        // first request; an empty later page leaves it hidden.
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    void showLoading() {
        if (loadingView != null) {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the song's downloadUrl into the app's music folder and stores it as a download. A song
     * whose id is not a number, or a failed request, stores nothing and leaves no file.
     */
    private void download(SongInfo song) {
        DeviceUtils.runOnBackground(() -> {
            File dir = MusicApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            // Named by song id, so a repeat download of the same song overwrites one file, e.g. id
            // 1234 gives 1234.mp3 in the app's external music folder.
            File file = new File(dir, song.getSongId() + ".mp3");
            try {
                DownloadSong downloadSong = StorageManager.toDownloadSong(song);
                Request request = new Request.Builder().url(song.getDownloadUrl()).build();
                try (Response response = downloadClient.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(response.body().source());
                    }
                }
                // Stored only after the body is fully written, so a saved row always points at a
                // complete file.
                downloadSong.filePath = file.getAbsolutePath();
                StorageManager.getInstance().getDownloadSongDao().insertOrReplace(downloadSong);
                DownloadChangeNotifier.notifyChanged();
            } catch (Throwable e) {
                e.printStackTrace();
                // Removes any partly written file, so a failed download leaves nothing behind.
                file.delete();
            }
        });
    }
}
