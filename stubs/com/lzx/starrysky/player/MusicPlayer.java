// Stand-in for StarrySky's player (a device, not rebuilt): it keeps the queue, the current index
// and whether it plays, and makes no sound.
package com.lzx.starrysky.player;

import com.lzx.starrysky.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    private List<SongInfo> queue = new ArrayList<>();
    private int index = -1;
    private boolean playing;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public void play(List<SongInfo> songs, int index) {
        queue = new ArrayList<>(songs);
        this.index = index;
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public List<SongInfo> getQueue() {
        return queue;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPlaying() {
        return playing;
    }
}
