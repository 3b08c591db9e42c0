package com.fendatia.musicyou.data.storage;

public class PlayRecord {
    public String songId;
    public long timestamp;
    private Long duration;


    public PlayRecord() {
    }


    public PlayRecord(String songId, long timestamp, Long duration) {
        this.songId = songId;
        this.timestamp = timestamp;
        this.duration = duration;
    }

    public String getSongId() {
        return songId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Long getDuration() {
        return duration;
    }

}
