/*
 * Lists downloaded songs from local storage and lets the user play, share, set as ringtone or
 * delete them. A loader with id 1 reads the stored songs on a background thread and passes them to
 * showSongs. showSongs refills the list the RecyclerView adapter reads and toggles the loading and
 * empty views. For a non-empty result it also places a native ad and bumps a rating counter. While
 * the view exists, a Runnable registered with DownloadChangeNotifier forces the same loader to run
 * again. A deletion updates the list at once, while the stored row and file are removed in a
 * background task.
 */
package com.fendatia.musicyou.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.BackupAdLoader;
import com.ads.PrimaryAdLoader;
import com.allmusic.musicdownloader.downloadmusic.fastermusicgo.R;
import com.lzx.starrysky.model.SongInfo;
import com.fendatia.musicyou.application.MusicApplication;
import com.fendatia.musicyou.data.storage.StorageManager;
import com.fendatia.musicyou.utils.AsyncLoader;
import com.fendatia.musicyou.utils.DeviceUtils;
import com.fendatia.musicyou.utils.DownloadChangeNotifier;
import com.fendatia.musicyou.utils.InstallFlags;
import com.rating.RatingActivity;

import java.io.File;
import java.util.ArrayList;

public class DownloadFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<SongInfo> songs = new ArrayList<>();
    private FrameLayout adContainer;
    private View loadingView;
    private View emptyView;

    @NonNull
    @Override
    public Loader<ArrayList<SongInfo>> onCreateLoader(int id, @Nullable Bundle args) {
        // Uses the application context, so the loader holds no reference to this fragment's
        // activity.
        return new DownloadSongLoader(MusicApplication.appContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_fragment, null);
    }

    public void showSongs(@NonNull Loader<ArrayList<SongInfo>> loader, ArrayList<SongInfo> data) {
        // The loading view shown in onViewCreated is hidden on every outcome, including a failed
        // load.
        loadingView.setVisibility(View.GONE);
        // A null result (load error) and an empty result both show the empty view, over an emptied
        // list.
        if (data == null || data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            songs.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            songs.clear();
            songs.addAll(data);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            if (adContainer != null && data.size() > 0) {
                // Each non-empty load adds 2 to the rating counter and may open the rating screen;
                // an empty or failed load does neither.
                if (InstallFlags.shouldRate()) {
                    RatingActivity.addCount(MusicApplication.appContext, 2);
                    RatingActivity.showIfNeeded(MusicApplication.appContext);
                }
                try {
                    // Fall back to the second ad source when the first has no view ready.
                    View unifiedNativeAdView = PrimaryAdLoader.getNativeAdView();
                    if (unifiedNativeAdView == null) {
                        unifiedNativeAdView = BackupAdLoader.getNativeAdView();
                    }

                    //设置高度
                    ViewGroup.LayoutParams params = adContainer.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (unifiedNativeAdView != null) {
                        // A view can have only one parent. If the ad view is still attached
                        // elsewhere, addView throws IllegalStateException and the catch below
                        // leaves the list shown without an ad.
                        adContainer.removeAllViews();
                        adContainer.addView(unifiedNativeAdView);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The raw Loader interface delivers Object. The cast holds because DownloadSongLoader
        // returns either an ArrayList of SongInfo or null.
        showSongs(loader, (ArrayList<SongInfo>) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.download_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(MusicApplication.appContext));
        recyclerView.setHasFixedSize(true);
        // Each row's position is captured by its click listener. It stays correct because every
        // list change calls notifyDataSetChanged, which rebinds all rows.
        recyclerView.setAdapter(new com.zhy.adapter.recyclerview.CommonAdapter<SongInfo>(getActivity(), R.layout.view_holder_music, songs) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, SongInfo song, int position) {
                ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
                com.bumptech.glide.Glide.with(cover).load(song.getSongCover())
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_cover)).into(cover);
                ((TextView) holder.getView(R.id.tv_title)).setText(song.getSongName());
                ((TextView) holder.getView(R.id.tv_artist)).setText(song.getArtist());
                holder.getView(R.id.iv_more).setOnClickListener(view -> showMenu(song, view));
                holder.getView(R.id.container).setOnClickListener(view -> {
                    playSong(position, view);
                });
            }

            private void playSong(int position, View view) {
                com.lzx.starrysky.player.MusicPlayer.getInstance().play(songs, position);
            }

            private void showMenu(SongInfo song, View view) {
                // The dialog needs an attached activity, so a tap after the fragment is detached
                // does nothing.
                if (!isAdded()) return;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(song.getSongName());
                    builder.setItems(R.array.download_music_dialog, (dialog, which) -> handleMenuAction(song, dialog, which));
                    builder.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            private void handleMenuAction(SongInfo song, DialogInterface dialog, int which) {
                // The index follows the order of the download_music_dialog array: 0 shares, 1 sets
                // as ringtone, 2 deletes. Any other index is ignored.
                switch (which) {
                    case 0: {
                        DeviceUtils.shareSong(getActivity(), song);
                    }
                    break;
                    case 1: {
                        DeviceUtils.setAsRingtone(getActivity(), song);
                    }
                    break;
                    case 2: {
                        // The row disappears at once on the UI thread, and the empty view appears
                        // if it was the last one. The database and file removal then run on the
                        // TaskScheduler thread, so a failure there is only logged and the row is
                        // not restored.
                        songs.remove(song);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        if (songs.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        com.silencedut.taskscheduler.TaskScheduler.getInstance().post(() -> deleteSong(song));
                    }
                    break;
                }
            }

            private void deleteSong(@NonNull SongInfo songInfo) {
                try {
                    StorageManager.getInstance().getDownloadSongDao().delete(StorageManager.toDownloadSong(songInfo));
                    // The song URL is treated as a local file path. If no file exists there, only
                    // the database row is removed.
                    File file = new File(songInfo.getSongUrl());
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        adContainer = view.findViewById(R.id.ad_frame);
        emptyView = view.findViewById(R.id.empty);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        // reloadTask fetches this same id 1, so both reach one loader. initLoader reuses an
        // existing loader with this id rather than making a new one.
        getLoaderManager().initLoader(1, null, this);
        // Registered with each new view and unregistered in onDestroyView, so change notifications
        // only trigger reloads while a view exists.
        DownloadChangeNotifier.register(reloadTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadChangeNotifier.unregister(reloadTask);
    }

    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // Skips the reload once the fragment is detached. If getLoader returns null, the
            // resulting exception is caught and logged.
            if (!isAdded()) {
                return;
            }
            try {
                // forceLoad reruns loadInBackground, and the new list arrives through
                // onLoadFinished like the first load.
                getLoaderManager().getLoader(1).forceLoad();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    private static class DownloadSongLoader extends AsyncLoader {

        public DownloadSongLoader(Context context) {
            super(context);
        }

        @Nullable
        public ArrayList<SongInfo> loadSongs() {
            try {
                // Any storage error yields null, which showSongs displays as an empty list.
                return StorageManager.toSongInfoList(StorageManager.getInstance().getDownloadSongDao().loadAll());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Nullable
        @Override
        public Object loadInBackground() {
            return loadSongs();
        }

    }
}
