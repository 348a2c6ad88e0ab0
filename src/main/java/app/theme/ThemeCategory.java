/*
 * Groups themes under a title for a list of expandable sections; the title is stored as a key and
 * localized when read. themes is final and returned directly, so callers work on the same list
 * that addTheme fills.
 */
package app.theme;

import android.content.Context;

import audio.free.music.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategory {
    private final List<BaseTheme> themes = new ArrayList<>();
    private String title;
    private boolean expanded;

    public ThemeCategory() {

    }

    public void addTheme(BaseTheme theme) {
        themes.add(theme);
    }

    /**
     * 加载分类名称
     */
    public String getTitle(Context context) {
        int resId;
        // The three known keys map to string resources; any other title, including null, is
        // returned unchanged.
        if ("Image".equals(title)) {
            resId = R.string.theme_type_images;
        } else if ("Gradient".equals(title)) {
            resId = R.string.themes_classify_gradient;
        } else if ("Colors".equals(title)) {
            resId = R.string.themes_classify_colors;
        } else {
            return title;
        }
        return context.getString(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseTheme> getThemes() {
        return themes;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
