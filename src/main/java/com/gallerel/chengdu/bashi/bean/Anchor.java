/*
 * Serializable record of one anchor, with id, name, cover image, play count and a list of Track
 * items. AnchorResponse carries lists of these.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Anchor implements Serializable {
    private String ID;
    private String AnchorName;
    private String ConvertImage;
    /**
     * Kept as a String, so any numeric use needs parsing first.
     */
    private String PlayCount;
    /**
     * 主播节目
     */
    private ArrayList<Track> listAudio;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAnchorName() {
        return AnchorName;
    }

    public void setAnchorName(String anchorName) {
        AnchorName = anchorName;
    }

    public String getConvertImage() {
        return ConvertImage;
    }

    public void setConvertImage(String convertImage) {
        ConvertImage = convertImage;
    }

    public String getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(String playCount) {
        PlayCount = playCount;
    }

    public ArrayList<Track> getListAudio() {
        return listAudio;
    }

    public void setListAudio(ArrayList<Track> listAudio) {
        this.listAudio = listAudio;
    }
}
