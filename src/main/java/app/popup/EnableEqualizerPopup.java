package app.popup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import audio.free.music.equalizer.musicplayer.R;

import app.popup.base.BaseDropPopup;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ResUtil;

import com.prisario.music.activity.base.BaseActivity;

import effect.AudioEffectManager;

/**
 * Drop-down shown under an anchor, drawn on a 4dp rounded background in the color given to the
 * constructor. A tap on it switches the equalizer on.
 */
public class EnableEqualizerPopup extends BaseDropPopup<BaseActivity> {
    private final int color;

    public EnableEqualizerPopup(BaseActivity baseActivity, int color) {
        super(baseActivity, true);
        this.color = color;
        // A tap switches the equalizer on, and with it the effects.
        popupWindow.getContentView().setOnClickListener(v -> {
            popupWindow.dismiss();
            AudioEffectManager.getInstance().setEqualizerEnabled(true);
        });
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtil.createRoundRect(DensityUtil.dp2px(this.activity, 4.0f), 0, 0, this.color);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected void showAtAnchor(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A negative y means the anchor's top lies above the screen's top edge.
        if (location[1] < 0) {
            // The anchor is above the screen: scroll the nearest scrolled ancestor back to the top
            View current = view;
            while (true) {
                ViewParent parent = current.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                current = (View) parent;
                // canScrollVertically(-1) is true only for an ancestor not already at its top; the
                // walk stops at the first such ancestor or at the view root.
                if (current.canScrollVertically(-1)) {
                    current.scrollTo(0, 0);
                    break;
                }
            }
        }
        // In right-to-left layouts the popup is shifted left by the anchor's width; it always sits
        // 8dp below the anchor.
        popupWindow.showAsDropDown(view, ResUtil.isRtl(this.activity) ? -view.getWidth() : 0, DensityUtil.dp2px(this.activity, 8.0f));
    }
}
