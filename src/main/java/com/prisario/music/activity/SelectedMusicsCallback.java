/*
 * UI-thread step of SelectedMusicsLoader: it passes the collected songs and the id of the clicked
 * view to ActivityPlaylistEdit1.onMenuAction.
 */
package com.prisario.music.activity;

import java.util.List;

class SelectedMusicsCallback implements Runnable {
    final SelectedMusicsLoader loader;

    final List musics;

    SelectedMusicsCallback(SelectedMusicsLoader loader, List list) {
        this.loader = loader;
        this.musics = list;
    }

    @Override
    public void run() {
        loader.activity.onMenuAction(loader.view.getId(), musics);
    }
}
