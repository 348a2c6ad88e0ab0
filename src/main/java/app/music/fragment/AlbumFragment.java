/*
 * Shows one music set's songs under a collapsing header and hosts a MusicSetFragment child that
 * owns the list. The set and the showAdver flag come from the arguments that newInstance writes.
 * Sets with ids -5, -4 and -8 get a tall header with album art, a sort menu and a floating button
 * whose alpha follows the header's scroll; every other set gets a plain toolbar. initViews must
 * call loadArguments first, because every later step reads musicSet. Rename events and theme
 * changes update the titles and colors in place, and the floating button is handed to the child
 * after the next layout pass.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import audio.free.music.equalizer.musicplayer.R;

import math.MathUtils;

import util.ConnectionUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import event.MusicSetChangedEvent;

import skin.SkinTheme;
import skin.ThemeManager;

import app.image.AlbumArtLoader;

import base.BaseFragment;

import app.theme.ViewThemeApplier;

import app.popup.MusicSortMenu;

import app.music.util.MusicSetHelper;
import app.music.util.ToolbarThemer;

import util.ViewUtil;

import app.playlist.MusicManager;

public class AlbumFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinatorLayout;
    private MaskImageView albumImage;
    private Toolbar toolbar;
    private MusicSet musicSet;
    /**
     * True only for the sets matched by isSpecialMusicSet and set in initViews. bindFloatButton
     * and onOffsetChanged read it to decide whether this fragment's own button is used.
     */
    private boolean hasLargeHeader;
    /**
     * This fragment's own floating button. It starts hidden, and onOffsetChanged shows it through
     * its alpha only when hasLargeHeader is true.
     */
    private CustomFloatingActionButton floatButton;
    private boolean showAdver;

    /**
     * Stores the set and the flag under the keys that loadArguments reads back. The set goes in as
     * a Parcelable.
     */
    public static AlbumFragment newInstance(MusicSet musicSet, boolean showAdver) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_MUSIC_SET", musicSet);
        args.putBoolean("KEY_SHOW_ADVER", showAdver);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only delegates to the inherited startLoad. initViews calls it once the views and the child
     * list are in place.
     */
    @Override
    public void refreshData() {
        startLoad();
    }

    @Override
    protected Object loadData(Object args) {
        // The argument is ignored. The current musicSet is stored and returned.
        MusicManager.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void initViews(View layout, LayoutInflater inflater, Bundle savedInstanceState) {
        // Must come first: the title, the special-set checks and the image loads below all read
        // musicSet.
        loadArguments();
        if (isSpecialMusicSet()) {
            // Special sets open on the expanded image header, so false is passed here;
            // onOffsetChanged changes it again as the header collapses.
            StatusBarUtil.setLightStatusBar(activity, false);
        }
        toolbar = layout.findViewById(R.id.toolbar);
        toolbar.setTitle(MusicSetHelper.getTitle(musicSet));
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarThemer.applyTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        toolbar.inflateMenu(R.menu.menu_activity_album_music);
        toolbar.setOnMenuItemClickListener(this);
        // menu_appwall is shown only when showAdver is true.
        if (showAdver) {
            toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        }
        floatButton = layout.findViewById(R.id.main_float_button);
        // The button starts hidden and does not react to list scrolling; onOffsetChanged drives
        // its alpha instead.
        floatButton.setFollowRecyclerScroll(false);
        floatButton.setShown(false);
        coordinatorLayout = layout.findViewById(R.id.coordinator_layout);
        collapsingToolbar = layout.findViewById(R.id.collapsing_toolbar);
        albumImage = layout.findViewById(R.id.musicset_album);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        // Registers this fragment so that every header scroll reaches onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        if (isSpecialMusicSet()) {
            hasLargeHeader = true;
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // The header takes 60% of the screen height, for example 1200 px on a screen 2000 px
            // tall.
            layoutParams.height = (int) (ScreenUtil.getScreenHeight(activity) * 0.6f);
            collapsingToolbar.setLayoutParams(layoutParams);
            albumImage.setMaskColor(855638016);
            // The placeholder drawable follows the theme: the _b one for dark themes, the _w one
            // for light themes.
            if (!ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
                AlbumArtLoader.load(albumImage, musicSet, R.drawable.vector_default_music_middle_b);
            } else {
                AlbumArtLoader.load(albumImage, musicSet, R.drawable.vector_default_music_middle_w);
            }
            // getHost is null when the fragment is not attached, and the child transaction is
            // skipped in that case.
            if (this.getHost() != null) {
                // Special sets use the two-argument factory with false; the other sets use the
                // one-argument form.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, MusicSetFragment.newInstance(musicSet, false), MusicSetFragment.class.getSimpleName())
                        .commit();
            }
        } else {
            hasLargeHeader = false;
            // Sorting is offered only for special sets. The collapsing title stays enabled only
            // for them, and onDataLoaded relies on that.
            toolbar.getMenu().findItem(R.id.menu_sort).setVisible(false);
            collapsingToolbar.setTitleEnabled(false);
            if (this.getHost() != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.main_fragment_container, MusicSetFragment.newInstance(musicSet), MusicSetFragment.class.getSimpleName())
                        .commit();
            }
            // Only the plain header gets the toolbar theme attribute; special sets keep their
            // toolbar over the image.
            ViewThemeApplier.instance.applyAttr(ThemeManager.getInstance().getCurrentTheme(), "toolbar", toolbar);
        }
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object args, Object data) {
        // isTitleEnabled is true here only for special sets, because initViews disables it for the
        // others. The destroyed check keeps image loads away from a finished activity.
        if (collapsingToolbar.isTitleEnabled() && !activity.isDestroyed()) {
            if (!ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
                AlbumArtLoader.load(albumImage, musicSet, R.drawable.vector_default_music_middle_b);
            } else {
                AlbumArtLoader.load(albumImage, musicSet, R.drawable.vector_default_music_middle_w);
            }
        }
        // Both titles are rebuilt from musicSet, so the collapsed header shows the same text as
        // the toolbar.
        toolbar.setTitle(MusicSetHelper.getTitle(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // The shuffle button's layer is hidden when the set has no songs; the toolbar and the
        // list's empty message stay.
        ViewUtil.setVisible(coordinatorLayout, musicSet.getCount() > 0);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        // With no arguments, the helper's default set is used and showAdver is false.
        if (args != null) {
            musicSet = args.getParcelable("KEY_MUSIC_SET");
            showAdver = args.getBoolean("KEY_SHOW_ADVER", false);
        } else {
            showAdver = false;
            musicSet = MusicSetHelper.getDefaultMusicSet(activity);
        }
    }

    /**
     * True only for ids -5, -4 and -8. musicSet must already be loaded, or the first getId call
     * fails.
     */
    private boolean isSpecialMusicSet() {
        return musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    public void bindFloatButton(CustomFloatingActionButton fabMusicPlay, RecyclerLocationView floatLocation) {
        // With the large header, this fragment's own button replaces the one passed in. Otherwise
        // the own button is kept hidden and the passed one is used.
        if (hasLargeHeader) {
            fabMusicPlay = floatButton;
        } else if (floatButton != null) {
            floatButton.setShown(false);
        }
        super.bindFloatButton(fabMusicPlay, floatLocation);
        final CustomFloatingActionButton target = fabMusicPlay;
        // Posted so the child lookup runs after the transaction queued in initViews has had a
        // chance to execute.
        if (rootView != null) {
            rootView.post(new Runnable() {
                private void clickIfVisible(CustomFloatingActionButton button, View view) {
                    // A fully transparent button ignores taps, so a collapsed header's invisible
                    // button cannot be triggered.
                    if (button.getAlpha() == 0.0F) {
                        return;
                    }

                    button.onClick(view);
                }

                @Override
                public void run() {
                    if (getHost() != null) {
                        BaseFragment fragment = (BaseFragment) getChildFragmentManager()
                                .findFragmentById(R.id.main_fragment_container);
                        if (fragment != null) {
                            // The child binds the button first, and then the click listener is
                            // replaced so that taps go through clickIfVisible.
                            fragment.bindFloatButton(target, floatLocation);
                            if (target != null) {
                                target.setOnClickListener((view) -> clickIfVisible(target, view));
                            }
                        } else {
                            if (target != null) {
                                // With no child fragment yet, the button is unbound by passing
                                // nulls.
                                target.bind(null, null);
                            }
                        }
                    }

                }
            });
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no set loaded, false leaves the click unhandled. Once a set exists, every item,
        // known or not, returns true.
        if (musicSet == null) {
            return false;
        } else {
            switch (item.getItemId()) {
                case R.id.menu_search:
                    // Search opens only when the network is available; otherwise the tap is
                    // consumed and nothing happens.
                    if (ConnectionUtil.isNetworkAvailable()) {
                        ActivitySearch.open(activity);
                    }
                    break;
                case R.id.menu_more:
                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.main_fragment_container);
                    // The overflow menu belongs to the child list and is anchored on the toolbar.
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).showMenu(toolbar);
                    }
                    break;
                case R.id.menu_sort:
                    new MusicSortMenu(activity, musicSet, false).show(toolbar);
                    break;
            }
            return true;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // alpha is the collapsed fraction. With a scroll range of 600 and an offset of 200, alpha
        // is 0.33 and the image alpha is 0.67. A range of 0 gives alpha 0 and leaves the image
        // fully opaque.
        int offset = Math.abs(verticalOffset);
        float alpha;
        if (appBarLayout.getTotalScrollRange() > 0) {
            alpha = Math.abs(offset) / (float) appBarLayout.getTotalScrollRange();
        } else {
            alpha = 0.0F;
        }
        albumImage.setAlpha(1 - alpha);
        // The floating button stays hidden until the header is more than 30% expanded
        float alphaRatio = 0.3f;
        float halfToolbarHeight = toolbar.getHeight() * 0.5f;
        // expandRatio measures the room left above half the toolbar height. With range 600,
        // toolbar height 100 and offset 520, it is (600 - 520 - 50) / 50 = 0.6, so the button
        // alpha is (0.6 - 0.3) / 0.7, about 0.43. At offset 200 it clamps to 1, and the alpha is
        // 1.
        float expandRatio = MathUtils.clamp(((float) appBarLayout.getTotalScrollRange() - (float) offset - halfToolbarHeight) / halfToolbarHeight, 0.0f, 1.0f);
        float buttonAlpha;
        if (expandRatio < alphaRatio) {
            buttonAlpha = 0.0f;
        } else {
            buttonAlpha = (expandRatio - alphaRatio) / 0.7f;
        }
        // Only the large header shows its own button; for other sets it stays hidden.
        if (hasLargeHeader) {
            floatButton.setAlpha(buttonAlpha);
        }

        if (isSpecialMusicSet()) {
            // Once the header is fully collapsed, the status bar follows the theme's lightness.
            // While any part of the image shows, false is passed.
            if (alpha >= 1.0F) {
                StatusBarUtil.setLightStatusBar(activity, ThemeManager.getInstance().getCurrentTheme().isLightTheme());
            } else {
                StatusBarUtil.setLightStatusBar(activity, false);
            }
        }

    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // The content scrim color depends on whether the theme is light. The status bar scrim is
        // cleared to 0 for both kinds of theme.
        collapsingToolbar.setContentScrimColor(theme.isLightTheme() ? 855638016 : 0);
        collapsingToolbar.setStatusBarScrimColor(0);
        // Collapsed, the title sits on the theme's background like the toolbar's own title.
        collapsingToolbar.setCollapsedTitleTextColor(theme.getTitleColor());
    }

    @Override
    public void onPostEvent(Object data) {
        super.onPostEvent(data);
        if (data instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent event = (MusicSetChangedEvent) data;
            MusicSet oldSet = event.getOldMusicSet();
            MusicSet newSet = event.getNewMusicSet();
            // If the event names this set as either the old or the new one, only the new name is
            // copied onto musicSet, and then both titles are rebuilt.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.setName(newSet.getName());
                toolbar.setTitle(MusicSetHelper.getTitle(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }
}
