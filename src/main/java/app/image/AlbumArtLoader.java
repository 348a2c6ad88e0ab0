/*
 * Each public method picks a Glide model for a song, a set, a resource, a URL or a drawable, and
 * sends it into an image view or a view background. Song and set models go through the shared
 * private load. It sets the view background, then either clears Glide and shows the placeholder
 * when there is no model, or starts a request that shows the placeholder while loading and on
 * error. applyBackground instead targets the view's background with a blurred, veiled cover.
 */
package app.image;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.transform.BlurTransformation;
import cover.CoverLoader;
import image.ImageOptions;

/**
 * Loads covers into image views through Glide. A song's cover is the artwork chosen for it, else
 * its album's artwork in the media store (CoverLoader); a set's cover is its cover file.
 * Without artwork the given default shows.
 */
public class AlbumArtLoader {

    private static Object musicModel(Music music) {
        return CoverLoader.getCoverModel(music);
    }

    /**
     * A null set, or one whose cover path is null or empty, yields no model, so load shows the
     * placeholder without starting a request.
     */
    private static Object setModel(MusicSet set) {
        return set == null || TextUtils.isEmpty(set.getCoverPath()) ? null : set.getCoverPath();
    }

    /**
     * The background is set first, even when it is null, so a recycled view never keeps an earlier
     * colour.
     */
    private static void load(ImageView view, Object model, int placeholder, Drawable background) {
        view.setBackground(background);
        if (model == null) {
            // Clearing first cancels any request still running for this view, so a late result
            // cannot replace the placeholder.
            Glide.with(view).clear(view);
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(view).load(model).apply(ImageOptions.defaultOptions).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadMusic(ImageView view, Music music, int placeholder) {
        load(view, musicModel(music), placeholder, null);
    }

    public static void loadMusic(ImageView view, Music music, CoverStyle style) {
        // A style colour of 0 means no colour, so the view gets a null background rather than a
        // transparent drawable.
        load(view, musicModel(music), style.placeholder, style.color != 0 ? new ColorDrawable(style.color) : null);
    }

    public static void load(ImageView view, MusicSet set, int placeholder) {
        load(view, setModel(set), placeholder, null);
    }

    /**
     * Only the placeholder of the options is used here.
     */
    public static void load(ImageView view, MusicSet set, ImageOptions options) {
        load(view, setModel(set), options.placeholder, null);
    }

    public static void load(ImageView view, MusicSet set, CoverStyle style) {
        load(view, setModel(set), style.placeholder, style.color != 0 ? new ColorDrawable(style.color) : null);
    }

    /**
     * The key (AlbumArtKeys) makes a changed cover file load anew instead of from the cache.
     */
    public static void load(ImageView view, MusicSet set, String key) {
        Object model = setModel(set);
        int placeholder = ImageOptions.create(2, false).placeholder;
        // Without a cover path it falls back to the shared load, which clears the view and shows
        // the placeholder with a null background.
        if (model == null) {
            load(view, null, placeholder, null);
            return;
        }
        // Unlike the other set overloads, this request applies no default options and leaves the
        // background as it is. The key enters Glide's cache key, so the same path with a new key
        // is fetched again.
        Glide.with(view).load(model).signature(new ObjectKey(key)).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Clearing before setting the resource stops a pending Glide load from overwriting it.
     */
    public static void showResource(ImageView view, int resId) {
        Glide.with(view).clear(view);
        view.setImageResource(resId);
    }

    public static void loadResource(ImageView view, int resId, int radius) {
        rounded(Glide.with(view).load(resId), radius).into(view);
    }

    /**
     * The same placeholder stands while loading and when the load fails. A radius of 0 or less
     * leaves the picture square.
     */
    public static void loadUrl(ImageView view, String url, int radius, int placeholder) {
        rounded(Glide.with(view).load(url), radius).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void loadDrawable(ImageView view, Drawable drawable) {
        Glide.with(view).load(drawable).into(view);
    }

    /**
     * The view's background becomes the song's cover, blurred and under a dark veil so white
     * text stays readable (darker for the pure dark theme, type 99); without a cover, dark grey.
     * The cover is decoded at a quarter of the view's size, which the blur hides.
     */
    public static void applyBackground(View view, Music music, int themeType) {
        // Both veils are black. The alpha byte is 0xB3, about 70 percent, for type 99, and 0x80,
        // about 50 percent, otherwise.
        final int veil = themeType == 99 ? 0xB3000000 : 0x80000000;
        // For example, a 1080 x 1920 view is decoded at about 270 x 480, then centre-cropped and
        // blurred in that order.
        Glide.with(view).load(musicModel(music)).sizeMultiplier(0.25f)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new BlurTransformation(8))))
                .into(new CustomViewTarget<View, Drawable>(view) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The cover is drawn first and the veil over it, because LayerDrawable
                        // paints its layers in array order.
                        view.setBackground(new LayerDrawable(new Drawable[]{resource, new ColorDrawable(veil)}));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Opaque grey 0x303030 replaces any earlier background when the load
                        // fails.
                        view.setBackground(new ColorDrawable(0xFF303030));
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        // When Glide clears or reuses the request, the background becomes the
                        // placeholder, which is null here since none is set, so a released bitmap
                        // is not left drawn.
                        view.setBackground(placeholder);
                    }
                });
    }

    /**
     * Corners are rounded only for a positive radius; for example, 12 gives 12 px corners. A
     * radius of 0 or less returns the builder unchanged.
     */
    private static RequestBuilder<Drawable> rounded(RequestBuilder<Drawable> builder, int radius) {
        return radius > 0 ? builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))) : builder;
    }
}
