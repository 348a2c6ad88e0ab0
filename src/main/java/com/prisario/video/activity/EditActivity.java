/*
 * Shows the videos of one VideoSet as a checklist and lets the user delete the checked ones.
 * Selection is kept as a set of list positions rather than Video objects. The list is queried and
 * sorted on a background executor, then copied into the activity's list and handed to the adapter
 * on the UI thread. After every change the toolbar title and the select-all box are recomputed
 * from the selection size and the list size. Delete maps positions back to videos, skipping any
 * out of range, and passes them to DeleteVideoDialog.
 */
package com.prisario.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;
import com.prisario.video.mode.image.ImageLoader;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import util.StatusBarUtil;
import util.ToastUtil;
import app.thread.ThreadManager;

import skin.SkinTheme;
import skin.ThemeManager;
import lib.app.video.dialog.DeleteVideoDialog;
import lib.app.video.logic.data.VideoRepository;
import lib.app.video.logic.sort.VideoSorter;
import lib.app.video.util.FormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditActivity extends VideoBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView selectAllView;
    private VideoRecyclerView recyclerView;

    private VideoSet videoSet;
    /**
     * The activity's copy of the loaded list; selected positions index into it.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * A set, so toggling or selecting all never counts one position twice.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    private VideoAdapter adapter;

    @SuppressLint("StringFormatMatches")
    private void updateTitleAndCheckbox() {
        int selectedSize = selectedPositions.size();
        int videosSize = videos.size();
        toolbar.setTitle(getString(R.string.video_select_video, selectedSize, videosSize));
        // Select-all is checked only for a non-empty list with every item selected: 0 of 0 stays
        // unchecked, 5 of 5 is checked.
        if (videosSize == 0 || selectedSize != videosSize) {
            selectAllView.setSelected(false);
        } else {
            selectAllView.setSelected(true);
        }
    }

    private class VideoItemHolder extends RecyclerAdapter.Holder implements View.OnClickListener {
        /**
         * The position from the last bind; the click handler uses it to update the selection set.
         */
        private int position;
        RoundImageView thumbnailView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView selectorView;

        public VideoItemHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.video_item_image);
            nameView = itemView.findViewById(R.id.video_item_name);
            timeView = itemView.findViewById(R.id.video_item_time);
            sizeView = itemView.findViewById(R.id.video_item_size);
            selectorView = itemView.findViewById(R.id.video_item_selector);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, Video video, String unKnownStr) {
            this.position = position;
            nameView.setText(TextUtils.isEmpty(video.getTitle()) ? unKnownStr : video.getTitle());
            if (video.getDuration() <= 0) {
                timeView.setText(unKnownStr);
            } else {
                timeView.setText(FormatUtil.formatDuration(video.getDuration()));
            }
            // When the recorded size is not positive, the size of the file on disk is shown
            // instead.
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            ImageLoader.load(video, thumbnailView);
            // The check state comes from the set, so a recycled holder shows the state of its new
            // position.
            selectorView.setSelected(selectedPositions.contains(position));
        }

        @Override
        public void onClick(View v) {
            // The view is toggled first and the set then follows the view's new state.
            selectorView.setSelected(!selectorView.isSelected());
            if (selectorView.isSelected()) {
                selectedPositions.add(position);
            } else {
                selectedPositions.remove(position);
            }
            updateTitleAndCheckbox();
        }
    }

    private class VideoAdapter extends RecyclerAdapter {

        private List<Video> videos;
        private LayoutInflater inflater;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // The list is null until the first setVideos, so the adapter reports no items before
            // loading.
            return videos != null ? videos.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, to match setHasStableIds(true) in initView.
            return position;
        }

        @Override
        public RecyclerAdapter.Holder onCreateHolder(ViewGroup parent, int viewType) {
            return new VideoItemHolder(inflater.inflate(R.layout.video_activity_edit_item, parent, false));
        }

        @Override
        public void onBindHolder(RecyclerAdapter.Holder holder, int position) {
            // The theme is applied on every bind because holders are reused across rows.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((VideoItemHolder) holder).bind(position, videos.get(position), getString(R.string.video_unknown));
        }

        public void setVideos(List<Video> videos) {
            // The adapter keeps the list reference it is given rather than a copy.
            this.videos = videos;
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Clears every check and rebinds all rows so no row keeps a stale check mark.
        selectedPositions.clear();
        updateTitleAndCheckbox();
        adapter.notifyDataSetChanged();
    }

    public static void start(Context context, VideoSet videoSet) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("videoSet", videoSet);
        context.startActivity(intent);
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTheme(recyclerView);
    }

    @Override
    public void loadData() {
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The query and sort run on the executor thread; views are touched only inside
                // runOnUiThread.
                final ArrayList<Video> loaded = VideoRepository.getInstance().queryVideos(videoSet.getId());
                VideoSorter.sort(loaded);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity list takes the loaded contents while the adapter takes the
                        // loaded list itself, so both show the same videos in the same order.
                        videos.clear();
                        videos.addAll(loaded);
                        adapter.setVideos(loaded);
                        updateTitleAndCheckbox();
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View mainView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        if (getIntent() != null) {
            videoSet = getIntent().getParcelableExtra("videoSet");
        }
        if (videoSet == null) {
            // When no set was passed, a default set is used so loadData always has an id to query.
            videoSet = VideoSet.createDefault(this);
        }
        toolbar = mainView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置全选checkbox
        View allView = getLayoutInflater().inflate(R.layout.video_layout_checkbox_all, null);
        Toolbar.LayoutParams allLayoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The select-all box sits at the right end of the toolbar, centred vertically.
        allLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        toolbar.addView(allView, allLayoutParams);
        selectAllView = allView.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        //删除按钮事件
        mainView.findViewById(R.id.video_edit_delete).setOnClickListener(this);
        recyclerView = mainView.findViewById(R.id.recyclerview);
        // The empty layout stands in for the list while it has no items.
        recyclerView.setEmptyView(mainView.findViewById(R.id.layout_list_empty));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VideoAdapter(getLayoutInflater());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The title shows zero of zero before the background load finishes.
        updateTitleAndCheckbox();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_edit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_all:
                // A fully checked list is cleared; otherwise every index from 0 to size - 1 is
                // added.
                if (selectAllView.isSelected()) {
                    selectedPositions.clear();
                } else {
                    for (int i = 0; i < videos.size(); i++) {
                        selectedPositions.add(i);
                    }
                }
                updateTitleAndCheckbox();
                adapter.notifyDataSetChanged();
                break;
            case R.id.video_edit_delete:
                ArrayList<Video> selectedVideos = new ArrayList<>();
                for (int position : selectedPositions) {
                    // Positions outside the current list are skipped, so only existing videos
                    // reach the dialog.
                    if (position >= 0 && position < videos.size()) {
                        selectedVideos.add(videos.get(position));
                    }
                }
                // With nothing selected, a toast replaces the delete dialog.
                if (selectedVideos.size() <= 0) {
                    ToastUtil.show(this, R.string.video_select_videos_is_blank);
                } else {
                    DeleteVideoDialog.showDialog(this, selectedVideos);
                }
                break;
        }
    }
}
