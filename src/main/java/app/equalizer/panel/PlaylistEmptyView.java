/*
 * Fills an inflated playlist empty view with a button that plays the default music set.
 */
package app.equalizer.panel;

import android.view.View;
import android.view.ViewStub;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.MusicSet;

import app.music.util.MusicSetHelper;
import app.player.AudioController;

/**
 * 播放列表空视图
 */
public class PlaylistEmptyView extends LazyContentView {

    public PlaylistEmptyView(View rootView, MusicSet set, ViewStub viewStub) {
        super(rootView, set, viewStub);
    }

    @Override
    protected void onInflated(View emptyView, MusicSet set) {
        // Looked up once when the view is inflated, so every click plays this same set; the set
        // passed in by the caller is not used here.
        final MusicSet musicSet = MusicSetHelper.getDefaultMusicSet(emptyView.getContext());
        emptyView.findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioController.getInstance().playMusicSet(musicSet, null);
            }
        });
    }
}
