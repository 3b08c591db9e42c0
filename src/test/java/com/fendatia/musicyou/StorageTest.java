package com.fendatia.musicyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendatia.musicyou.data.storage.StorageManager;
import com.fendatia.musicyou.model.DownloadSong;
import com.fendatia.musicyou.model.SearchHistory;
import com.fendatia.musicyou.model.SuggestionStore;
import com.lzx.starrysky.model.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The database that MusicApplication opens at start. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void downloadsSearchHistoryAndSuggestionsAreStoredListedAndDeleted() {
        SongInfo song = new SongInfo();
        song.setSongId("42");
        song.setSongName("Song");
        song.setArtist("Artist");
        song.setAlbumName("Album");
        song.setSongUrl("/music/42.mp3");
        song.setSongCover("http://covers.test/42.jpg");
        // The duration is a long and is expected back unchanged, with no unit change.
        song.setDuration(1000);
        StorageManager storage = StorageManager.getInstance();
        storage.getDownloadSongDao().insert(StorageManager.toDownloadSong(song));

        List<DownloadSong> stored = storage.getDownloadSongDao().loadAll();
        ArrayList<SongInfo> back = StorageManager.toSongInfoList(stored);
        assertEquals(1, back.size());
        SongInfo read = back.get(0);
        assertEquals("42", read.getSongId());
        assertEquals("Song", read.getSongName());
        assertEquals("Artist", read.getArtist());
        assertEquals("Album", read.getAlbumName());
        assertEquals("/music/42.mp3", read.getSongUrl());
        assertEquals("http://covers.test/42.jpg", read.getSongCover());
        assertEquals(1000, read.getDuration());
        assertTrue(stored.get(0).downloaded);

        // The row passed to delete is rebuilt from the read-back SongInfo rather than taken from
        // loadAll. Deleting therefore relies on the conversion reproducing the stored row's key.
        storage.getDownloadSongDao().delete(StorageManager.toDownloadSong(read));
        assertTrue(storage.getDownloadSongDao().loadAll().isEmpty());
        // A null list converts to null, not to an empty list.
        assertNull(StorageManager.toSongInfoList(null));

        storage.getSearchHistoryDao().insert(new SearchHistory(null, "jazz"));
        storage.getSuggestionStoreDao().insert(new SuggestionStore(null, "jazz piano"));
        // get(0) assumes the tables start empty, which holds because each Robolectric test begins
        // with fresh app data.
        assertEquals("jazz", storage.getSearchHistoryDao().loadAll().get(0).keyword);
        assertEquals("jazz piano", storage.getSuggestionStoreDao().loadAll().get(0).keyword);
        // Only search history is cleared. The suggestion row stays.
        storage.getSearchHistoryDao().deleteAll();
        assertTrue(storage.getSearchHistoryDao().loadAll().isEmpty());
    }
}
