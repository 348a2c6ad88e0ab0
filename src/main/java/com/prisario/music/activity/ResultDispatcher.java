/*
 * Runs on the UI thread and passes the gathered songs and the pressed button's id to
 * ActivityPlaylistEdit.handleMenuAction.
 */
package com.prisario.music.activity;

import java.util.List;

class ResultDispatcher implements Runnable {

    final MusicLoader loader;
    final List list;

    ResultDispatcher(MusicLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public void run() {
        loader.activity.handleMenuAction(loader.view.getId(), list);
    }
}
