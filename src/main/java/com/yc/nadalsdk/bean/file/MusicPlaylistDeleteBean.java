/*
 * Holds an int delete value, a music name and a playlist name, set only by the constructor and
 * with no getters.
 */
package com.yc.nadalsdk.bean.file;

public class MusicPlaylistDeleteBean {

    private int delete;
    private String musicName;
    private String playlistName;

    public MusicPlaylistDeleteBean(int delete, String musicName, String playlistName) {
        this.delete = delete;
        this.musicName = musicName;
        this.playlistName = playlistName;
    }
}
