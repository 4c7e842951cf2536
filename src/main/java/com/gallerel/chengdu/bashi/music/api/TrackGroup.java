/*
 * A plain holder pairing a numeric group type with its title; both fields are public and can be
 * changed.
 */
package com.gallerel.chengdu.bashi.music.api;

/**
 * 下载列表的分组：trackType 0 正在下载，1 下载完成；group 为分组标题。
 */
public class TrackGroup {

    public int trackType;
    public String group;

    public TrackGroup(int trackType, String group) {
        this.trackType = trackType;
        this.group = group;
    }
}
