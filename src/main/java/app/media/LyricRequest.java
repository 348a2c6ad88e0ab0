/*
 * Snapshots a track's id, title, artist, file path and lyric path when it is constructed. Equality
 * and hashing use only the file path and the lyric path, which makes the object usable as a cache
 * key. The other fields appear only in toString.
 */
package app.media;

import util.MusicUtil;

import com.prisario.music.entity.Music;

public class LyricRequest {
    private int musicId;
    private String musicTitle;
    private String musicArtist;
    private String musicPath;
    private String lyricPath;
    private boolean netExecuted;

    public LyricRequest(Music item) {
        musicId = item.getId();
        musicTitle = item.getTitle();
        musicArtist = item.getArtist();
        musicPath = item.getPath();
        lyricPath = item.getLyricPath();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LyricRequest other = (LyricRequest) obj;
        // Requests for the same file and lyric path are equal even if the title, artist or id
        // differ.
        return MusicUtil.isEqual(musicPath, other.musicPath) && MusicUtil.isEqual(lyricPath, other.lyricPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which hash-based lookups need; for
        // example, two null paths give 31 * 31 = 961.
        int result = 31 + (musicPath == null ? 0 : musicPath.hashCode());
        return 31 * result + (lyricPath == null ? 0 : lyricPath.hashCode());
    }

    @Override
    public String toString() {
        return "LyricRequest{musicId=" + musicId +
                ", musicTitle='" + musicTitle + '\'' +
                ", musicArtist='" + musicArtist + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", lyricPath='" + lyricPath + '\'' +
                ", netExecuted=" + netExecuted +
                '}';
    }
}
