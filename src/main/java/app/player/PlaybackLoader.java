/*
 * Loads the music set on whichever executor thread runs it, then posts a LastPlayRestorer to
 * EventBus to apply the list and the saved position.
 */
package app.player;

import util.EventBus;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

class PlaybackLoader implements Runnable {
    final AudioController controller;
    final MusicSet set;
    final int[] lastPlay;

    PlaybackLoader(AudioController controller, MusicSet set, int[] lastPlay) {
        this.controller = controller;
        this.set = set;
        this.lastPlay = lastPlay;
    }

    @Override
    public void run() {
        List<Music> list = controller.loadMusicList(set);
        EventBus.getInstance().post(new LastPlayRestorer(this, list));
    }
}
