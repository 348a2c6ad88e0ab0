/*
 * Applies theme colors to toolbars, tab layouts and edit texts, keyed by attribute string, through
 * one shared instance that ThemeAttrApplier also delegates to. A branch that finds the wrong view
 * type changes nothing but still returns true; only an unknown key returns false.
 */
package app.theme;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import util.EditTextUtils;
import util.DrawableUtil;
import util.ViewUtil;

import com.google.android.material.tabs.TabLayout;

import skin.SkinTheme;
import skin.ThemeApplier;

import app.music.util.ToolbarThemer;

public class ViewThemeApplier implements ThemeApplier {
    public static final ViewThemeApplier instance = new ViewThemeApplier();

    @Override
    public boolean applyAttr(SkinTheme theme, Object attr, View view) {
        if ("toolbar".equals(attr)) {
            if (view instanceof Toolbar) {
                ToolbarThemer.applyTheme(((Toolbar) view), theme);
            }
        } else if ("TAG_TAB_LAYOUT".equals(attr)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                int color = theme.getThemeColor();
                // Unselected tabs use the title color and the selected tab uses the theme color,
                // matching the indicator.
                tabLayout.setTabTextColors(theme.getTitleColor(), color);
                tabLayout.setSelectedTabIndicatorColor(color);
                // The first child of the TabLayout is taken as the strip that holds the tab views;
                // each tab gets its own pressed background, so touch feedback follows the ripple
                // color.
                View tabStrip = tabLayout.getChildAt(0);
                if (tabStrip instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) tabStrip;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        View tabView = group.getChildAt(j);
                        ViewUtil.setBackground(tabView,
                                DrawableUtil.createPressedDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                    }
                }
            }
        } else if ("TAG_RECYCLER_DIVIDER".equals(attr)) {

        } else if ("TAG_DIALOG_EDIT_TEXT".equals(attr)) {
            if (view instanceof EditText) {
                // Dialog edit texts use the dialog text color and plain ones (below) the accent
                // color; both pass the theme color as the second argument.
                EditTextUtils.setColors(((EditText) view), theme.getDialogTextColor(), theme.getThemeColor());
            }
        } else if ("TAG_EDIT_TEXT".equals(attr)) {
            if (view instanceof EditText) {
                EditTextUtils.setColors(((EditText) view), theme.getAccentColor(), theme.getThemeColor());
            }
        } else {
            return false;
        }
        return true;
    }

}
