package com.prisario.music.activity;

import java.util.List;

/**
 * Runs on the UI thread. It hands the loaded songs and the clicked button's id to the activity.
 */
class SelectedMusicsCallback implements Runnable {
    final SelectedMusicsLoader this$1;

    final List val$selectedMusics;

    SelectedMusicsCallback(SelectedMusicsLoader loader, List list) {
        this$1 = loader;
        this.val$selectedMusics = list;
    }

    @Override
    public void run() {
        SelectedMusicsLoader loader = this$1;
        loader.activity.onMenuAction(loader.view.getId(), val$selectedMusics);
    }
}
