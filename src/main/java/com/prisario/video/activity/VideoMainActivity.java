/*
 * Lists every video in the chosen sort order and routes each row's taps to playback or its item
 * menu. initView builds the toolbar and the list, adds the mini-control fragment on first
 * creation, and asks for lock verification when required. Each onResume reloads the list on a
 * worker thread and swaps it into videos on the UI thread. The adapter and the row holders read
 * that same list. Finishing the screen relocks the module.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lb.library.AndroidUtil;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.activity.fragment.PlayControlFragment;
import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;
import com.prisario.video.mode.image.ImageLoader;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.thread.ThreadManager;
import audio.free.music.equalizer.musicplayer.R;
import lib.app.video.dialog.VideoDialogs;
import lib.app.video.logic.data.VideoRepository;
import lib.app.video.logic.sort.VideoSorter;
import lib.app.video.menu.VideoItemMenu;
import lib.app.video.model.LockManager;
import lib.app.video.model.play.PlayHelper;
import lib.app.video.util.FormatUtil;
import lib.app.video.util.RingtoneUtil;
import lib.app.video.util.ShareUtil;
import skin.ThemeManager;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * The video home: every video of the device in the chosen order, with search, sort, edit and the
 * lock settings in the toolbar, and the mini controls while a video plays.
 */
public class VideoMainActivity extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * The adapter's only data and the list passed to playback. It changes only inside loadData's
     * UI-thread runnable.
     */
    private final ArrayList<Video> videos = new ArrayList<>();
    private VideoAdapter adapter;
    /**
     * Hosts PlayControlFragment. Only showControls and hideControls change its visibility.
     */
    private View controlContainer;

    public static void start(Activity activity) {
        AndroidUtil.start(activity, VideoMainActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_main;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.video_all_videos);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.video_menu_main);
        toolbar.setOnMenuItemClickListener(this);
        VideoRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(contentView.findViewById(R.id.layout_list_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        controlContainer = findViewById(R.id.main_control_container);
        // After a recreation the fragment manager restores the existing fragment, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_control_container, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName()).commit();
        }
        // As the lock settings screen does, entering the video module asks for the lock.
        if (LockManager.getInstance().isLockRequired()) {
            LockVerifyActivity.startForResult(this, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the verification request; unverified, the video module is left.
        if (requestCode == 2001 && resultCode != RESULT_OK) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void loadData() {
        // Loading and sorting run off the UI thread, so the list is sorted before it is ever
        // shown. Each finished load replaces the whole list. When two loads overlap, the one
        // posted last is what stays shown.
        ThreadManager.getExecutor().execute(() -> {
            final ArrayList<Video> loaded = VideoRepository.getInstance().getVideos();
            VideoSorter.sort(loaded);
            runOnUiThread(() -> {
                // Clearing, filling and notifying happen in one UI-thread step, so the adapter
                // never counts a half-filled list.
                videos.clear();
                videos.addAll(loaded);
                adapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every return, as the list may have changed while another screen was shown.
        loadData();
        // Matches onPlayStateChanged: the controls show exactly while the player has a current
        // video.
        if (lib.app.video.logic.VideoPlayerManager.getInstance().getCurrent() != null) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    public void showControls() {
        controlContainer.setVisibility(View.VISIBLE);
        // The controls' fragment is added after the screen was themed.
        ThemeManager.getInstance().applyTheme(controlContainer);
    }

    @Override
    public void hideControls() {
        controlContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.video_menu_search) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (id == R.id.video_menu_edit) {
            EditActivity.start(this, VideoSet.createDefault(this));
        } else if (id == R.id.video_menu_sort) {
            showSortDialog();
        } else if (id == R.id.video_menu_settings) {
            AndroidUtil.start(this, SettingActivity.class);
        }
        // Returns true for every item, known or not, marking it as handled.
        return true;
    }

    private void showSortDialog() {
        // The array index is the sort type given to VideoSorter. Example: tapping the date entry
        // gives which = 1, which is stored before the list reloads.
        String[] items = {getString(R.string.video_sort_title), getString(R.string.video_sort_date), getString(R.string.video_sort_size)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.video_sort)
                .setSingleChoiceItems(items, VideoSorter.getSortType(), (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    VideoSorter.setSortType(which);
                    loadData();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the video module locks it again (at once, or later per the lock settings).
        if (isFinishing()) {
            // isFinishing is false when the activity is destroyed only to be recreated, for
            // example on rotation, so that case does not relock.
            LockManager.getInstance().lock();
        }
    }

    /**
     * bind stores the row's position and video for the click and menu handlers.
     */
    private class VideoHolder extends RecyclerAdapter.Holder implements View.OnClickListener, VideoItemMenu.OnMenuActionListener {
        RoundImageView thumbnailView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView menuView;
        /**
         * Index into videos at the last bind. It is the start index for play and enqueue.
         */
        int position;
        Video video;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.video_item_image);
            nameView = itemView.findViewById(R.id.video_item_name);
            timeView = itemView.findViewById(R.id.video_item_time);
            sizeView = itemView.findViewById(R.id.video_item_size);
            menuView = itemView.findViewById(R.id.video_item_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(int position, Video video) {
            this.position = position;
            this.video = video;
            String unknown = getString(R.string.video_unknown);
            nameView.setText(TextUtils.isEmpty(video.getTitle()) ? unknown : video.getTitle());
            // A duration of 0 or less shows the unknown text instead of a formatted time.
            timeView.setText(video.getDuration() <= 0 ? unknown : FormatUtil.formatDuration(video.getDuration()));
            // When the store's size is 0 or less, the file's length is used instead. File.length
            // gives 0 for a missing file.
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            ImageLoader.load(video, thumbnailView);
        }

        @Override
        public void onClick(View v) {
            if (v == menuView) {
                VideoItemMenu menu = new VideoItemMenu(VideoMainActivity.this, VideoItemMenu.TYPE_LIST);
                menu.setListener(this);
                menu.show(v);
            } else {
                // Passes the whole list, so playback starts at this row within all the videos.
                PlayHelper.play(VideoMainActivity.this, videos, position, 0);
            }
        }

        @Override
        public void onMenuAction(int menuType) {
            Activity activity = VideoMainActivity.this;
            // Actions 2 to 5 and 7 need the file.
            if (menuType != 0 && menuType != 1 && menuType != 6 && !PlayHelper.isAvailable(video)) {
                // The toast and return skip the switch entirely, so no action runs for a missing
                // file.
                ToastUtil.show(activity, R.string.video_float_play_video_delete);
                return;
            }
            // Types outside 0 to 7 match no case and do nothing.
            switch (menuType) {
                case 0:
                    PlayHelper.play(activity, videos, position, 0);
                    break;
                case 1:
                    PlayHelper.enqueue(activity, videos, position);
                    break;
                case 2:
                    VideoDialogs.showProperty(activity, video);
                    break;
                case 3:
                    ShareUtil.share(activity, video);
                    break;
                case 4:
                    VideoDialogs.showAddToPlaylist(activity, video, 0, 2);
                    break;
                case 5:
                    RingtoneUtil.setRingtone(activity, video.getPath());
                    break;
                case 6:
                    VideoDialogs.showDelete(activity, video, false);
                    break;
                case 7:
                    CutActivity.start(activity, video);
                    break;
            }
        }
    }

    private class VideoAdapter extends RecyclerAdapter {
        private final LayoutInflater inflater;

        VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // Read from the shared list, so the count follows each loadData swap once notified.
            return videos.size();
        }

        @Override
        public Holder onCreateHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches rows itself.
            return new VideoHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
        }

        @Override
        public void onBindHolder(Holder holder, int position) {
            // Rows come after the screen was themed, so each bind themes its row.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((VideoHolder) holder).bind(position, videos.get(position));
        }
    }
}
