package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

/**
 * Holds lyrics found on the web for a song (extra "KEY_MUSIC") and hosts LyricSaveDialog, whose
 * confirmed text is saved as the song's lyric.
 */
public class ActivityLrcNetSearch extends BaseActivity {
    private Music music;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_edit;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null)
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        if (null == music)
            return true;
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        EditText editText = root.findViewById(R.id.lyric_edit_text);
        root.findViewById(R.id.lyric_edit_save).setOnClickListener(v -> searchLyric(editText.getText().toString()));
    }

    /** Saves the confirmed lyric text for the song and closes. */
    public void searchLyric(String lyricText) {
        if (ActivityLyricEdit.saveLyric(this, music, lyricText)) {
            finish();
        }
    }
}
