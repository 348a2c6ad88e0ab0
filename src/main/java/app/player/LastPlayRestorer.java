/*
 * Finishes the startup restore on the thread EventBus posts to: fills an empty queue with the
 * loaded set, reselects the saved song and position, then marks the controller ready and runs any
 * play() that arrived meanwhile.
 */
package app.player;

import android.util.Log;

import common.Logger;

import com.prisario.music.entity.Music;

import java.util.Arrays;
import java.util.List;

class LastPlayRestorer implements Runnable {
    final PlaybackLoader loader;
    final List<Music> musics;

    LastPlayRestorer(PlaybackLoader loader, List<Music> musics) {
        this.loader = loader;
        this.musics = musics;
    }

    @Override
    public void run() {
        AudioController controller = this.loader.controller;
        // 查看该事件中，是否有歌曲列表已经被设置
        if (controller.playlist.getSize() == 0) {
            // Skipped when a list was already set during loading, so that list is kept; ready is
            // set either way.
            AudioPlayerQueue.QueueResult result;
            // A saved pair needs two entries and a song id other than -1; otherwise the set is
            // used from index 0.
            if (loader.lastPlay != null && loader.lastPlay.length == 2 && loader.lastPlay[0] != -1) {
                if (Logger.DEBUG) {
                    Log.e("AudioController", "lastPlayData:" + Arrays.toString(loader.lastPlay));
                }
                Music current = new Music(loader.lastPlay[0]);
                result = controller.playlist.setItemsSelect(musics, current);
                if (result.getDataChanged()) {
                    controller.player.playMusic(controller.getCurrentMusic(), 24);
                }
                // Seeks only to a positive saved position, and only if the saved song was actually
                // selected.
                if (loader.lastPlay[1] > 0 && current.equals(controller.getCurrentMusic())) {
                    controller.seekTo(loader.lastPlay[1], false);
                }
            } else {
                result = controller.playlist.setItems(controller.loadMusicList(loader.set), 0);
            }
            controller.handleResult(result);
        }
        controller.ready = true;
        if (controller.playPending) {
            controller.playPending = false;
            controller.play();
        }

    }
}
