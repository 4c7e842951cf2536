/*
 * Holds download tracks in insertion order; duplicates are kept as given.
 */
package com.gallerel.chengdu.bashi.music.api;

import com.gallerel.chengdu.bashi.bean.Track;

import java.util.ArrayList;

/**
 * DownService 的下载队列。getAllTracks 返回队列本身，调用者可以直接修改。
 */
public class Downloadlist {

    private ArrayList<Track> downloadlist = new ArrayList<Track>();

    public void addTrack(Track track) {
        downloadlist.add(track);
    }

    /**
     * A null list adds nothing.
     */
    public void addTrackList(ArrayList<Track> tracks) {
        if (tracks != null) {
            downloadlist.addAll(tracks);
        }
    }

    public ArrayList<Track> getAllTracks() {
        return downloadlist;
    }

    public int size() {
        return downloadlist.size();
    }

    /**
     * Clears the same list that getAllTracks hands out, so callers holding it see it empty.
     */
    public void clearPlayList() {
        downloadlist.clear();
    }
}
