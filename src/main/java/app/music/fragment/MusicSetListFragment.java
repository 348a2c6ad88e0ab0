/*
 * Shows a list of music sets, chosen by the setId argument and an optional artist, in a
 * RecyclerView laid out as a grid or a list. initViews reads the arguments and builds the
 * MusicSetSections helper, which maps adapter positions to data indices and adds banner and footer
 * slots. It then installs the adapter, the layout manager, the empty-state view and the index bar,
 * and starts a load. startLoad leads to loadData, which fetches from MusicManager; onDataLoaded
 * hands the result to the adapter and the index and restores the scroll. Library, folder and
 * view-mode events trigger a reload or a new layout manager. The scroll position is saved in Prefs
 * under fixed keys that every instance shares, whatever its setId.
 */
package app.music.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import app.util.ListUtils;
import app.util.MusicUtils;
import util.Prefs;
import util.ScreenUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.GridSpacingItemDecoration;
import com.prisario.music.view.index.RecyclerIndexHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.event.ViewModeChangedEvent;
import app.event.DirectoryChangedEvent;
import event.HiddenFoldersChangedEvent;

import skin.SkinTheme;
import theme.ThemeColors;
import skin.ThemeManager;

import app.image.AlbumArtLoader;
import app.image.CoverStyle;
import app.artwork.ArtworkColors;

import java.io.File;
import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import base.BaseFragment;
import app.dialog.MusicSetMenuDialog;
import app.equalizer.panel.FolderFooterViewHolder;
import app.equalizer.panel.LibraryEmptyView;
import ui.ItemHeightUtil;
import app.music.util.AdManager;
import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;
import app.music.util.MusicSetSections;
import app.music.util.TextStyleUtil;
import app.playlist.MusicManager;
import app.popup.MusicSetViewPopup;
import app.recycler.HorizontalDivider;
import recycler.ItemAdapter;

public class MusicSetListFragment extends BaseFragment {

    /**
     * Chooses which sets load; defaults to -5 when no argument is given. The value -6 selects the
     * folder layout, forces list mode and adds extra directory and hidden-folder entries.
     */
    private int setId;
    /**
     * With setId -5, a non-null artist restricts loading to that artist's sets and also changes
     * how MusicSetSections is constructed.
     */
    public String artist;
    private RecyclerView.LayoutManager layoutManager;
    private MusicSetAdapter adapter;
    private MusicSetSections headerHelper;
    private MusicRecyclerView recyclerView;
    private RecyclerIndexHelper indexController;
    private LibraryEmptyView stateView;

    /**
     * GridLayoutManager extends LinearLayoutManager, so this restores grid scroll too; nothing
     * happens until a position has been saved.
     */
    private void restoreScrollPosition() {
        Object position = Prefs.get("FragmentAlbum_lastPosition", true);
        Object offset = Prefs.get("FragmentAlbum_lastOffset", true);
        if (position != null && offset != null && layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset((Integer) position, (Integer) offset);
        }
    }

    /**
     * Saves the first visible child's adapter position and its top edge, which is negative when
     * partly scrolled off. For example, item 12 at top -40 saves 12 and -40, and a restore puts
     * item 12 40px above the top. The exact top (0, 0) is never written, so an earlier saved spot
     * is kept.
     */
    private void saveScrollPosition() {
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild != null) {
            int offset = firstChild.getTop();
            int position = layoutManager.getPosition(firstChild);
            if (offset != 0 || position != 0) {
                Prefs.put("FragmentAlbum_lastOffset", offset);
                Prefs.put("FragmentAlbum_lastPosition", position);
            }
        }
    }

    private class MusicSetHolder extends ItemAdapter.ItemHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView albumView;
        TextView titleView;
        TextView artistView;
        ImageView menuButton;
        TextView descView;
        MusicSet musicSet;

        public MusicSetHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            descView = view.findViewById(R.id.music_item_des);
            TextStyleUtil.applyStyle(titleView, artistView);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Set -5 ellipsizes the second line in the middle instead of at the end.
            artistView.setEllipsize(setId == -5 ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
        }

        public void bindData(MusicSet musicSet, boolean isGrid) {
            this.musicSet = musicSet;
            int tintColor;
            // For id -6 entries the name is a file path: the title shows its last segment, the
            // second line the full path, and the tint comes from the file name.
            if (musicSet.getId() == -6) {
                tintColor = ArtworkColors.getFolderColor(MusicUtils.getFileName(musicSet.getName()));
                titleView.setText(new File(musicSet.getName()).getName());
            } else {
                tintColor = ArtworkColors.getTypeColor(musicSet.getId(), isGrid);
                titleView.setText(musicSet.getName());
            }
            AlbumArtLoader.load(albumView, musicSet, CoverStyle.colored(tintColor));

            // Ids -14 and -16 are the hidden-folders and directory entries that loadData adds.
            // They show no second line, menu or description, open their own screens on click, and
            // ignore long clicks.
            boolean virtualItem = musicSet.getId() == -14 || musicSet.getId() == -16;
            ViewUtil.setHidden(artistView, virtualItem);
            ViewUtil.setHidden(menuButton, virtualItem);
            if (descView != null) ViewUtil.setHidden(descView, virtualItem);

            if (musicSet.getId() == -6) {
                artistView.setText(musicSet.getName());
                if (descView != null) descView.setText(MusicSetHelper.formatCount(musicSet.getCount()));
            } else {
                artistView.setText(MusicSetHelper.formatDetails(musicSet));
            }
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                MusicSetMenuDialog.newInstance(musicSet).show(MusicSetListFragment.this.getHostFragmentManager(), null);
                return;
            }
            if (musicSet.getId() == -16) {
                ActivityMusicDirectory.start(context);
                return;
            }
            if (musicSet.getId() == -14) {
                ActivityHiddenFolders.start(context);
                return;
            }
            // Saves the scroll first so onResume can return the list to this spot after the album
            // screen closes.
            saveScrollPosition();
            AdManager.showFeaturesInterstitialThen(context, true, () -> {
                ActivityAlbumMusic.start(context, musicSet, true);
            });
        }

        @Override
        public boolean onLongClick(View view) {
            if (musicSet.getId() != -14 && musicSet.getId() != -16) {
                // Passes the adapter's whole current list plus the row's top so the edit screen
                // can work on all sets.
                ActivityMusicSetEdit.start(context, setId, adapter.musicSets, musicSet, view.getTop());
            }
            return true;
        }
    }

    private class MusicSetAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<MusicSet> musicSets;
        private SkinTheme skin;
        private boolean gridMode;

        public MusicSetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        protected int getItemHeight(int type) {
            // The folder footer keeps its own height.
            if (type == 12) return 0;
            if (type == 2) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager gridManager = (GridLayoutManager) manager;
                    int spacing = isTablet ? DensityUtil.dp2px(context, 16.0F) : DensityUtil.dp2px(context, 2.0F);
                    int verticalSpacing = isTablet ? DensityUtil.dp2px(context, 8.0F) : DensityUtil.dp2px(context, 2.0F);
                    return ScreenUtil.getScreenWidth(MusicSetListFragment.this.context) / gridManager.getSpanCount() - spacing * 2 + verticalSpacing * 2 + DensityUtil.dp2px(MusicSetListFragment.this.context, 64.0F);
                }
            }

            return ItemHeightUtil.getItemHeight(context);
        }

        @Override
        public int getItemCount() {
            // The count comes from the helper, which adds banner and footer slots to the data
            // size, so it can differ from musicSets.size().
            return headerHelper.getItemCount(ListUtils.size(musicSets));
        }

        /**
         * With stable ids on, each id is simply the position.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Full-span slots take priority over the footer check; the rest are grid cells (2) in
            // grid mode or the base type otherwise.
            if (headerHelper.isFullSpan(position)) {
                return 5000;
            } else if (headerHelper.isFooterPosition(position, ListUtils.size(musicSets))) {
                return 12;
            }
            return gridMode ? 2 : super.getItemViewType(position);
        }

        public void setSkin(SkinTheme skin) {
            this.skin = skin;
            // Rebinds every row so the new skin reaches them all.
            notifyDataSetChanged();
        }

        public void setMusicSets(List<MusicSet> musicSets) {
            this.musicSets = musicSets;
            notifyDataSetChanged();
        }

        public void setGridMode(boolean gridMode) {
            // Does not notify; updateLayoutManager calls this before installing the matching
            // layout manager.
            this.gridMode = gridMode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footers bind nothing and banners only take the skin. Data rows are themed, or their
            // theme is cleared when no skin is set, then bound through toDataIndex so banner slots
            // do not shift the data.
            if (holder.getItemViewType() == 12) {
                return;
            }
            if (holder.getItemViewType() == 5000) {
                ((MusicSetSections.BannerHolder) holder).applyTheme(this.skin);
                return;
            }
            if (skin != null) {
                ThemeManager.getInstance().applyTheme(holder.itemView, skin, null);
            } else {
                ThemeManager.getInstance().clearTheme(holder.itemView);
            }
            ((MusicSetHolder) holder).bindData(musicSets.get(headerHelper.toDataIndex(position)), gridMode);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new MusicSetSections.BannerHolder(headerHelper.createBannerView(R.layout.layout_native_banner_item));
            }
            if (viewType == 12) {
                FolderFooterViewHolder footerHolder = new FolderFooterViewHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
                footerHolder.refreshTheme(ThemeManager.getInstance().getCurrentTheme());
                return footerHolder;
            } else {
                // Grid mode wins over set type; otherwise folders (-6) use the folder row and all
                // others the album row.
                int layout;
                if (gridMode) layout = R.layout.fragment_album_grid_item;
                else if (setId == -6) layout = R.layout.fragment_folder_list_item;
                else layout = R.layout.fragment_album_list_item;
                return new MusicSetHolder(inflater.inflate(layout, parent, false));
            }
        }
    }

    /**
     * Carries loadData's result to onDataLoaded.
     */
    private class MusicSetData {
        int totalCount;
        List<MusicSet> musicSets;

        private MusicSetData() {
        }
    }

    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("setId", setId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected MusicSetData loadData(Object params) {
        MusicSetData ret = new MusicSetData();
        // For folders (-6), the directory entry goes first and the hidden-folders entry last; each
        // preference defaults to shown.
        if (setId == -5 && artist != null) {
            ret.musicSets = MusicManager.getInstance().getMusicSetsByArtist(artist);
        } else {
            ret.musicSets = MusicManager.getInstance().getMusicSets(setId);
            if (setId == -6) {
                if (MusicPreferences.getInstance().getBoolean("show_directory", true))
                    ret.musicSets.add(0, MusicSetHelper.createDirectorySet(context));
                if (MusicPreferences.getInstance().getBoolean("show_hidden_folders", true))
                    ret.musicSets.add(MusicSetHelper.createHiddenFoldersSet(context));
            }
        }
        ret.totalCount = MusicManager.getInstance().getCount(-1);
        return ret;
    }

    public void updateLayoutManager() {
        if (recyclerView == null) {
            return;
        }

        // Folders are always shown as a list.
        int viewAs = setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(setId);
        if (viewAs == 1) {
            final GridLayoutManager gridManager = new GridLayoutManager(context, isTablet ? 3 : 2);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return headerHelper.isFullSpan(position) ? gridManager.getSpanCount() : 1;
                }
            });
            layoutManager = gridManager;
            adapter.setGridMode(true);
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            adapter.setGridMode(false);
        }

        // A new layout manager needs new spacing, so the decoration is swapped and the index bar
        // refreshed.
        recyclerView.setLayoutManager(layoutManager);
        updateItemDecoration();
        if (indexController != null) {
            indexController.refresh();
        }
    }

    private void updateItemDecoration() {
        // The previous decoration is kept in a view tag so that exactly one spacing or divider
        // decoration stays attached.
        RecyclerView.ItemDecoration oldDecoration = (RecyclerView.ItemDecoration) recyclerView.getTag(R.id.id_recycler_divider);
        if (oldDecoration != null) {
            recyclerView.removeItemDecoration(oldDecoration);
        }

        RecyclerView.ItemDecoration decoration;
        if (layoutManager instanceof GridLayoutManager) {
            int horizontalSpacing = isTablet ? DensityUtil.dp2px(context, 16.0F) : DensityUtil.dp2px(context, 2.0F);
            int verticalSpacing = isTablet ? DensityUtil.dp2px(context, 8.0F) : DensityUtil.dp2px(context, 2.0F);
            decoration = new GridSpacingItemDecoration(horizontalSpacing, verticalSpacing);
            // Padding matches the grid spacing; the list branch resets it to zero.
            recyclerView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
            recyclerView.addItemDecoration(decoration);
        } else {
            // The divider colour derives from the current theme's text colour.
            int textColor = ThemeColors.getDividerColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
            decoration = new HorizontalDivider.Builder(recyclerView.getContext())
                    .color(textColor)
                    .size(1)
                    .build();
            recyclerView.addItemDecoration(decoration);
            recyclerView.setPadding(0, 0, 0, 0);
        }

        recyclerView.setTag(R.id.id_recycler_divider, decoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void refreshData() {
        startLoad();
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            setId = getArguments().getInt("setId", -5);
            artist = getArguments().getString("artist", null);
        } else setId = -5;

        // headerHelper must exist before updateLayoutManager, whose span lookup reads it.
        headerHelper = new MusicSetSections(context, artist != null);
        if (setId == -6) headerHelper.setLayoutMode(1);
        headerHelper.setBannerEnabled(false);
        // The options menu appears only when the fragment stands alone or sits inside
        // LibraryFragment.
        setHasOptionsMenu(getParentFragment() == null || getParentFragment() instanceof LibraryFragment);
        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new MusicSetAdapter(inflater);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter because it calls adapter.setGridMode.
        updateLayoutManager();

        stateView = new LibraryEmptyView(recyclerView, MusicSetHelper.getDefaultMusicSet(context), (ViewStub) view.findViewById(R.id.layout_list_empty));
        stateView.setLoading(true);

        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexController = new RecyclerIndexHelper(recyclerView, indexBar);
        indexController.setSections(headerHelper);

        // Loading starts last so stateView and indexController exist when onDataLoaded runs.
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object params, Object data) {
        stateView.setLoading(false);
        MusicSetData setData = (MusicSetData) data;
        if (adapter != null) {
            adapter.setMusicSets(setData.musicSets);
            // The empty view shows only when the helper's count, which includes its extra slots,
            // is zero.
            if (adapter.getItemCount() == 0) {
                stateView.show();
            } else {
                stateView.hideLoaded();
            }
            indexController.setData(setId, setData.musicSets);
        }
        // Restored after the rows exist, since scrolling needs the data in place.
        restoreScrollPosition();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // In grid mode a visibility change reapplies the spacing and span count from the tablet
        // flag.
        if (adapter != null && adapter.gridMode) {
            updateItemDecoration();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(isTablet ? 3 : 2);
            }
        }
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton floatingView, RecyclerLocationView locationView) {
        if (locationView != null) locationView.setAllowShown(false);

        if (floatingView != null) {
            // An artist-filtered list is presented to the shuffle button as set -4 named after the
            // artist, and the shuffle preference is read for that id; otherwise the set id is used
            // as is.
            int actualId = setId;
            MusicSet musicSet = null;
            if (setId == -5 && artist != null) {
                musicSet = new MusicSet();
                musicSet.setId(-4);
                musicSet.setName(artist);
                actualId = -4;
            }
            if (MusicPreferences.getInstance().isShowShuffleButton(actualId)) {
                floatingView.bind(recyclerView, musicSet);
            } else {
                // Binding nulls hides or detaches shuffle for sets whose preference is off.
                floatingView.bind(null, null);
            }
        }
    }

    @Override
    public void showMenu(View view) {
        new MusicSetViewPopup(context, setId, adapter.musicSets).show(view);
    }

    @Override
    public void onDestroyView() {
        // Helper resources are released before the superclass tears the view down.
        headerHelper.release();
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    public void applyTheme(SkinTheme skin) {
        super.applyTheme(skin);
        if (adapter != null) adapter.setSkin(skin);
    }

    @Override
    public void onListChanged() {
        // The library changed (a scan, a deletion), so the sets are counted again.
        startLoad();
    }

    @Override
    public void onPostEvent(Object event) {
        super.onPostEvent(event);
        // Changes to hidden folders or the directory change what loadData returns, so the sets
        // reload; a view-mode change only rebuilds the layout manager.
        if (event instanceof HiddenFoldersChangedEvent || event instanceof DirectoryChangedEvent) {
            startLoad();
        } else if (event instanceof ViewModeChangedEvent) {
            updateLayoutManager();
        }
    }

}
