package app.popup.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

/**
 * PopupWindow with a custom layout, dropped under an anchor.
 */
public abstract class BaseDropPopup<T extends BActivity> {
    protected T activity;
    protected PopupWindow popupWindow;

    public BaseDropPopup(T activity, boolean initNow) {
        this.activity = activity;
        if (initNow) {
            initPopup();
        }
    }

    private void initPopup() {
        View content = this.activity.getLayoutInflater().inflate(getLayoutId(), null);
        this.popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, isFocusable());
        this.popupWindow.setOutsideTouchable(isOutsideTouchable());
        if (getAnimationStyle() != 0) {
            this.popupWindow.setAnimationStyle(getAnimationStyle());
        }
    }

    protected abstract int getLayoutId();

    protected boolean isOutsideTouchable() {
        return true;
    }

    protected boolean isFocusable() {
        return true;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /** Animation style resource; 0 keeps the default. */
    protected int getAnimationStyle() {
        return 0;
    }

    protected void showAtAnchor(View anchor) {
        this.popupWindow.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        if (this.popupWindow == null) {
            initPopup();
        }
        // Taken here: a popup built in its constructor has not set its own fields yet.
        this.popupWindow.setBackgroundDrawable(getBackgroundDrawable());
        showAtAnchor(anchor);
    }
}
