package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseSelectableAdapter;
import app.image.AlbumArtLoader;
import app.music.util.TextStyleUtil;
import app.player.MusicFilter;
import app.playlist.MusicManager;
import skin.ThemeManager;
import util.StatusBarUtil;

/**
 * Cuts a song into a ringtone (from the drawer): lists the library's songs; a tap opens the
 * audio editor on the song.
 */
public class ActivityRingtoneCutter extends BaseActivity {
    private SongAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ringtone_cutter;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_ringtone_cutter);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongAdapter();
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    protected Object loadData(Object args) {
        return MusicManager.getInstance().getMusicList(-1);
    }

    @Override
    protected void applyData(Object args, Object data) {
        adapter.setItems((List<Music>) data);
    }

    private class SongAdapter extends BaseSelectableAdapter<Music, BaseRecyclerAdapter.BaseViewHolder<Music>> {
        SongAdapter() {
            super(getLayoutInflater());
        }

        @NonNull
        @Override
        public BaseRecyclerAdapter.BaseViewHolder<Music> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = inflater.inflate(R.layout.fragment_music_list_item, parent, false);
            // The row of the song lists, without play state, quality flag and menu.
            for (int id : new int[]{R.id.music_item_state, R.id.music_item_quality_flag, R.id.music_item_menu}) {
                row.findViewById(id).setVisibility(View.GONE);
            }
            TextView titleView = row.findViewById(R.id.music_item_title);
            TextView artistView = row.findViewById(R.id.music_item_artist);
            TextStyleUtil.applyStyle(titleView, artistView);
            ThemeManager.getInstance().applyTheme(row);
            return new BaseRecyclerAdapter.BaseViewHolder<Music>(row) {
                @Override
                public void bind(Music music, int position) {
                    super.bind(music, position);
                    titleView.setText(music.getTitle());
                    artistView.setText(music.getArtist());
                    ((TextView) row.findViewById(R.id.music_item_duration)).setText(MusicFilter.formatTime(music.getDuration()));
                    AlbumArtLoader.loadMusic(row.findViewById(R.id.music_item_album), music, R.drawable.vector_default_music);
                }
            };
        }

        @Override
        protected void onItemClick(Music music, View clickView, int position) {
            ActivityAudioEditor.open(ActivityRingtoneCutter.this, music);
        }
    }
}
