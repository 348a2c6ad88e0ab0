/*
 * Lets the user choose playlists to receive a list of songs and then adds the songs on a worker
 * thread. Callers pass the songs through Prefs using start, either directly or after loading a
 * set's songs in the background. initView reads the songs and any saved selection, and reload
 * hands a copy of the songs to loadData. loadData marks playlists that already hold all of the
 * songs, and applyData gives the result to PlaylistAddAdapter. After adding, the screen sets
 * RESULT_OK and finishes.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.DrawableUtil;
import util.EventBus;
import util.Prefs;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

import app.theme.ViewThemeApplier;
import app.adapter.PlaylistAddAdapter;
import app.music.util.ToolbarThemer;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.player.AudioController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 歌曲加入歌单的界面
 */
public class ActivityPlaylistSelect extends BaseActivity {
    /**
     * Holds the playlists and which of them are checked. It is created in initView, so methods
     * that may run earlier check it for null.
     */
    private PlaylistAddAdapter adapter;
    private RecyclerView recyclerView;
    private View addButton;
    /**
     * Songs to add, filled from Prefs in initView. The list object itself never changes.
     */
    private final List<Music> musics = new ArrayList<>();

    /**
     * Runs on BackgroundExecutor via startForSet and loads the set's songs there. The launch is
     * then posted through EventBus instead of starting the activity from the worker.
     */
    private static void launchSelectForSet(MusicSet set, Activity activity) {
        ArrayList<Music> musics = MusicManager.getInstance().getMusicList(set);
        EventBus.getInstance().post(() -> launchSelect(activity, musics));
    }

    private static void launchSelect(Activity activity, ArrayList<Music> musics) {
        ActivityPlaylistSelect.start(activity, musics, 0);
    }

    public static void startForMusic(Activity from, Music music) {
        // A single song is wrapped in a one-element list and started without a result.
        ArrayList<Music> musics = new ArrayList<>(1);
        musics.add(music);
        start(from, musics, 0);
    }

    public static void startForSet(Activity from, MusicSet set) {
        BackgroundExecutor.execute(() -> launchSelectForSet(set, from));
    }

    /**
     * Songs pass through Prefs under "key_select_music", which initView reads. requestCode 0 uses a
     * plain start. Any other value starts for a result with that code; ActivityPlaylistEdit uses
     * 1.
     */
    public static void start(Activity from, List<Music> musics, int requestCode) {
        Intent intent = new Intent(from, ActivityPlaylistSelect.class);
        Prefs.put("key_select_music", musics);
        if (requestCode != 0) {
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    private void addToPlaylist() {
        // The song list can be empty when nothing was handed over through Prefs.
        if (musics == null || musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        // Copies the adapter's selection so the worker uses the playlists chosen at the moment of
        // the tap.
        final List<MusicSet> selected = new ArrayList<>(adapter.getSelectedPlaylists());
        if (selected.isEmpty()) {
            ToastUtil.show(this, R.string.select_playlist_empty);
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The boolean result decides the toast: success, or the message that the list
                // already contains the music.
                final boolean succeed = MusicManager.getInstance().addMusicsToPlaylists(musics, selected);
                // When the selection includes the set with id 1, compared through a new
                // MusicSet(1), each song is also marked favorite. The changed songs are then
                // passed to AudioController.updateMusicList.
                if (selected.contains(new MusicSet(1))) {
                    for (Music music : musics) {
                        music.setFavorite(true);
                    }
                    AudioController.getInstance().updateMusicList(musics);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is set before finish, so a caller that started this screen
                        // for a result receives RESULT_OK.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        AudioController.getInstance().notifyListenersChanged();
                        ToastUtil.show(ActivityPlaylistSelect.this, succeed ? R.string.succeed : R.string.list_contains_music);
                    }
                });
            }
        });
    }

    @Override
    protected Object loadData(Object args) {
        // args is the song list passed by reload.
        @SuppressWarnings("unchecked") List<Music> inList = (List<Music>) args;
        List<MusicSet> sets = MusicManager.getInstance().getPlaylists(true);
        for (MusicSet set : sets) {
            // A playlist is tagged disabled when it already holds every one of the songs. For
            // songs A and B, a playlist with A, B and C is disabled, while one with only A is not.
            // An empty song list is contained in every playlist, so all of them would be disabled.
            if (MusicManager.getInstance().getMusicList(set).containsAll(inList)) {
                set.setTag("disabled");
            }
        }
        return sets;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyData(Object args, Object data) {
        if (adapter != null) {
            adapter.setPlaylists((List<MusicSet>) data);
        }
    }

    @Override
    public void reload() {
        // loadData gets its own copy of the songs rather than the live field.
        loadDataAsync(new ArrayList<>(musics));
    }

    public void updateSet(MusicSet set) {
        if (adapter != null) {
            // Adds a playlist to the adapter. Before initView has made the adapter, the call does
            // nothing.
            adapter.addPlaylist(set);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Prefs.put("key_select_music", musics);
        // Kept in Prefs under the key initView restores from.
        Prefs.put("key_select_set", adapter.getSelectedPlaylists());
    }

    @Override
    public void onThemeChanged(final SkinTheme theme) {
        if (isStatusBarEnabled())
            StatusBarUtil.updateStatusBar(this, getStatusBarColor(theme), 0, getNavigationBarColor(theme), getSkinStyle(theme));
        ThemeManager.getInstance().applyTheme(rootView, new ThemeApplier() {
            @Override
            public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
                if ("buttonConfirm".equals(tag)) {
                    int radius = DensityUtil.dp2px(view.getContext(), 4.0F);
                    // The confirm button gets a rounded selector with a 4 dp corner radius, the
                    // theme color and a translucent white second color. Any other tag is reported
                    // as not handled by this applier.
                    ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(theme.getThemeColor(), 0x33FFFFFF, radius));
                    return true;
                }
                return false;
            }
        });
        // Recycler dividers are themed separately through the shared view applier.
        ThemeManager.getInstance().applyTheme(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // 创建数据
        Object temp = Prefs.get("key_select_music", true);
        // The current songs are replaced only when Prefs holds a value for the key.
        if (temp != null) {
            musics.clear();
            musics.addAll((List<Music>) temp);
        }
        addButton = rootView.findViewById(R.id.add_to_list);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToPlaylist();
            }
        });
        // 状态栏
        StatusBarUtil.setStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        // 标题栏
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        // 导航
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ToolbarThemer.applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        // 列表
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // The adapter is given the add button.
        adapter = new PlaylistAddAdapter(getLayoutInflater(), addButton);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        temp = Prefs.get("key_select_set", true);
        // The saved selection is restored before reload, so the reloaded sets keep their checked
        // state. It is always taken, and used only when the screen is recreated.
        if (temp != null && savedInstanceState != null) {//恢复状态
            adapter.setSelectedPlaylists((Set<MusicSet>) temp);
        }
        // Loads the playlists for the current songs.
        reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_add;
    }
}
