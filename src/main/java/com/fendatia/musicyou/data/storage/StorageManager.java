package com.fendatia.musicyou.data.storage;

import android.content.Context;

import com.lzx.starrysky.model.SongInfo;
import com.musicall.musicdownloader.storage.db.greendao.DaoMaster;
import com.musicall.musicdownloader.storage.db.greendao.DaoSession;
import com.musicall.musicdownloader.storage.db.greendao.DownloadSongDao;
import com.musicall.musicdownloader.storage.db.greendao.SearchHistoryDao;
import com.musicall.musicdownloader.storage.db.greendao.SuggestionStoreDao;
import com.fendatia.musicyou.model.DownloadSong;

import java.util.ArrayList;
import java.util.List;

public class StorageManager {

    private DownloadSongDao downloadSongDao;

    private SearchHistoryDao searchHistoryDao;

    private SuggestionStoreDao suggestionStoreDao;

    public static StorageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static StorageManager INSTANCE = new StorageManager();
    }

    private StorageManager() {

    }

    public void init(Context ctx) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(ctx, "database") {
            @Override
            public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
                // Keeps the stored rows: only tables that are missing are created.
                DaoMaster.createAllTables(db, true);
            }
        };
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        DaoSession daoSession = new DaoMaster(db).newSession();
        downloadSongDao = daoSession.getDownloadSongDao();
        suggestionStoreDao = daoSession.getSuggestionStoreDao();
        searchHistoryDao = daoSession.getSearchHistoryDao();
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SuggestionStoreDao getSuggestionStoreDao() {
        return suggestionStoreDao;
    }

    public static DownloadSong toDownloadSong(SongInfo songInfo) {
        return new DownloadSong(
                true,
                songInfo.getSongName(),
                songInfo.getSongUrl(),
                songInfo.getAlbumName(),
                songInfo.getArtist(),
                songInfo.getDuration(),
                Long.parseLong(songInfo.getSongId()),
                songInfo.getSongCover()
        );
    }
    public static ArrayList<SongInfo> toSongInfoList(List<DownloadSong> songs) {
        if (songs == null) {
            return null;
        }
        ArrayList<SongInfo> results = new ArrayList<>();
        for (DownloadSong song: songs) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(String.valueOf(song.songId));
            songInfo.setSongName(song.name);
            songInfo.setArtist(song.artistName);
            songInfo.setAlbumName(song.albumName);
            songInfo.setSongUrl(song.filePath);
            songInfo.setSongCover(song.getSongCover());
            songInfo.setDuration(song.duration);

            results.add(songInfo);
        }
        return results;
    }

    public DownloadSongDao getDownloadSongDao() {
        return downloadSongDao;
    }

}
