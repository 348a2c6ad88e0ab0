/*
 * Builds song rows for selectable lists from the shared song-list row layout. onCreateViewHolder
 * hides the play state, quality flag and menu views, applies the text style and current theme once
 * per created row, and returns a holder whose bind fills title, artist, formatted duration and
 * album art on every rebind; subclasses decide what a tap does.
 */
package com.prisario.music.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.entity.Music;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseSelectableAdapter;
import app.image.AlbumArtLoader;
import app.music.util.TextStyleUtil;
import app.player.MusicFilter;
import skin.ThemeManager;

/**
 * Songs in the row of the song lists, without play state, quality flag and menu; what a tap
 * does is the screen's.
 */
abstract class SongRowAdapter extends BaseSelectableAdapter<Music, BaseRecyclerAdapter.BaseViewHolder<Music>> {
    SongRowAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter.BaseViewHolder<Music> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.fragment_music_list_item, parent, false);
        // These views stay in the layout but are set to GONE so they take no space in the row.
        for (int id : new int[]{R.id.music_item_state, R.id.music_item_quality_flag, R.id.music_item_menu}) {
            row.findViewById(id).setVisibility(View.GONE);
        }
        TextView titleView = row.findViewById(R.id.music_item_title);
        TextView artistView = row.findViewById(R.id.music_item_artist);
        TextStyleUtil.applyStyle(titleView, artistView);
        ThemeManager.getInstance().applyTheme(row);
        // The holder keeps titleView and artistView from creation, while the duration and album
        // views are looked up again on each bind.
        return new BaseRecyclerAdapter.BaseViewHolder<Music>(row) {
            @Override
            public void bind(Music music, int position) {
                super.bind(music, position);
                titleView.setText(music.getTitle());
                artistView.setText(music.getArtist());
                ((TextView) row.findViewById(R.id.music_item_duration)).setText(MusicFilter.formatTime(music.getDuration()));
                // Called on every bind so a recycled row asks for the art of its new song rather
                // than keeping the previous one.
                AlbumArtLoader.loadMusic(row.findViewById(R.id.music_item_album), music, R.drawable.vector_default_music);
            }
        };
    }
}
