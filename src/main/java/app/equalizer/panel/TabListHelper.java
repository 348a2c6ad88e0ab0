/*
 * Maps tab ids to their fragments and titles, and loads and saves the user's tab order and
 * visibility. The order is stored in MusicPreferences as seven "id,enabled" pairs; any stored
 * value that cannot be parsed into exactly seven pairs falls back to the default list. The other
 * helpers work on that list, converting between a tab id and its position among enabled tabs,
 * which is the pager position.
 */
package app.equalizer.panel;

import android.content.Context;
import android.util.Log;

import audio.free.music.equalizer.musicplayer.R;

import common.Logger;

import app.music.fragment.MusicSetFragment;
import app.music.fragment.MusicSetListFragment;
import app.music.fragment.PlaylistFragment;
import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabListHelper {

    /**
     * Ids 0 to 5 each have their own fragment; id 6 and any unknown id fall through to the
     * default. Ids 3 and 4 are listed out of numeric order, and each pairs with its own argument.
     */
    public static BaseFragment getTabFragment(Context context, int tabId) {
        switch (tabId) {
            case 0:
                return MusicSetFragment.newInstance(MusicSetHelper.getMusicSet(context, -2), false);
            case 1:
                return PlaylistFragment.newInstance();
            case 2:
                return MusicSetFragment.newInstance(MusicSetHelper.getDefaultMusicSet(context), false);
            case 4:
                return MusicSetListFragment.newInstance(-4);
            case 3:
                return MusicSetListFragment.newInstance(-5);
            case 5:
                return MusicSetListFragment.newInstance(-8);
            default:
                return MusicSetListFragment.newInstance(-6);
        }
    }

    /**
     * Returns the saved tab's position among visible tabs (the pager's position). It returns 0 if
     * that tab is disabled or absent.
     */
    public static int indexOfCurrentTab(List<TabItem> tabList) {
        // For example, with [0 enabled, 1 disabled, 2 enabled] and saved id 2, only tab 0 is
        // counted before the match, so the result is 1.
        int index = 0;
        int id = MusicPreferences.getInstance().getTabId();
        for (int i = 0; i < tabList.size(); i++) {
            TabItem item = tabList.get(i);
            if (item.id == id) {
                return item.enabled ? index : 0;
            }
            if (item.enabled) {
                index++;
            }
        }
        return 0;
    }

    /**
     * Returns the id of the enabled tab at this pager position, or 1 when the position is past the
     * last enabled tab. For example, with [0 enabled, 1 disabled, 2 enabled], position 1 gives id
     * 2.
     */
    public static int getVisibleTabAt(List<TabItem> tabList, int position) {
        int visibleId = 1;
        int visibleIndex = 0;
        for (int i = 0; i < tabList.size(); i++) {
            TabItem item = tabList.get(i);
            if (item.enabled) {
                // The loop keeps going after a match, but visibleIndex matches position only once,
                // so the result stays the same.
                if (position == visibleIndex) {
                    visibleId = item.id;
                }
                visibleIndex++;
            }
        }
        return visibleId;
    }

    public static int countVisibleTabs(List<TabItem> tabList) {
        int count = 0;
        for (TabItem item : tabList) {
            if (item.enabled) {
                count++;
            }
        }
        return count;
    }

    /**
     * Uses the same id cases as getTabFragment, so each tab's title agrees with its fragment; id 6
     * and any unknown id get the folders title.
     */
    public static String getTabTitle(Context context, int tabId) {
        int resId;
        switch (tabId) {
            case 0:
                resId = R.string.recent;
                break;
            case 1:
                resId = R.string.playlists;
                break;
            case 2:
                resId = R.string.tracks;
                break;
            case 4:
                resId = R.string.artists;
                break;
            case 3:
                resId = R.string.albums;
                break;
            case 5:
                resId = R.string.genres;
                break;
            default:
                resId = R.string.folders;
                break;
        }
        return context.getString(resId);
    }

    // Stored as "id,enabled;id,enabled;..." with exactly seven entries
    public static List<TabItem> loadTabList() {
        String value = MusicPreferences.getInstance().getTab();
        if (value == null) {
            return defaultTabs();
        }
        String[] tabs = value.split(";");
        // A count other than seven, a pair without exactly two fields, or a non-numeric field all
        // return the full default list and never a partial one.
        if (tabs.length != 7) {
            return defaultTabs();
        }
        List<TabItem> tabList = new ArrayList<>(7);
        for (String tab : tabs) {
            String[] split = tab.split(",");
            if (split.length != 2) {
                return defaultTabs();
            }
            try {
                // Any non-zero second field counts as enabled.
                tabList.add(new TabItem(Integer.parseInt(split[0]), Integer.parseInt(split[1]) != 0));
            } catch (NumberFormatException e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
                return defaultTabs();
            }
        }
        return tabList;
    }

    /**
     * All seven tabs are enabled, in id order except that 6 comes before 5.
     */
    private static List<TabItem> defaultTabs() {
        List<TabItem> list = new ArrayList<>(7);
        list.add(new TabItem(0, true));
        list.add(new TabItem(1, true));
        list.add(new TabItem(2, true));
        list.add(new TabItem(3, true));
        list.add(new TabItem(4, true));
        list.add(new TabItem(6, true));
        list.add(new TabItem(5, true));
        return list;
    }

    public static void saveTabList(List<TabItem> tabList) {
        // Refuses any list that is null or not seven long, so loadTabList never reads a count it
        // would reject.
        if (tabList == null || tabList.size() != 7) {
            if (Logger.DEBUG) {
                Log.e("MainTabHelper", "saveTabList failed!");
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabList.size(); i++) {
            TabItem item = tabList.get(i);
            // Writes the format loadTabList reads, with booleans as 1 or 0 and ";" only between
            // entries.
            sb.append(item.id).append(",").append(item.enabled ? 1 : 0);
            if (i != tabList.size() - 1) {
                sb.append(";");
            }
        }
        MusicPreferences.getInstance().setTab(sb.toString());
    }

    public static final class TabItem {
        public int id;
        public boolean enabled;

        public TabItem(int id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || TabItem.class != obj.getClass()) {
                return false;
            }

            TabItem tabItem = (TabItem) obj;

            if (id != tabItem.id) {
                return false;
            }
            return enabled == tabItem.enabled;
        }
    }
}
