/*
 * Glide image-view target that paints a theme-colored placeholder behind the ImageView while an
 * image is loading, failed or cleared, and removes it once the image arrives. It reads the
 * placeholder color from the current skin theme each time, so a theme change made after
 * construction shows up on the next load event.
 */
package app.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import util.DensityUtil;
import util.ViewUtil;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image target that shows a theme colored background until the image is ready.
 */
public class ThemeImageTarget extends ImageViewTarget<Drawable> {
    /**
     * This one GradientDrawable is reused as the view background across every load event. Only its
     * color is updated.
     */
    private GradientDrawable background = new GradientDrawable();

    public ThemeImageTarget(ImageView imageView, boolean hasRoundCorners) {
        super(imageView);
        this.background.setColor(skin.ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
        if (hasRoundCorners) {
            // The corner radius is fixed at 4 dp, converted to pixels for this view's density.
            this.background.setCornerRadius(DensityUtil.dp2px(imageView.getContext(), 4.0F));
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        // Rereads the color here rather than relying on the constructor, because the theme may
        // have changed since.
        this.background.setColor(skin.ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.view, this.background);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        this.background.setColor(skin.ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.view, this.background);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        this.background.setColor(skin.ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.view, this.background);
    }

    /**
     * Sets the drawable directly, without the extra handling the base class might add.
     */
    @Override
    protected void setResource(Drawable resource) {
        this.view.setImageDrawable(resource);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        this.background.setColor(skin.ThemeManager.getInstance().getCurrentTheme().getPlaceholderColor());
        // The background is detached once the image is shown. The color is still refreshed so it
        // is current when a later start, failure or clear attaches it again.
        ViewUtil.setBackground(this.view, null);
    }
}
