package app.theme;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import app.skin.SkinManager;
import util.DensityUtil;
import util.ViewUtil;

import s2.c_2;
import y2.f_2;
import z2.b_2;

/**
 * Image target that shows a theme colored background until the image is ready.
 */
public class ThemeImageTarget extends f_2<c_2> {
    /**
     * One drawable is reused. Its color is reset on every callback, so a theme switch after
     * construction is picked up.
     */
    private GradientDrawable background = new GradientDrawable();

    public ThemeImageTarget(ImageView imageView, boolean hasRoundCorners) {
        super(imageView);
        this.background.setColor(SkinManager.getInstance().getCurrentTheme().getPlaceholderColor());
        if (hasRoundCorners) {
            // 4 dp, converted to pixels for the view's density.
            this.background.setCornerRadius(DensityUtil.dpToPx(imageView.getContext(), 4.0F));
        }
    }

    /**
     * Puts the themed placeholder background on the target.
     */
    @Override
    public void d(Drawable drawable) {
        super.d(drawable);
        this.background.setColor(SkinManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.d, this.background);
    }

    @Override
    public void h(Drawable drawable) {
        super.h(drawable);
        this.background.setColor(SkinManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.d, this.background);
    }

    @Override
    public void j(Drawable drawable) {
        super.j(drawable);
        this.background.setColor(SkinManager.getInstance().getCurrentTheme().getPlaceholderColor());
        ViewUtil.setBackground(this.d, this.background);
    }

    @Override
    protected void p(c_2 resource) {
        this.d.setImageDrawable(resource);
    }

    @Override
    public void f(c_2 resource, b_2<? super c_2> transition) {
        super.f(resource, transition);
        this.background.setColor(SkinManager.getInstance().getCurrentTheme().getPlaceholderColor());
        // The placeholder is removed once the resource is set, so it no longer shows behind the
        // image.
        ViewUtil.setBackground(this.d, null);
    }
}
