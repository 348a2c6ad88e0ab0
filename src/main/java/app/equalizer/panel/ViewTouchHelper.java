/*
 * Watches raw touch events over a set of registered views while a linked SelectBox is unchecked. A
 * press that starts inside one of those views, outside the toolbar, and lifts within the touch
 * slop counts as a tap and shows EnableEqualizerPopup anchored on the box. setSelectBox must be
 * called before any of this happens, and onTouch never consumes an event.
 */
package app.equalizer.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import audio.free.music.equalizer.musicplayer.R;

import app.popup.EnableEqualizerPopup;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ViewTouchHelper {
    private final BaseActivity activity;
    private final List<View> touchViews;
    /**
     * The system's scaled touch slop in pixels; a press that moves farther than this is not a tap.
     */
    private final float touchSlop;
    private View toolbar;

    private boolean enabled = true;
    private float downX;
    private float downY;
    private int popupColor;
    private boolean pressedInside;
    private SelectBox selectBox;

    public ViewTouchHelper(BaseActivity activity) {
        this.activity = activity;
        this.touchViews = new ArrayList<>();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Uses screen coordinates to match getRawX and getRawY, with edges counted as inside.
     */
    private boolean isTouchInsideViews(float x, float y) {
        int[] outLocation = new int[2];
        for (View view : touchViews) {
            view.getLocationOnScreen(outLocation);
            int left = outLocation[0];
            int right = left + view.getWidth();
            int top = outLocation[1];
            int bottom = top + view.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchInsideToolbar(float x, float y) {
        View toolbarView = toolbar;
        // When no toolbar field is set, the view with id toolbar is looked up again on each call.
        if (toolbarView == null && activity != null) {
            toolbarView = activity.findViewById(R.id.toolbar);
        }
        if (toolbarView != null) {
            int[] outLocation = new int[2];
            toolbarView.getLocationOnScreen(outLocation);
            int left = outLocation[0];
            int right = left + toolbarView.getWidth();
            int top = outLocation[1];
            int bottom = top + toolbarView.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }

    public void addViews(View... views) {
        for (View view : views) {
            touchViews.add(view);
        }
    }

    public boolean onTouch(MotionEvent ev) {
        if (enabled && selectBox != null) {
            // While the box is checked, every event is ignored.
            if (selectBox.isSelected()) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                // A press on the toolbar never counts, even where the toolbar overlaps a
                // registered view.
                if (isTouchInsideToolbar(downX, downY)) {
                    pressedInside = false;
                } else {
                    pressedInside = isTouchInsideViews(downX, downY);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP && pressedInside) {
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // A tap on a disabled area offers to enable the equalizer
                if ((float) Math.sqrt(dx * dx + dy * dy) <= touchSlop) {
                    // A popupColor of 0 means the popup uses the current skin's popup color.
                    int color = popupColor == 0 ? ThemeManager.getInstance().getCurrentTheme().getPopupColor() : popupColor;
                    new EnableEqualizerPopup(activity, color).show(selectBox);
                }
            }
        }
        // Always returns false, so the event still reaches the touched views.
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
