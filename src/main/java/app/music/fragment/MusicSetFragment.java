/*
 * Shows the songs of one MusicSet in a RecyclerView, filling it through loadData and onDataLoaded.
 * A MusicSetSections helper maps between adapter positions and list indices, adding header,
 * album-header and banner rows around the songs. The set's id decides which extras appear: an
 * artist album header for id -4, drag reordering for positive ids, a banner only for id -1, and
 * which sort or add action the header row offers. MusicAdapter holds the song list and the
 * selected adapter position. Playback changes, list changes and update events flow back into it
 * through refreshSelection, startLoad and in-place copies, using the views and helpers built in
 * initViews.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.ColorUtil;
import app.util.ListUtils;
import util.MusicUtil;
import app.util.ResUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityImageEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerIndexHelper;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.BaseFragment;

import app.equalizer.panel.ArtistHeaderView;
import app.equalizer.panel.LazyContentView;
import app.equalizer.panel.LibraryEmptyView;
import app.equalizer.panel.PlaylistEmptyView;

import app.adapter.BaseRecyclerAdapter;

import app.popup.MusicSetActionPopup;
import app.popup.MusicSortMenu;

import app.dialog.MusicMenuDialog;

import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;
import app.music.util.MusicSetSections;
import app.music.util.TextStyleUtil;

import ui.ItemHeightUtil;

import app.playlist.MusicManager;

import app.player.AudioController;
import app.player.MusicFilter;
import app.player.QualityLogoSetting;

import drag.DragHolder;
import drag.DragItemCallback;
import drag.ItemMoveListener;

import skin.SkinTheme;
import skin.ThemeManager;
import app.image.AlbumArtLoader;
import app.thread.ThreadManager;
import event.MusicUpdateEvent;
import app.theme.ViewThemeApplier;

public class MusicSetFragment extends BaseFragment {
    /**
     * Result of one load. count is the list size taken when loading, and albums is filled only for
     * set id -4, so it stays null for every other set.
     */
    private class ListData {
        int count;
        List<Music> musicList;
        ArrayList<MusicSet> albums;
    }

    /**
     * Row for one song. It keeps the bound Music so clicks, long clicks and the menu act on the
     * song currently shown, and it reports drag start and end so a finished drag can persist the
     * new order.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragHolder {
        Music music;
        ImageView albumView;
        ImageView menuView;
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView qualityFlagView;
        PlayStateView stateView;

        /**
         * Rebinds a possibly recycled row. The alpha is reset to 1 because a row reused after a
         * drag may still be at the 0.8 drag alpha. The quality flag shows only when the setting is
         * on and the song has a non-zero icon resource; otherwise it is hidden.
         */
        public void bind(Music musicItem, boolean selected) {
            ThemeManager.getInstance().register(this.itemView, MusicSetFragment.this);
            this.music = musicItem;
            this.titleView.setText(musicItem.getTitle());
            this.artistView.setText(musicItem.getArtist());
            this.durationView.setText(MusicFilter.formatTime(musicItem.getDuration()));
            AlbumArtLoader.loadMusic(this.albumView, musicItem, R.drawable.vector_default_music);
            setSelectedState(selected);
            this.itemView.setAlpha(1.0f);
            int resId = MusicFilter.getQualityIcon(musicItem);
            boolean visible = QualityLogoSetting.isQualityLogo() && resId != 0;
            ViewUtil.setHidden(this.qualityFlagView, !visible);
            if (visible) {
                this.qualityFlagView.setImageResource(resId);
            }
        }

        public MusicItemHolder(View view) {
            super(view);
            this.albumView = (ImageView) view.findViewById(R.id.music_item_album);
            this.menuView = (ImageView) view.findViewById(R.id.music_item_menu);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            this.durationView = (TextView) view.findViewById(R.id.music_item_duration);
            this.qualityFlagView = (ImageView) view.findViewById(R.id.music_item_quality_flag);
            this.stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
            TextStyleUtil.applyStyle(this.titleView, this.artistView);
            this.itemView.setOnClickListener(this);
            this.menuView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The menu icon opens the song dialog and returns early, so it never also starts
            // playback.
            if (view == this.menuView) {
                MusicMenuDialog.newInstance(this.music, musicSet).show(getHostFragmentManager(), null);
                return;
            }
            // Copies the adapter list so later drag swaps or reloads do not change the list handed
            // to playback.
            ArrayList<Music> list = new ArrayList<>(MusicSetFragment.this.adapter.items);
            // Picks the playback action code: 5 when a click adds to the queue, else 1 when
            // track-click operation is on, else 2. The same track-click preference then decides
            // whether the player screen opens.
            int action = MusicPreferences.getInstance().isClickAddQueue() ? 5 : MusicPreferences.getInstance().isTrackClickOperation() ? 1 : 2;
            AudioController.getInstance().setMusicSetPlayback(musicSet, list, this.music, action);
            if (MusicPreferences.getInstance().isTrackClickOperation()) {
                AndroidUtil.start(activity, MusicPlayActivity.class);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // For sets with a positive id the long click is not consumed and returns false. Only
            // sets with id 0 or below open the edit screen, which is passed the row's top offset.
            if (MusicSetFragment.this.musicSet.getId() > 0) {
                return false;
            }
            ActivityEdit.open(MusicSetFragment.this.activity, musicSet, this.music, view.getTop());
            return true;
        }

        @Override
        public void onDragStart() {
            this.itemView.setAlpha(0.8f);
        }

        /**
         * Dropping a row restores full alpha and writes the order once per drag, not once per
         * swap.
         */
        @Override
        public void onDragEnd() {
            this.itemView.setAlpha(1.0f);
            MusicSetFragment.this.adapter.saveOrderIfChanged();
        }

        /**
         * The duration turns INVISIBLE rather than GONE, so it keeps its space while the
         * play-state view takes its place. The selected flag on both texts drives the
         * selected-state colours built in applyAttr.
         */
        public void setSelectedState(boolean selected) {
            if (selected) {
                this.durationView.setVisibility(View.INVISIBLE);
                this.stateView.setVisibility(View.VISIBLE);
            } else {
                this.durationView.setVisibility(View.VISIBLE);
                this.stateView.setVisibility(View.GONE);
            }
            this.titleView.setSelected(selected);
            this.artistView.setSelected(selected);
        }
    }

    /**
     * The row above the songs shows the song count. Tapping it plays the whole set, and its icon
     * sorts or adds depending on the set id.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView sortView;
        private TextView countView;

        HeaderHolder(View view) {
            super(view);
            this.countView = (TextView) view.findViewById(R.id.music_item_count);
            this.sortView = (ImageView) view.findViewById(R.id.music_item_sort);
            view.setOnClickListener(this);
            // Ids -5, -8, -6 and -4 get a sort icon, and ids of 1 or more get an add icon. Any
            // other id hides the icon and returns before the click listener is set, so it never
            // gets clicks.
            if (musicSet.getId() == -5 || musicSet.getId() == -8 || musicSet.getId() == -6 || musicSet.getId() == -4) {
                this.sortView.setImageResource(R.drawable.vector_sort_by);
            } else if (musicSet.getId() >= 1) {
                this.sortView.setImageResource(R.drawable.vector_add);
            } else {
                this.sortView.setVisibility(View.GONE);
                return;
            }
            this.sortView.setOnClickListener(this);
        }

        public void updateCount() {
            this.countView.setText("(" + musicSet.getCount() + ")");
        }

        @Override
        public void onClick(View view) {
            if (view == this.sortView) {
                if (musicSet.getId() >= 1) {
                    ActivityMusicSelect.start(activity, musicSet);
                } else {
                    new MusicSortMenu(activity, musicSet, false).show(this.sortView);
                }
            } else {
                // Tapping anywhere on the header except the icon plays the set from a copy of the
                // current list.
                ArrayList<Music> list = new ArrayList<>(MusicSetFragment.this.adapter.items);
                AudioController.getInstance().playMusicSet(musicSet, list);
            }
        }
    }

    /**
     * Holds the album header view owned by albumHeader. The same view object is handed to each new
     * holder of this type.
     */
    private final class AlbumHolder extends RecyclerView.ViewHolder {
        AlbumHolder(View view) {
            super(view);
        }
    }

    /**
     * Adapter over items, plus the header and banner rows counted by sectionHelper.
     * selectedPosition is an adapter position, with -1 meaning none, and orderChanged records that
     * a drag swapped rows since the last save.
     */
    private class MusicAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private boolean orderChanged;
        private int selectedPosition;
        private List<Music> items;
        private LayoutInflater inflater;
        private SkinTheme skin;

        /**
         * Clears the flag first, so a second drag end without new swaps saves nothing. The list is
         * copied and the set id captured on the calling thread, so the background write sees a
         * fixed snapshot even if items is swapped or replaced meanwhile.
         */
        public void saveOrderIfChanged() {
            if (this.orderChanged) {
                this.orderChanged = false;
                List<Music> list = new ArrayList<>(items);
                int setId = musicSet.getId();
                ThreadManager.getExecutor().execute(() -> {
                    MusicAdapter.saveOrder(list, setId);
                });
            }
        }

        private static void saveOrder(List<Music> items, int setId) {
            MusicManager.getInstance().saveListOrder(items, setId);
        }

        /**
         * Maps the playing song to its adapter position and passes it to both the adapter
         * selection and the location view. An empty list gives index -1 without searching, and a
         * song not in the list also gives -1 from indexOf.
         */
        void refreshSelection(Music currentMusic) {
            int index = ListUtils.size(items) == 0 ? -1 : this.items.indexOf(currentMusic);
            int position = MusicSetFragment.this.sectionHelper.toAdapterPosition(index);
            setSelectedPosition(position);
            MusicSetFragment.this.locationView.setPosition(position);
        }

        public MusicAdapter(LayoutInflater inflater) {
            this.selectedPosition = -1;
            this.inflater = inflater;
        }

        /**
         * A new list drops the old selection, because its adapter position may name a different
         * song now. Callers such as refreshContent set the selection again afterwards.
         */
        public void setData(List<Music> items) {
            this.items = items;
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return MusicSetFragment.this.sectionHelper.getItemCount(ListUtils.size(items));
        }

        @Override
        public long getItemId(int position) {
            // Sets with a negative id use the adapter position as the stable id. This matches
            // setHasStableIds being turned on only for those sets in initViews.
            return musicSet.getId() < 0 ? (long) position : super.getItemId(position);
        }

        // View types: 1 header row, 4 album header, 5000 native banner, 2 music item
        @Override
        public int getItemViewType(int position) {
            if (MusicSetFragment.this.sectionHelper.isHeader(position)) {
                if (MusicSetFragment.this.albumHeader != null && position == 0) {
                    return 4;
                }
                return 1;
            } else if (MusicSetFragment.this.sectionHelper.isBanner(position)) {
                return 5000;
            } else {
                return 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 5000) {
                return new MusicSetSections.BannerHolder(MusicSetFragment.this.sectionHelper.createBannerView(R.layout.layout_native_banner_item));
            }
            if (viewType == 1) {
                return new HeaderHolder(this.inflater.inflate(R.layout.fragment_music_item_random, viewGroup, false));
            }
            if (viewType == 4) {
                return new AlbumHolder(MusicSetFragment.this.albumHeader.getHeaderView());
            }
            return new MusicItemHolder(this.inflater.inflate(R.layout.fragment_music_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Banner rows get only the adapter skin and skip the generic theming below.
            if (viewHolder.getItemViewType() == 5000) {
                ((MusicSetSections.BannerHolder) viewHolder).applyTheme(this.skin);
                return;
            }
            // Uses the skin passed to setSkin when there is one. Before any setSkin call it falls
            // back to ThemeManager's current theme.
            if (this.skin != null) {
                ThemeManager.getInstance().applyTheme(viewHolder.itemView, this.skin, null);
            } else {
                ThemeManager.getInstance().applyTheme(viewHolder.itemView);
            }
            if (viewHolder.getItemViewType() == 4) {
                return;
            }
            if (viewHolder.getItemViewType() == 1) {
                ((HeaderHolder) viewHolder).updateCount();
                return;
            }
            ((MusicItemHolder) viewHolder).bind(this.items.get(MusicSetFragment.this.sectionHelper.toDataIndex(position)), position == this.selectedPosition);
        }

        /**
         * Rebinds every row, so each visible row picks up the new skin in onBindViewHolder.
         */
        public void setSkin(SkinTheme skin) {
            this.skin = skin;
            notifyDataSetChanged();
        }

        @Override
        protected int getItemHeight(int type) {
            // The banner row keeps its own height: none while no ad shows.
            if (type == 5000) return 0;
            // Expected height of each view type. Example: the album header is the album recycler
            // dimension plus 40 dp, and the count header is a fixed 48 dp.
            if (type == 4) {
                return ResUtil.getDimensionPixelSize(MusicSetFragment.this.activity, R.dimen.album_recycler_height) + DensityUtil.dp2px(activity, 40.0f);
            }
            if (type == 1) {
                return DensityUtil.dp2px(MusicSetFragment.this.activity, 48.0f);
            }
            return ItemHeightUtil.getItemHeight(MusicSetFragment.this.activity);
        }

        /**
         * Only the old and new positions are rebound, with payloads false and true. Either
         * position is skipped when it is negative or past the end, so -1 clears the selection
         * without a rebind.
         */
        public void setSelectedPosition(int selectedPosition) {
            int oldPosition = this.selectedPosition;
            if (oldPosition != selectedPosition) {
                this.selectedPosition = selectedPosition;
                if (oldPosition >= 0 && oldPosition < getItemCount()) {
                    notifyItemChanged(oldPosition, false);
                }
                if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
                    notifyItemChanged(selectedPosition, true);
                }
            }
        }

        // Adapter positions are shifted by the header rows
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // The drag callback reports adapter positions. The selection is tracked in adapter
            // positions too, so it is compared and moved with the header rows added back, while
            // the swap itself uses data indices.
            int headerRows = MusicSetFragment.this.sectionHelper.toAdapterPosition(0);
            // Example: if toAdapterPosition(0) returns 1, a move from adapter 3 to 4 swaps list
            // indices 2 and 3, and a selection at adapter 3 moves to 4.
            fromPosition -= headerRows;
            toPosition -= headerRows;
            if (items != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition < getItemCount() && toPosition > -1) {
                if (selectedPosition == fromPosition + headerRows) {
                    selectedPosition = toPosition + headerRows;
                } else if (selectedPosition == toPosition + headerRows) {
                    selectedPosition = fromPosition + headerRows;
                }
                Collections.swap(this.items, fromPosition, toPosition);
                // Marks the order dirty; the write happens later in saveOrderIfChanged when the
                // drag ends.
                this.orderChanged = true;
            }
        }
    }

    private RecyclerLocationView locationView;
    private LazyContentView emptyController;
    private LinearLayoutManager layoutManager;
    private RecyclerIndexHelper indexHelper;
    private MusicRecyclerView recyclerView;
    private MusicAdapter adapter;
    /**
     * Set when the playing song changes while the fragment is not resumed, so onResume refreshes
     * the selection then.
     */
    private boolean needsRefresh;
    private MusicSet musicSet;
    private MusicSetSections sectionHelper;
    private ArtistHeaderView albumHeader;
    /**
     * Whether the count header row is shown. It defaults to true and is read from the arguments in
     * getSetArgument.
     */
    private boolean hasRandom = true;

    /**
     * Also sets hasRandom as a side effect. It falls back to the default set when the arguments or
     * the "set" entry are missing.
     */
    private MusicSet getSetArgument() {
        Bundle bundle = getArguments();
        MusicSet set = null;
        if (bundle != null) {
            set = bundle.getParcelable("set");
            hasRandom = bundle.getBoolean("hasRandom", true);
        }
        return set == null ? MusicSetHelper.getDefaultMusicSet(activity) : set;
    }

    /**
     * Order matters: the selection is restored after setData cleared it. The empty view then
     * follows the full item count, header rows included, and the index bar is given the same list.
     */
    private void refreshContent() {
        adapter.refreshSelection(AudioController.getInstance().getCurrentMusic());
        if (adapter.getItemCount() == 0) {
            emptyController.show();
        } else {
            emptyController.hideLoaded();
        }
        indexHelper.setData(musicSet, adapter.items);
    }

    public static MusicSetFragment newInstance(MusicSet musicSet) {
        return newInstance(musicSet, true);
    }

    public static MusicSetFragment newInstance(MusicSet musicSet, boolean hasRandom) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        bundle.putBoolean("hasRandom", hasRandom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Counts header rows: one for the count header when hasRandom is set, one more for an album
     * header. Example: the artist set with hasRandom true gives 2.
     */
    private int getHeaderCount() {
        int count = hasRandom ? 1 : 0;
        if (albumHeader != null) {
            count++;
        }
        return count;
    }

    private void reload() {
        startLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onMusicChanged(Music music) {
        // For sets -2 and -11 a song change reloads the whole list after 500 ms. The delay is
        // posted on the RecyclerView, so nothing is scheduled before the view exists.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(() -> {
                    reload();
                }, 500);
            }
        }
        if (isResumed()) {
            adapter.refreshSelection(music);
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onListChanged() {
        startLoad();
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        // getSetArgument must run first. It sets hasRandom, and together with albumHeader that
        // feeds getHeaderCount below.
        musicSet = getSetArgument();
        // The second argument is false only for sets -1 and -2. The banner is enabled only for set
        // -1 and never inside ActivityImageEdit.
        sectionHelper = new MusicSetSections(activity, !(musicSet.getId() == -1 || musicSet.getId() == -2));
        this.sectionHelper.setBannerEnabled(musicSet.getId() == -1 && !(activity instanceof ActivityImageEdit));
        if (musicSet.getId() == -4) {
            this.albumHeader = new ArtistHeaderView(this.activity);
        }
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        this.adapter = new MusicAdapter(inflater);
        // The header count is set after albumHeader is created, so the album row is included.
        this.sectionHelper.setHeaderCount(getHeaderCount());
        // RecyclerView refuses a change to stable ids once the adapter has observers, so this call
        // must come before setAdapter.
        this.adapter.setHasStableIds(this.musicSet.getId() < 0);
        recyclerView.setAdapter(this.adapter);
        if (musicSet.getId() != -2) {
            emptyController = new LibraryEmptyView(recyclerView, musicSet, (ViewStub) view.findViewById(R.id.layout_list_empty));
        } else {
            emptyController = new PlaylistEmptyView(recyclerView, musicSet, (ViewStub) view.findViewById(R.id.layout_recent_empty));
        }
        this.emptyController.setLoading(true);
        // Drag reordering is attached only for sets with a positive id, where long click returns
        // false and HeaderHolder offers the add action.
        if (musicSet.getId() > 0) {
            this.sectionHelper.setBannerEnabled(false);
            new ItemTouchHelper(new DragItemCallback(new DragItemCallback.DragListener() {
                @Override
                public boolean canDrag(int position) {
                    // Header rows must never be dragged. Item rows start after them, matching
                    // the shift in onItemMove.
                    return !MusicSetFragment.this.sectionHelper.isHeader(position);
                }
            })).attachToRecyclerView(recyclerView);
        }
        RecyclerIndexBar recyclerIndexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        this.indexHelper = new RecyclerIndexHelper(recyclerView, recyclerIndexBar);
        this.indexHelper.setSections(this.sectionHelper);
        // The location view is looked up in the activity, not the fragment view, so it may be
        // absent. updateLocationView checks for null.
        this.locationView = (RecyclerLocationView) activity.findViewById(R.id.recyclerview_location);
        updateLocationView();
        // Starts the first load; until onDataLoaded runs, the empty controller stays in its
        // loading state.
        onListChanged();
    }

    @Override
    protected void onDataLoaded(Object object, Object data) {
        this.emptyController.setLoading(false);
        ListData list = (ListData) data;
        this.adapter.setData(list.musicList);
        // The set's count is refreshed from the loaded list, so HeaderHolder.updateCount shows the
        // size just loaded.
        musicSet.setCount(list.count);
        refreshContent();
        if (this.albumHeader != null) {
            this.albumHeader.setAlbums(list.albums);
        }
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Both tags build a colour list that switches to the accent colour when the view is
        // selected. itemSelectColor starts from the title colour, itemSelectExtraColor from the
        // text colour, and other tags go to the base class.
        if ("itemSelectColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createSelectedStateList(theme.getTitleColor(), theme.getAccentColor()));
            }
            return true;
        } else if (!"itemSelectExtraColor".equals(tag)) {
            return super.applyAttr(theme, tag, view);
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createSelectedStateList(theme.getTextColor(), theme.getAccentColor()));
            }
            return true;
        }
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        updateLocationView();
        if (fab != null) {
            // Picks which shuffle-button preference to read. Positive ids, -3 and -11 share key 1,
            // and -5 with an artist uses -4; others use their own id. Example: a set with id 7
            // reads key 1.
            int setId = (musicSet.getId() > 0 || musicSet.getId() == -3 || musicSet.getId() == -11) ? 1 : musicSet.getId() == -5 && musicSet.getArtist() != null ? -4 : musicSet.getId();
            if (MusicPreferences.getInstance().isShowShuffleButton(setId)) {
                fab.bind(recyclerView, musicSet);
            } else {
                // Binding null detaches the button from this list when the shuffle button is off
                // for this set.
                fab.bind(null, null);
            }
        }
    }

    @Override
    public void showMenu(View v) {
        new MusicSetActionPopup(activity, musicSet).show(v);
    }

    @Override
    public void onDestroyView() {
        // Helpers and the location view are released before the base class tears down the view
        // they reference.
        this.sectionHelper.release();
        this.indexHelper.release();
        this.locationView.detach(recyclerView);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is not cleared here, so each later resume also refreshes the selection.
        if (needsRefresh) {
            this.adapter.refreshSelection(AudioController.getInstance().getCurrentMusic());
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        if (adapter != null) {
            adapter.setSkin(theme);
        }
        // emptyController is created in initViews, so theming before that point would reach a null
        // field.
        emptyController.applyTheme(theme);
        ThemeManager.getInstance().applyTheme(recyclerView, ViewThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    public void updateLocationView() {
        // Only the visible page takes over the shared location view, attaching it to its own list
        // and moving it to its selected position.
        if (!isPageHidden() && locationView != null) {
            locationView.setAllowShown(true);
            locationView.attach(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    @Override
    public void onPostEvent(Object event) {
        if (event instanceof MusicUpdateEvent) {
            Music newMusic = ((MusicUpdateEvent) event).getMusic();
            // Matching songs are updated in place through copyFrom, so every list sharing those
            // objects sees the new fields. A full rebind follows because any row may have changed.
            if (adapter.items != null) {
                for (Music m : adapter.items) {
                    if (MusicUtil.isEqual(m, newMusic)) {
                        m.copyFrom(newMusic);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected ListData loadData(Object arg) {
        ListData list = new ListData();
        // The count is taken from the same list that is shown, so header and rows agree. Album
        // sets are fetched by the set's name only for set -4, the only set that creates
        // albumHeader.
        List<Music> data = MusicManager.getInstance().getMusicList(musicSet);
        list.count = data.size();
        list.musicList = data;
        if (musicSet.getId() == -4) {
            list.albums = MusicManager.getInstance().getMusicSetsByArtist(musicSet.getName());
        }
        return list;
    }
}
