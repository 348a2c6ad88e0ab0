/*
 * Lets the user filter the device's videos by title and act on the matches. loadData reads and
 * sorts the videos on a background executor, then on the UI thread copies them into allVideos and
 * replays the current text through onTextChanged. onTextChanged rebuilds filteredVideos and hands
 * it, with the raw text, to VideoAdapter. The adapter shares that same list with the view holders,
 * so a tap or menu action plays or queues from filteredVideos at the bound position. A play
 * control fragment sits in its own container and is shown on each resume only while
 * MAudioPlayService reports it is running.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.activity.fragment.PlayControlFragment;
import com.prisario.video.entity.Video;
import com.prisario.video.service.MAudioPlayService;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.RecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import common.InputUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import app.thread.ThreadManager;

import lib.app.common.text.SpanUtil;
import skin.SkinTheme;
import skin.ThemeManager;
import skin.ThemeApplier;
import app.theme.ViewThemeApplier;
import lib.app.video.dialog.VideoDialogs;
import lib.app.video.menu.VideoItemMenu;
import lib.app.video.logic.data.VideoRepository;
import lib.app.video.model.play.PlayHelper;
import lib.app.video.logic.sort.VideoSorter;
import lib.app.video.util.FormatUtil;
import lib.app.video.util.RingtoneUtil;
import lib.app.video.util.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends VideoBaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView searchDeleteButton;
    private EditText searchEdit;
    private VideoRecyclerView recyclerView;
    private VideoAdapter adapter;
    private View controlContainer;
    /**
     * Shared by reference with the adapter and read by the view holders for play and enqueue, so
     * it must match what the list shows; it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<Video> filteredVideos = new ArrayList<>();
    /**
     * Holds the sorted full list, refilled on the UI thread once loadData has read it.
     */
    private ArrayList<Video> allVideos = new ArrayList<>();

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyTheme(recyclerView);
        // Walks the content view with a custom applier for two tags: the search box background is
        // tinted by multiplying its colour channels with the theme colour, and the edit text is
        // themed the same way as views tagged TAG_EDIT_TEXT.
        ThemeManager.getInstance().applyTheme(contentView, new ThemeApplier() {
            @Override
            public boolean applyAttr(SkinTheme theme, Object tag, View view) {
                if ("searchViewBackground2".equals(tag)) {
                    view.getBackground().setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
                } else if ("VideoSearchEditText".equals(tag)) {
                    ViewThemeApplier.instance.applyAttr(theme, "TAG_EDIT_TEXT", view);
                }
                // True exactly for the two tags handled above, false for every other tag.
                return "searchViewBackground2".equals(tag) || "VideoSearchEditText".equals(tag);
            }
        });
    }

    @Override
    public void hideControls() {
        controlContainer.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void loadData() {
        // Reading and sorting run off the UI thread; only the copy into allVideos happens on it,
        // so allVideos is never touched from the executor.
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Video> list = VideoRepository.getInstance().getVideos();
                VideoSorter.sort(list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allVideos.clear();
                        allVideos.addAll(list);
                        // Replays whatever is already typed, so results that arrive after the user
                        // started typing come out filtered rather than in full; an empty box shows
                        // everything.
                        onTextChanged(searchEdit.getEditableText().toString(), 0, 0, 0);
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        findViewById(R.id.video_search_back).setOnClickListener(this);
        searchDeleteButton = findViewById(R.id.video_search_delete);
        searchDeleteButton.setOnClickListener(this);
        // Stays hidden until onTextChanged sees non-empty text.
        searchDeleteButton.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.video_search_edit);
        searchEdit.addTextChangedListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        View emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_search_null);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VideoAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Can run before controlContainer is found, because its result is posted back to the UI
        // thread and only touches the video lists and the adapter.
        loadData();

        controlContainer = findViewById(R.id.search_control_container);
        // After recreation the fragment manager restores the existing fragment, so one is added
        // only on a fresh start, which keeps a second copy out of the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_control_container, PlayControlFragment.newInstance(), PlayControlFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_search;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the back handling has already run.
        InputUtils.hideKeyboard(searchEdit, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_search_back:
                onBackPressed();
                break;
            case R.id.video_search_delete:
                InputUtils.hideKeyboard(searchEdit, this);
                // The delete button doubles as a close button: with an empty box it leaves the
                // screen; otherwise clearing the text fires onTextChanged, which restores the full
                // list and hides this button.
                if (searchEdit.getEditableText().length() == 0) {
                    onBackPressed();
                } else {
                    searchEdit.setText("");
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reopens the soft keyboard after a configuration change such as rotation, but only if the
        // box still has focus.
        if (searchEdit.hasFocus()) InputUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MAudioPlayService.isRunning()) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filteredVideos.clear();
        if (TextUtils.isEmpty(s)) {
            filteredVideos.addAll(allVideos);
            searchDeleteButton.setVisibility(View.GONE);
        } else {
            searchDeleteButton.setVisibility(View.VISIBLE);
            // Matching ignores case and surrounding spaces: typing " Cat" gives the keyword "cat",
            // which matches the title "My Cat Video" through "my cat video". Text made only of
            // spaces trims to an empty keyword, which every title contains, so all videos are
            // listed while the delete button stays visible.
            String keyword = s.toString().trim().toLowerCase(Locale.CHINA);
            for (Video video : allVideos) {
                if (video.getTitle().toLowerCase(Locale.CHINA).contains(keyword)) {
                    filteredVideos.add(video);
                }
            }
        }
        // The adapter gets the untrimmed text for highlighting, not the trimmed keyword used for
        // matching.
        adapter.setData(filteredVideos, s != null ? s.toString() : null);
    }

    @Override
    public void showControls() {
        controlContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Binds rows from filteredVideos; setData keeps the list reference and the highlight text,
     * then redraws every row.
     */
    private class VideoAdapter extends RecyclerAdapter {
        private List<Video> videos;
        private LayoutInflater inflater;
        private String keyword;

        public VideoAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getDataCount() {
            return (videos != null) ? videos.size() : 0;
        }

        @Override
        public void onBindHolder(RecyclerAdapter.Holder viewHolder, int position) {
            // Applies the current theme to the row on every bind, so recycled rows pick it up too.
            ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            ((VideoViewHolder) viewHolder).bind(position, videos.get(position), SearchActivity.this.getString(R.string.video_unknown));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public VideoViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
        }

        public void setData(List<Video> videos, String keyword) {
            this.keyword = keyword;
            this.videos = videos;
            notifyDataSetChanged();
        }

    }

    /**
     * Keeps the position and video from its last bind, so clicks and menu actions always act on
     * the row as currently shown.
     */
    private class VideoViewHolder extends RecyclerAdapter.Holder implements View.OnClickListener, VideoItemMenu.OnMenuActionListener {
        TextView nameView;
        ImageView menuView;
        TextView timeView;
        TextView sizeView;
        RoundImageView thumbnailView;
        int position;
        Video video;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.video_item_image);
            nameView = itemView.findViewById(R.id.video_item_name);
            timeView = itemView.findViewById(R.id.video_item_time);
            menuView = itemView.findViewById(R.id.video_item_menu);
            sizeView = itemView.findViewById(R.id.video_item_size);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onMenuAction(int menuType) {
            // Cases 0 and 1 play or enqueue the whole filtered list from this row's position.
            // Cases 2 to 4 first check PlayHelper.isAvailable and show a toast instead when that
            // fails, while cases 5 and 6 act on the video without that check. Any other value does
            // nothing.
            switch (menuType) {
                case 0:
                    PlayHelper.play(SearchActivity.this, filteredVideos, position, 0);
                    break;
                case 1:
                    PlayHelper.enqueue(SearchActivity.this, filteredVideos, position);
                    break;
                case 2:
                    if (PlayHelper.isAvailable(video)) {
                        VideoDialogs.showProperty(SearchActivity.this, video);
                    } else {
                        ToastUtil.show(SearchActivity.this, R.string.video_float_play_video_delete);
                    }
                    break;
                case 3:
                    if (PlayHelper.isAvailable(video)) {
                        ShareUtil.share(SearchActivity.this, video);
                    } else {
                        ToastUtil.show(SearchActivity.this, R.string.video_float_play_video_delete);
                    }
                    break;
                case 4:
                    if (PlayHelper.isAvailable(video)) {
                        VideoDialogs.showAddToPlaylist(SearchActivity.this, video, 0, 2);
                    } else {
                        ToastUtil.show(SearchActivity.this, R.string.video_float_play_video_delete);
                    }
                    break;
                case 5:
                    RingtoneUtil.setRingtone(SearchActivity.this, video.getPath());
                    break;
                case 6:
                    VideoDialogs.showDelete(SearchActivity.this, video, false);
                    break;
            }
        }

        public void bind(int position, Video video, String unknown) {
            this.position = position;
            this.video = video;
            // The unknown argument is the fallback text both for an empty name and for a duration of
            // zero or less.
            String name = TextUtils.isEmpty(video.getTitle()) ? unknown : video.getTitle();
            // Highlights the adapter's current text inside the name using the theme's accent
            // colour.
            nameView.setText(SpanUtil.highlight(name, adapter.keyword, ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            timeView.setText(video.getDuration() <= 0 ? unknown : FormatUtil.formatDuration(video.getDuration()));
            // A stored size of zero or less falls back to the file's length on disk, which
            // java.io.File reports as 0 when the path does not exist.
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            com.prisario.video.mode.image.ImageLoader.load(video, thumbnailView);
        }

        @Override
        public void onClick(View v) {
            // Any tap on a row first closes the soft keyboard.
            InputUtils.hideKeyboard(searchEdit, SearchActivity.this);
            if (v == menuView) {
                VideoItemMenu menu = new VideoItemMenu(SearchActivity.this, VideoItemMenu.TYPE_SEARCH);
                menu.setListener(this);
                menu.show(v);
            } else {
                // Plays the filtered list starting at this row, so playback moves through the
                // search results rather than the full library.
                PlayHelper.play(SearchActivity.this, filteredVideos, position, 0);
            }
        }
    }
}
