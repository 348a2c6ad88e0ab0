/*
 * Shows a paged guide of four tips for adding a widget, each with an image page and a caption. The
 * pager, the dot indicator, the caption and the left and right arrows are kept in step by
 * onPageSelected. That method runs once by hand for the first page and then on every page change.
 * The frame's aspect ratio depends on orientation and is set again on each configuration change.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtil;

import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareUtil;

import skin.SkinTheme;
import skin.ThemeManager;

import ui.ImageCacheUtil;

import base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class WidgetTipsDialog extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView leftArrow;
    private ImageView rightArrow;

    private ViewPager tipPager;
    private LinearLayout indicatorLayout;
    private TextView tipsText;
    /**
     * Must hold an item for every pager position, since onPageSelected reads the caption by
     * position.
     */
    private List<TipItem> tips;
    private SquareFrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        frameLayout = (SquareFrameLayout) view;
        // Sets the ratio for the orientation at creation time; onConfigurationChanged handles
        // later changes.
        updateFrameRatio(activity.getResources().getConfiguration());
        tipsText = view.findViewById(R.id.tips);

        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);

        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);

        tipPager = view.findViewById(R.id.dialog_widget_pager);
        tipPager.addOnPageChangeListener(this);
        TipPagerAdapter adapter = new TipPagerAdapter();
        tipPager.setAdapter(adapter);
        tips = new ArrayList<>();

        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        // The adapter copies the list, so the tips must be added before this call to appear in the
        // pager.
        adapter.setItems(tips);

        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        int indicatorSize = DensityUtil.dp2px(activity, 6);
        int indicatorSizeSpacing = DensityUtil.dp2px(activity, 10);
        // One dot per tip, 6 dp square, with a 10 dp left margin on every dot but the first.
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView dot = new AppCompatImageView(activity);
            dot.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(dot, ColorUtil.createTintList(ThemeManager.getInstance().getCurrentTheme().getTitleColor(), ThemeManager.getInstance().getCurrentTheme().getRippleColor()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i > 0) {
                layoutParams.leftMargin = indicatorSizeSpacing;
            }
            indicatorLayout.addView(dot, layoutParams);
        }
        // Sets the dots, caption and arrow states for the first page before any page change
        // arrives.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Called before super, while the activity reference is still in use.
        ImageCacheUtil.release(activity);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()) {
            case R.id.dialog_widget_left:
                position = tipPager.getCurrentItem() - 1;
                // Bounds checks keep a tap at either end from moving the pager. For example, on
                // the last page (index 3 of 4), right gives 4 >= 4 and returns.
                if (position < 0) {
                    return;
                }
                break;
            case R.id.dialog_widget_right:
                position = tipPager.getCurrentItem() + 1;
                if (position >= tips.size()) {
                    return;
                }
                break;
            default:
                return;
        }
        tipPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        tipsText.setText(tips.get(position).textResId);
        // Arrows are disabled at the ends as well as bounds-checked in onClick.
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    private class TipPagerAdapter extends PagerAdapter {

        private final List<TipItem> items = new ArrayList<>();

        public void setItems(List<TipItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = items.get(position);
            ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            view.setImageResource(item.imageResId);
            container.addView(view);
            // The page view itself is returned as the page key. isViewFromObject matches it by
            // identity, and destroyItem removes it.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class TipItem {
        private int textResId;
        private int imageResId;

        public TipItem(int textResId, int imageResId) {
            this.textResId = textResId;
            this.imageResId = imageResId;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFrameRatio(newConfig);
    }

    private void updateFrameRatio(Configuration configuration) {
        // Null until onCreateView runs, so a configuration change before that is ignored.
        if (frameLayout != null) {
            float aspectRatio;
            // Landscape uses 0.5625 and portrait 1.56.
            aspectRatio = ScreenUtil.isLandscape(configuration) ? 0.5625F : 1.56F;
            SquareUtil.Ratio ratio = SquareUtil.createRatio(0, aspectRatio);
            frameLayout.setSquare(ratio);
        }
    }

    @Override
    public boolean applyAttr(SkinTheme skin, Object tag, View view) {
        // Arrow images get a two-colour tint list of the text and ripple colours. Returning true
        // skips the base styling.
        if ("dialogArrow".equals(tag)) {
            int pressedColor = skin.getRippleColor();
            int textColor = skin.getTextColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(textColor, pressedColor));
            return true;
        }
        return super.applyAttr(skin, tag, view);
    }
}
