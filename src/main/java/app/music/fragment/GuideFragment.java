/*
 * Shows an animated guide overlay in which two sample list items slide apart on a loop until the
 * user taps its button. initViews finds the views, onStart starts the animations and onStop clears
 * them. applyTheme colors the overlay through its own attribute keys.
 */
package app.music.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.ViewUtil;

import skin.SkinTheme;
import skin.ThemeApplier;
import theme.ThemeColors;
import skin.ThemeManager;

import base.BaseFragment;

import app.music.util.MusicSetHelper;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    private View firstItem;
    private View secondItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }


    @Override
    public void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch on the root, so nothing beneath the overlay reacts
        // while it is shown.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        firstItem = rootView.findViewById(R.id.gide_item_1);
        secondItem = rootView.findViewById(R.id.gide_item_2);
        ((TextView) rootView.findViewById(R.id.music_item_artist1)).setText(MusicSetHelper.formatArtist(null));
        ((TextView) rootView.findViewById(R.id.music_item_artist2)).setText(MusicSetHelper.formatArtist(null));
        rootView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    /**
     * firstItem slides down and secondItem slides up, each by its own height, over 1500 ms after a
     * 2000 ms start offset. The default restart mode puts them back in place on each repeat, and
     * the repeats go on until the animations are cleared.
     */
    protected void startItemAnimations() {
        TranslateAnimation moveAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1);
        moveAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
        moveAnim1.setRepeatCount(Animation.INFINITE);
        moveAnim1.setDuration(1500);
        moveAnim1.setStartOffset(2000);
        TranslateAnimation moveAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
        moveAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
        moveAnim2.setDuration(1500);
        moveAnim2.setRepeatCount(Animation.INFINITE);
        moveAnim2.setStartOffset(2000);
        firstItem.startAnimation(moveAnim2);
        secondItem.startAnimation(moveAnim1);
    }

    @Override
    public void onClick(View v) {
        // A tap on the guide button closes the guide through onBackPressed.
        onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first replaces any animation left from an earlier start, instead of running a
        // second one on top of it.
        firstItem.clearAnimation();
        secondItem.clearAnimation();
        startItemAnimations();
    }

    @Override
    public void onStop() {
        // The animations are cleared before the base onStop, so they stop along with the fragment.
        firstItem.clearAnimation();
        secondItem.clearAnimation();
        super.onStop();
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // Each key handled here sets its own colors for a light or dark theme and returns true. An
        // unknown key returns false to mark it as not handled here.
        ThemeManager.getInstance().applyTheme(rootView, theme, new ThemeApplier() {

            @Override
            public boolean applyAttr(SkinTheme theme, Object attrValue, View view) {
                if ("gideItemBackground1".equals(attrValue)) {
                    view.setBackgroundColor(!theme.isLightTheme() ? -14869471 : Color.WHITE);
                } else if ("gideItemBackground2".equals(attrValue)) {
                    view.setBackgroundColor(!theme.isLightTheme() ? -2145575903 : -1358954497);
                } else if ("gideItemImage".equals(attrValue)) {
                    // The image gets a background and a lighting filter whose multiply color is
                    // white on dark themes and black on light ones.
                    view.setBackgroundColor(
                            !theme.isLightTheme() ? 452984831 : 436207616);
                    ((ImageView) view).setColorFilter(new LightingColorFilter(
                            !theme.isLightTheme() ? Color.WHITE : Color.BLACK, 1));

                } else if ("gideItemMenu".equals(attrValue)) {
                    ((ImageView) view).setColorFilter(new LightingColorFilter(
                            !theme.isLightTheme() ? Color.WHITE : Color.BLACK, 1));

                } else if ("gideShape".equals(attrValue)) {
                    GradientDrawable bg = new GradientDrawable();
                    // The rounded shape uses a 4 dp corner radius, converted to pixels for this
                    // screen.
                    bg.setCornerRadius(DensityUtil.dp2px(activity, 4.0F));
                    bg.setColor(!theme.isLightTheme() ? 1308622847 : 1291845632);
                    ViewUtil.setBackground(view, bg);
                } else if ("itemTextColor".equals(attrValue)) {
                    ((TextView) view).setTextColor(ThemeColors.getTextColor(theme.isLightTheme()));
                } else if ("itemTextExtraColor".equals(attrValue)) {
                    ((TextView) view).setTextColor(ThemeColors.getTextExtraColor(theme.isLightTheme()));
                } else {
                    return false;
                }
                return true;
            }
        });
    }

}
