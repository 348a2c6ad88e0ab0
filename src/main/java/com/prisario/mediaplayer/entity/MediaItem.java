package com.prisario.mediaplayer.entity;

/**
 * A playable track as the lyric lookup sees it; the app's songs (Music) are media items.
 */
public interface MediaItem {

    int getId();

    String getTitle();

    String getArtist();

    String getPath();

    String getLyricPath();
}
