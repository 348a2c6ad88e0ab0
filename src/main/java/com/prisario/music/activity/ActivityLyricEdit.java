package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import app.media.LyricRequest;
import app.media.LyricRequestCache;
import app.music.util.StoragePaths;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import lyric.LyricLoader;
import lyric.LyricUtils;
import util.ToastUtil;

/**
 * Type or paste a song's lyrics; saving writes them to its lyric file and assigns that file.
 */
public class ActivityLyricEdit extends BaseActivity {
    private Music music;
    private EditText editText;

    public static void start(Activity activity, Music music) {
        Intent intent = new Intent(activity, ActivityLyricEdit.class);
        intent.putExtra("KEY_MUSIC", music);
        activity.startActivity(intent);
    }

    /**
     * Writes over the song's own lyric file, else creates "<song file name>.lrc" in the lyrics
     * folder. Returns false when the file cannot be written.
     */
    public static boolean saveLyric(Activity activity, Music music, String text) {
        File file = LyricLoader.findLyricFile(music);
        if (file == null) {
            String name = new File(music.getPath()).getName();
            int dot = name.lastIndexOf('.');
            file = new File(StoragePaths.lyricsDir, (dot > 0 ? name.substring(0, dot) : name) + ".lrc");
        }
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.failed);
            return false;
        }
        // The cached lyric under the same paths is stale now.
        LyricRequestCache.removeEntry(new LyricRequest(music));
        LyricUtils.assign(music, file.getAbsolutePath());
        ToastUtil.show(activity, R.string.lyric_edit_saved);
        return true;
    }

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
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(music.getTitle());
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        editText = root.findViewById(R.id.lyric_edit_text);
        File file = LyricLoader.findLyricFile(music);
        if (file != null && file.isFile() && savedInstanceState == null) {
            // The file's text as it is, so its time tags are kept on save.
            editText.setText(LyricLoader.readText(file));
        }
        root.findViewById(R.id.lyric_edit_save).setOnClickListener(v -> {
            if (saveLyric(this, music, editText.getText().toString())) {
                finish();
            }
        });
    }
}
