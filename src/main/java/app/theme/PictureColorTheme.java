/*
 * Holds a theme whose background is an image named by picturePath: picture is loaded with the blur
 * setting for the full background, and thumbPicture backs getDrawable. loadImage has to run before
 * the bitmap getters are useful. It fills both bitmaps lazily and takes tintColor from the
 * thumbnail's dominant color, and tintColor then drives isDarkColor, the ripple and the color
 * drawable. Text, panel and accent colors are fixed whites and blacks whatever the image looks
 * like. Identity rests on picturePath alone, and remote paths are normalized before they are
 * compared.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.util.AppContext;
import util.MusicUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.MusicUtils;

import app.music.util.ColorUtils;

public class PictureColorTheme extends BaseTheme {
    private String picturePath;
    private String thumbPath;
    private int thumbRes;
    private int blur;
    private int overlayColor;
    private int themeColor;
    /**
     * This stays white until loadImage derives it from the thumbnail, so anything built from it
     * beforehand uses white.
     */
    private int tintColor = Color.WHITE;

    /**
     * Both bitmaps stay null until loadImage or a setter fills them, and a ScaledBitmapDrawable
     * built on a null bitmap draws nothing.
     */
    private Bitmap picture;
    private Bitmap thumbPicture;

    @Override
    public Drawable getDrawable() {
        // Wraps the thumbnail rather than the full picture, with overlayColor drawn over it.
        return new ScaledBitmapDrawable(thumbPicture, overlayColor);
    }

    @Override
    public int getPanelColor() {
        return 0x33000000;
    }

    @Override
    public int getImageBackgroundColor() {
        // White at alpha 0x33, about 20%.
        return 0x33FFFFFF;
    }

    @Override
    public int getRippleColor() {
        return 0x33FFFFFF;
    }

    @Override
    public int getTextColor() {
        return 0xB3FFFFFF;
    }

    @Override
    public int getTextDisableColor() {
        return 0x80FFFFFF;
    }

    @Override
    public boolean loadImage(Context context) {
        // Each bitmap is loaded only once and later calls reuse it, so changing picturePath or
        // blur afterwards has no effect until the bitmap is replaced.
        if (picture == null) {
            picture = ThumbnailLoader.loadThumbnail(context, picturePath, blur);
        }
        if (thumbPicture == null) {
            thumbPicture = ThumbnailLoader.loadThumbnail(context, picturePath, 80);
            // tintColor is recomputed only when the thumbnail is loaded, and white is passed as
            // the fallback for the dominant-color search.
            tintColor = ColorUtils.getDominantColor(thumbPicture, Color.WHITE);
        }
        // Success depends on the main picture only; a missing thumbnail does not make the load
        // fail.
        return picture != null;
    }

    public Bitmap getPicture() {
        return picture;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Uses the full picture under the same overlay color, unlike getDrawable, which uses the
        // thumbnail.
        return new ScaledBitmapDrawable(picture, overlayColor);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int getAccentColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public PictureColorTheme copy(boolean gotoEdit) {
        PictureColorTheme colorTheme = new PictureColorTheme();
        colorTheme.setPicturePath(picturePath);
        colorTheme.setThumbPath(thumbPath);
        colorTheme.setThemeColor(themeColor);
        colorTheme.setOverlayColor(overlayColor);
        colorTheme.overrideColor = overrideColor;
        colorTheme.thumbRes = thumbRes;
        colorTheme.blur = blur;
        // With gotoEdit the copy shares the same Bitmap objects instead of reloading them; without
        // it the copy starts with no bitmaps and needs its own loadImage call.
        if (gotoEdit) {
            colorTheme.picture = picture;
            colorTheme.thumbPicture = thumbPicture;
        }
        return colorTheme;
    }

    @Override
    public boolean isDarkColor() {
        return ColorUtils.isLightColor(tintColor);
    }

    @Override
    public boolean isWhiteTheme() {
        return false;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public Drawable getRippleDrawable() {
        int radius = DensityUtil.dp2px(AppContext.getInstance().getContext(), 12.0F);
        // The ripple is built from a 12dp radius and tintColor, so it follows the image's dominant
        // color once loadImage has run.
        return DrawableUtil.createRoundRect(radius, 0, 0, tintColor);
    }

    @Override
    public Drawable getColorDrawable() {
        // Draws black at alpha 0x66 over tintColor; when tintColor is opaque the result is an
        // opaque, darker shade of it.
        return new ColorDrawable(androidx.core.graphics.ColorUtils.compositeColors(0x66000000, tintColor));
    }

    /**
     * 判断封面路径类型
     */
    public int getPathType() {
        // A path starting with "skin" gives 3, one starting with "/" gives 2 (for example
        // /sdcard/a.jpg), and anything else, such as an http URL, gives 1; a null path also gives
        // 3.
        if (picturePath != null) {
            if (picturePath.startsWith("skin")) {
                return 3;
            } else if (picturePath.startsWith("/")) {
                return 2;
            } else {
                return 1;
            }
        }
        return 3;

    }

    public Object getImageSource() {
        // A nonzero preset resource id from ThemeManager takes priority and is returned boxed as
        // an Integer; otherwise type-3 paths are placed under /android_asset/, so skin/x.jpg
        // becomes /android_asset/skin/x.jpg, and other paths are returned as they are.
        int presetRes = ThemeManager.getPresetBackground(picturePath);
        if (presetRes != 0) {
            return presetRes;
        }
        return getPathType() == 3 ? "/android_asset/" + picturePath : picturePath;
    }

    public boolean isRemote() {
        return picturePath != null && picturePath.startsWith("http");
    }

    public boolean isLocalFile() {
        return picturePath.startsWith("/");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PictureColorTheme that = (PictureColorTheme) o;
        String path1 = picturePath;
        String path2 = that.picturePath;
        // Normalization happens only when both sides are remote; a remote path is never normalized
        // for comparison against a local one.
        if (that.isRemote() && this.isRemote()) {
            // 如果网络图片，过滤URL
            path1 = MusicUtils.normalizePath(path1);
            path2 = MusicUtils.normalizePath(path2);
        }
        return MusicUtil.isEqual(path1, path2);
    }

    public void setPicture(Bitmap bitmap) {
        this.picture = bitmap;
    }

    @Override
    public String toString() {
        // The bitmaps and tintColor are not part of this text.
        return "PictureColorTheme{" + "mPicturePath='" + picturePath + '\'' + ", mThumbPath='" + thumbPath + '\''
                + ", mThumbRes=" + thumbRes + ", mBlur=" + blur + ", mThemeColor=" + themeColor + ", mOverlayColor="
                + overlayColor + '}';
    }
}
