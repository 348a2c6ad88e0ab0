/*
 * Points a MediaExtractor, MediaMetadataRetriever or MediaPlayer at a track. It prefers the
 * MediaStore content URI when scoped storage blocks reading the file path. Otherwise, or when the
 * URI attempt fails, it falls back to the raw path. The three setters share the same condition and
 * fallback; playMusic only forwards to the player engine.
 */
package app.music.util;

import android.content.ContentUris;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import app.util.AppContext;
import common.DeviceUtils;
import common.Logger;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.IOException;

import engine.PlayerEngine;

public class MusicDataSourceHelper {

    public static void setExtractorSource(MediaExtractor extractor, Music music) throws IOException {
        // The URI is used only when all three conditions hold: scoped storage is in effect, the
        // track comes from MediaStore, and its path is unreadable. For example, a MediaStore track
        // with id 42 maps to the external audio URI with 42 appended.
        if (DeviceUtils.isScopedStorage() && music.isMediaStoreItem() && !new File(music.getPath()).canRead()) {
            try {
                extractor.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()), null);
                return;
            } catch (Exception e) {
                Logger.error("SoundPlayer", e);
            }
        }
        extractor.setDataSource(music.getPath());
    }

    public static void setRetrieverSource(MediaMetadataRetriever retriever, Music music) {
        // Same rule as setExtractorSource; this call takes no headers argument.
        if (DeviceUtils.isScopedStorage() && music.isMediaStoreItem() && !new File(music.getPath()).canRead()) {
            try {
                retriever.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                Logger.error("SoundPlayer", e);
            }
        }
        // Unlike the other two setters, this method declares no IOException; the retriever's path
        // call reports failures with unchecked exceptions.
        retriever.setDataSource(music.getPath());
    }

    public static void setPlayerSource(MediaPlayer player, Music music) throws IOException {
        if (DeviceUtils.isScopedStorage() && music.isMediaStoreItem() && !new File(music.getPath()).canRead()) {
            try {
                player.setDataSource(AppContext.getInstance().getContext(),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                Logger.error("SoundPlayer", e);
            }
        }
        player.setDataSource(music.getPath());
    }

    public static void playMusic(PlayerEngine player, Music music) {
        // Forwards with a fixed second argument of 5.
        player.playMusic(music, 5);
    }
}
