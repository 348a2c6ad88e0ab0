/*
 * Shows the music library as a toolbar over a ViewPager2 with one page per visible tab from
 * TabListHelper. The pager adapter maps each page position to a visible tab id and builds that
 * page's fragment. getCurrentFragment finds the shown page again by the adapter's tag, so the
 * floating button, the more menu and theme changes can reach it. The current tab is saved on pause
 * and restored in initViews, and refreshTabs swaps in a new instance when the saved tab list
 * changes. Inside MainActivity the screen also opens the drawer, shows a one-time guide and shows
 * pending ads while visible.
 */
package app.music.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import audio.free.music.equalizer.musicplayer.R;

import app.adapter.BaseFragmentPagerAdapter;
import app.equalizer.panel.TabListHelper;

import util.ConnectionUtil;
import util.StatusBarUtil;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

import base.BaseFragment;

import app.theme.ViewThemeApplier;

import app.music.util.AdManager;
import app.music.util.MusicPreferences;

import java.util.List;
import java.util.Objects;

public class LibraryFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {
    /**
     * Loaded in initViews. The adapter, onPause and onTabSelected all read it, and refreshTabs
     * compares it with a fresh load.
     */
    private List<TabListHelper.TabItem> tabs;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private Toolbar toolbar;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // When hosted by ActivityTheme, the status bar spacer is left alone and menu_appwall is
        // hidden.
        boolean hideMore = activity instanceof ActivityTheme;
        if (!hideMore) {
            View statusBarSpace = view.findViewById(R.id.status_bar_space);
            StatusBarUtil.setStatusBarSpace(statusBarSpace);
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_player);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens only inside MainActivity; in any other activity the navigation
                // tap does nothing.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openDrawer();
                }
            }
        });
        toolbar.inflateMenu(R.menu.menu_fragment_library);
        toolbar.setOnMenuItemClickListener(this);
        if (hideMore) {
            toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // The tabs must be loaded before the adapter is set, because its item count and fragments
        // come from this list.
        tabs = TabListHelper.loadTabList();
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(this));
        pagerAdapter.attachTabs(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(this);
        int index = TabListHelper.indexOfCurrentTab(tabs);
        // Restores the saved tab without a smooth scroll, so the pager opens directly on it.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void bindFloatButton(final CustomFloatingActionButton fabMusicPlay, final RecyclerLocationView floatLocation) {
        // Posted so the lookup runs after the pager has laid out and created its current page.
        // Before initViews there is no pager, and the base class binds the button.
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            fragment.bindFloatButton(fabMusicPlay, floatLocation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            super.bindFloatButton(fabMusicPlay, floatLocation);
        }

    }

    public BaseFragment getCurrentFragment() {
        try {
            // Rebuilds the adapter's tag for the current position. A page that has not been
            // created yet gives null, and so does any exception, which is printed.
            String fragmentTag = pagerAdapter.makeFragmentTag(viewPager.getId(), viewPager.getCurrentItem());
            return (BaseFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Besides this fragment, only the page currently shown is themed.
     */
    public void applyThemeToChildren(SkinTheme theme) {
        applyTheme(theme);
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.applyTheme(theme);
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (tabLayout != null) {
            // Landscape uses auto tab mode and portrait uses scrollable. The posted reselect runs
            // after the new mode is laid out. Any error is swallowed, such as requireNonNull
            // throwing when no tab is selected.
            tabLayout.setTabMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? TabLayout.MODE_AUTO : TabLayout.MODE_SCROLLABLE);
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                        Objects.requireNonNull(selectedTab).select();
                    } catch (Exception e) {
                    }

                }
            });
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        notifyMainActivity();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Search opens only when the network is available; the tap is consumed either way.
                if (ConnectionUtil.isNetworkAvailable()) {
                    ActivitySearch.open(activity);
                }
                break;
            case R.id.menu_more:
                BaseFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    // The current page's menu is anchored to the menu_more view. Nothing opens if
                    // that view or the page is missing.
                    View menuAnchor = toolbar.findViewById(R.id.menu_more);
                    if (menuAnchor != null) {
                        fragment.showMenu(menuAnchor);
                    }
                }
                break;
        }
        // Every item, including unhandled ones, is reported as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, with three visible tabs, index 2 stores the third tab's id, while index 3
        // stores nothing.
        int index = viewPager.getCurrentItem();
        // Stores the id of the visible tab at the pager's position, when there is one.
        if (tabs != null && TabListHelper.countVisibleTabs(tabs) > index) {
            MusicPreferences.getInstance().setTabId(TabListHelper.getVisibleTabAt(tabs, index));
        }

    }

    /**
     * Replaces this screen with a fresh one when the saved tabs (order or shown ones) changed.
     */
    public void refreshTabs() {
        if (tabs != null && !tabs.equals(TabListHelper.loadTabList())) {
            // Replaces this fragment in its own container under the same tag.
            // commitAllowingStateLoss lets the replacement run even after state was saved, but
            // then the change can be lost on restore.
            getParentFragmentManager().beginTransaction().replace(getId(), newInstance(), getTag()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the selection logic for the shown page on every resume, so the guide check and
        // the location view update even without a tab change.
        onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
        notifyMainActivity();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // When the selected visible tab's id is 1 and the guide flag is still set, the flag is
        // cleared before the guide is shown, so the guide appears at most once.
        if (TabListHelper.getVisibleTabAt(tabs, tab.getPosition()) == 1) {
            if (activity instanceof MainActivity) {
                if (MusicPreferences.getInstance().isGide()) {
                    MusicPreferences.getInstance().setGide(false);
                    ((MainActivity) activity).showGuide();
                }
            }
        }
        // The location view is refreshed on every selection, whatever the tab.
        activity.updateLocationView();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    private void notifyMainActivity() {
        if (activity instanceof MainActivity) {
            // Called from onResume and onHiddenChanged. Pending ads are shown only inside
            // MainActivity, and only while this fragment is resumed and not hidden.
            if (!isHidden() && isResumed()) {
                AdManager.showPendingAd(activity);
            }
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        ThemeManager.getInstance().applyTheme(rootView, theme, new ThemeApplier() {

            @Override
            public boolean applyAttr(SkinTheme appliedTheme, Object attrValue, View view) {
                if ("tabElevation".equals(attrValue)) {
                    // The tabElevation view is visible only on dark themes.
                    view.setVisibility(!theme.isLightTheme() ? View.VISIBLE : View.GONE);
                    return true;
                }
                return false;
            }

        });
        // The tab layout and the toolbar then get the shared applier, each with its own tag.
        ThemeManager.getInstance().applyTheme(tabLayout, theme, ViewThemeApplier.instance, "TAG_TAB_LAYOUT");
        ThemeManager.getInstance().applyTheme(toolbar, theme, ViewThemeApplier.instance, "toolbar");
    }

    /**
     * An inner class, so it reads tabs and activity directly. Positions count only visible tabs,
     * and getVisibleTabAt turns them into tab ids.
     */
    private class TabPagerAdapter extends BaseFragmentPagerAdapter {
        public TabPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            return TabListHelper.getTabFragment(activity, TabListHelper.getVisibleTabAt(tabs, position));
        }

        @Override
        public int getItemCount() {
            return TabListHelper.countVisibleTabs(tabs);
        }

        @Override
        public String getPageTitle(int position) {
            return TabListHelper.getTabTitle(activity, TabListHelper.getVisibleTabAt(tabs, position));
        }
    }
}
