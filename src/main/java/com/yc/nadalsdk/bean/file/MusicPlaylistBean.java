/*
 * Names a playlist and lists its music as strings, both set by the constructor. The list is stored
 * and returned without copying.
 */
package com.yc.nadalsdk.bean.file;

import java.util.List;

public class MusicPlaylistBean {

    private String playlistName;
    private List<String> musicList;

    public MusicPlaylistBean(String playlistName, List<String> musicList) {
        this.playlistName = playlistName;
        this.musicList = musicList;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public List<String> getMusicList() {
        return musicList;
    }
}
