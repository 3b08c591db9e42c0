/*
 * A greenDAO entity for one saved song whose primary key is songId, so storing a song with the
 * same id again replaces the row rather than adding one. EngineFragment sets filePath only after
 * the file is fully written and stores it with insertOrReplace.
 */
package com.fendatia.musicyou.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded song: filePath is the local file, songId the key.
 */
@Entity
public class DownloadSong {
    public boolean downloaded;
    public String name;
    public String filePath;
    public String albumName;
    public String artistName;
    public long duration;
    @Id
    public long songId;
    public String songCover;

    public DownloadSong(boolean downloaded, String name, String filePath, String albumName, String artistName,
                        long duration, long songId, String songCover) {
        this.downloaded = downloaded;
        this.name = name;
        this.filePath = filePath;
        this.albumName = albumName;
        this.artistName = artistName;
        this.duration = duration;
        this.songId = songId;
        this.songCover = songCover;
    }

    public String getSongCover() {
        return songCover;
    }
}
