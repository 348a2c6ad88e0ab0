/*
 * Lets the user pick an accent color on a ViewFlipper with two pages: a four-column grid of preset
 * swatches (child 0) and a free color picker (child 1). Swatch taps, picker drags and taps on the
 * default option each write the pending selectedColor and bring the other widgets into line with
 * it. The default option's two views are marked selected exactly when that color equals the
 * theme's preset color. Only the OK button commits the color, through the app ThemeManager
 * provider. onCreateView must run before any callback, because every view field and the theme
 * snapshot are assigned there.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtil;

import com.prisario.music.view.ColorPickerView;
import com.prisario.music.view.SpacingItemDecoration;

import adapter.AccentColorAdapter;
import skin.SkinTheme;
import skin.ThemeManager;
import base.BaseDialogFragment;

public class AccentColorPickerDialog extends BaseDialogFragment implements AccentColorAdapter.OnColorItemListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {

    private ViewFlipper flipper;
    private ColorPickerView colorPicker;
    private RecyclerView recycler;
    private AccentColorAdapter adapter;
    /**
     * Together with defaultText, this mirrors whether selectedColor equals the theme's preset
     * color, and it doubles as a click target that resets to that preset.
     */
    private View defaultSelect;
    private View defaultText;
    private View previousButton;
    /**
     * Pending choice shared by the grid, the picker and the default option; it is applied only
     * when OK is clicked.
     */
    private int selectedColor;
    /**
     * Theme captured once in onCreateView; every comparison against the preset color uses this
     * snapshot.
     */
    private SkinTheme theme;

    // Matches the picker's height to the flipper once it has been laid out
    private void updatePickerHeight() {
        if (colorPicker != null) {
            // The resize is posted so that it runs after the pending layout pass, when
            // flipper.getHeight() reflects the new size and not the one from before a rotation.
            colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = colorPicker.getLayoutParams();
                    if (params != null) {
                        params.height = flipper.getHeight();
                        colorPicker.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    public void showPicker() {
        // Child 1 is the picker page, and the previous button, hidden on the grid page, is the
        // only way back to child 0.
        flipper.setDisplayedChild(1);
        previousButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected int computeHeight(Configuration newConfig) {
        // Short landscape screens get a taller dialog; for example, a screen 400dp high, which is
        // under the 500dp threshold, gets 90% of its pixel height instead of the base height.
        if (ScreenUtil.isLandscape(newConfig)
                && ScreenUtil.getScreenHeightDp(activity) < 500) {
            return (int) (ScreenUtil.getScreenHeight(activity) * 0.9f);
        }
        return super.computeHeight(newConfig);
    }

    @Override
    public void onSwatchSelected(int color) {
        selectedColor = color;
        // A swatch that happens to equal the preset color also lights up the default option, so
        // the two indicators never disagree.
        boolean selected = color == theme.getPresetColor();
        defaultSelect.setSelected(selected);
        defaultText.setSelected(selected);
        // Pushing the swatch into the picker means that switching to the picker page starts from
        // the same color.
        colorPicker.setColor(selectedColor);
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogSelectBox".equals(tag)) {
            // Unselected tint is translucent black on light themes and translucent white on dark
            // ones; the selected state uses the preset color.
            int baseColor = skinTheme.isLightTheme() ? 0x66000000 : 0x80ffffff;
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(baseColor, skinTheme.getPresetColor()));
            return true;
        }
        if ("dialogSelectMessage".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createSelectedStateList(skinTheme.getTextColor(), skinTheme.getPresetColor()));
            return true;
        }
        return super.applyAttr(skinTheme, tag, view);
    }

    @Override
    public void onColorChanged(int color) {
        selectedColor = color;
        boolean selected = selectedColor == theme.getPresetColor();
        defaultSelect.setSelected(selected);
        defaultText.setSelected(selected);
        // Keeps the grid highlight in step with colors chosen by dragging on the picker page.
        adapter.setSelectedColor(selectedColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The dialog is dismissed first; the chosen color is then set as the accent through
            // the provider, which is cast to the app's own ThemeManager.
            dismiss();
            ((app.theme.ThemeManager) ThemeManager.getInstance().getProvider()).setAccentColor(selectedColor);
        } else if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_button_previous) {
            previousButton.setVisibility(View.GONE);
            flipper.setDisplayedChild(0);
        } else if (!defaultSelect.isSelected()) {
            selectedColor = theme.getPresetColor();
            colorPicker.setColor(selectedColor);
            adapter.setSelectedColor(selectedColor);
            defaultSelect.setSelected(true);
            defaultText.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePickerHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accent_color_picker, null);
        theme = ThemeManager.getInstance().getCurrentTheme();
        flipper = view.findViewById(R.id.accent_color_flipper);
        // Both pages cross-fade over 150 ms in each direction.
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(150);
        flipper.setInAnimation(in);
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(150);
        flipper.setOutAnimation(out);
        colorPicker = view.findViewById(R.id.accent_color_picker);
        colorPicker.setOnColorChangedListener(this);
        recycler = view.findViewById(R.id.accent_color_recycler);
        // Swatches are spaced 8dp apart in the four-column grid set below.
        recycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(activity, 8F)));
        adapter = new AccentColorAdapter(inflater, app.theme.ThemeManager.PRESET_COLORS);
        adapter.setListener(this);
        recycler.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler.setAdapter(adapter);
        defaultSelect = view.findViewById(R.id.accent_color_default_select);
        defaultText = view.findViewById(R.id.accent_color_default_text);
        defaultSelect.setOnClickListener(this);
        defaultText.setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel)
                .setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok)
                .setOnClickListener(this);
        previousButton = view.findViewById(R.id.dialog_button_previous);
        previousButton.setOnClickListener(this);
        previousButton.setVisibility(View.GONE);
        // The dialog opens on the theme's current accent color, so OK without changes re-applies
        // the same color.
        selectedColor = theme.getAccentColor();
        boolean selected = theme.getAccentColor() == theme.getPresetColor();
        defaultSelect.setSelected(selected);
        defaultText.setSelected(selected);
        colorPicker.setColor(selectedColor);
        adapter.setSelectedColor(theme.getAccentColor());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updatePickerHeight();
    }
}
