package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicSetHelper;
import app.player.AudioController;
import app.playlist.MusicManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import event.MusicSetChangedEvent;
import util.ToastUtil;

/**
 * Edits a song's title, artist, album and genre, or the name of an artist, album or genre set;
 * only the app's library changes, the files' own tags are not rewritten.
 */
public class ActivityEditTags extends BaseActivity {
    private Music music;
    private MusicSet musicSet;
    private EditText title;
    private EditText artist;
    private EditText album;
    private EditText genre;

    public static void open(Activity activity, Music music) {
        Intent intent = new Intent(activity, ActivityEditTags.class);
        intent.putExtra("KEY_MUSIC", music);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, MusicSet musicSet) {
        Intent intent = new Intent(activity, ActivityEditTags.class);
        intent.putExtra("KEY_SET", musicSet);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            musicSet = getIntent().getParcelableExtra("KEY_SET");
        }
        if (musicSet != null && !MusicSetHelper.canEditTags(musicSet)) {
            return true;
        }
        return music == null && musicSet == null;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_edit_tags);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // A song shows its four tags; a set shows only its own name, in the field of its type.
        boolean song = music != null;
        int type = song ? 0 : musicSet.getId();
        String name = song ? null : musicSet.getName();
        title = field(root, R.id.edit_tags_title, song, song ? music.getTitle() : null);
        artist = field(root, R.id.edit_tags_artist, song || type == -4, song ? music.getArtist() : name);
        album = field(root, R.id.edit_tags_album, song || type == -5, song ? music.getAlbum() : name);
        genre = field(root, R.id.edit_tags_genre, song || type == -8, song ? music.getGenre() : name);
        root.findViewById(R.id.edit_tags_save).setOnClickListener(v -> save());
    }

    /** Fills a field, or hides it with its label when this form has no such field. */
    private static EditText field(View root, int id, boolean shown, String text) {
        EditText edit = root.findViewById(id);
        if (shown) {
            edit.setText(text);
        } else {
            ((View) edit.getParent()).setVisibility(View.GONE);
        }
        return edit;
    }

    private void save() {
        if (music != null) {
            if (TextUtils.isEmpty(title.getText().toString().trim())) {
                ToastUtil.show(this, R.string.edit_tags_empty);
                return;
            }
            music.setTitle(title.getText().toString().trim());
            music.setArtist(artist.getText().toString().trim());
            music.setAlbum(album.getText().toString().trim());
            music.setGenre(genre.getText().toString().trim());
            MusicManager.getInstance().updateMusic(music, true);
            // Queued copies of the song take the new tags.
            AudioController.getInstance().updateMusicInfo(music);
        } else {
            EditText edit = musicSet.getId() == -4 ? artist : musicSet.getId() == -5 ? album : genre;
            String name = edit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(this, R.string.edit_tags_empty);
                return;
            }
            // The copy keeps the old name for the "before" set of MusicSetChangedEvent.
            MusicSet before = new MusicSet();
            before.copyFrom(musicSet);
            MusicManager.getInstance().renameMusicSet(musicSet, name);
            // Queued songs of the set take the new name.
            AudioController.getInstance().updateMusicList(MusicManager.getInstance().getMusicList(musicSet));
            AudioController.getInstance().postToListeners(new MusicSetChangedEvent(before, musicSet));
            AudioController.getInstance().notifyListenersChanged();
        }
        ToastUtil.show(this, R.string.succeed);
        finish();
    }
}
