/*
 * Keeps tracks in order with one selected index that wraps in both directions. The index is stored
 * loosely and normalized on read by getSelectedIndex, which writes back -1 for an empty list or 0
 * when it is out of range, so every selection read goes through it.
 */
package com.gallerel.chengdu.bashi.music.api;

import com.gallerel.chengdu.bashi.bean.Track;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放列表：音频、选中的位置和列表的来源。不为空时默认选中第一首。
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 播放列表的来源 */
    public enum PlaylistPlaySource {
        DEFAULT, OFFLINE_AUDIO, DOWNLOADED_AUDIO, NEWS_AUDIO, ALUME_AUDIO
    }

    private ArrayList<Track> playlist = new ArrayList<Track>();
    /**
     * -1 means nothing is chosen yet; the first read on a non-empty list turns it into 0.
     */
    private int selected = -1;
    private PlaylistPlaySource mPlaylistPlaySource = PlaylistPlaySource.DEFAULT;

    public PlaylistPlaySource getPlaylistPlaySource() {
        return mPlaylistPlaySource;
    }

    public void setPlaylistPlaySource(PlaylistPlaySource playlistPlaySource) {
        this.mPlaylistPlaySource = playlistPlaySource;
    }

    public void addTrack(Track track) {
        playlist.add(track);
    }

    public void addTrackList(ArrayList<Track> tracks) {
        if (tracks != null) {
            playlist.addAll(tracks);
        }
    }

    public boolean isEmpty() {
        return playlist.isEmpty();
    }

    public int size() {
        return playlist.size();
    }

    /** 选中下一首，最后一首之后回到第一首。 */
    public void selectNext() {
        if (!isEmpty()) {
            // With 3 tracks and index 2, the next index is (2 + 1) % 3 = 0.
            selected = (getSelectedIndex() + 1) % playlist.size();
        }
    }

    /** 选中上一首，第一首之前回到最后一首。 */
    public void selectPrev() {
        if (!isEmpty()) {
            // Adding size keeps the value non-negative: index 0 of 3 gives (0 - 1 + 3) % 3 = 2.
            selected = (getSelectedIndex() - 1 + playlist.size()) % playlist.size();
        }
    }

    public void select(int index) {
        // Out-of-range indexes are ignored and leave the selection unchanged.
        if (index >= 0 && index < playlist.size()) {
            selected = index;
        }
    }

    public int getSelectedIndex() {
        if (isEmpty()) {
            selected = -1;
        } else if (selected < 0 || selected >= playlist.size()) {
            selected = 0;
        }
        return selected;
    }

    public Track getSelectedTrack() {
        return isEmpty() ? null : playlist.get(getSelectedIndex());
    }

    /**
     * Returns a copy, so changing the array does not change the playlist.
     */
    public Track[] getAllTracks() {
        return playlist.toArray(new Track[playlist.size()]);
    }

    /** 删除一首，选中的位置随之前移，仍指向原来那首。 */
    public void remove(int position) {
        if (position >= 0 && position < playlist.size()) {
            // When the selected track itself is removed, the index stays put and so selects the
            // track that followed; if that was the last one, the next read falls back to 0.
            if (selected > position) {
                selected--;
            }
            playlist.remove(position);
        }
    }

    public void clearPlayList() {
        playlist.clear();
        selected = -1;
    }
}
