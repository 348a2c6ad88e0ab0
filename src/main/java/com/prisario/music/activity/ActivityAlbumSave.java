/*
 * Shows one album cover full screen, entered through a shared-element transition, and lets the
 * user save it to storage. start passes the image URL and names the tapped view as the shared
 * element. initView reads the URL, treats it as a GIF when it ends in "gif", wires the buttons and
 * calls loadImage. loadImage postpones the enter transition, shows the progress bar and disables
 * saving until Glide reports success or failure through onImageLoaded. The saveState field ties
 * these together: 0 while loading, 1 after a failed load, 2 once an image is ready or saved, 3
 * while a save runs.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import messagebar.MessageBar;
import messagebar.MessageBuilder;
import messagebar.PositionConfig;
import messagebar.TextStyle;

import app.util.AppContext;
import util.DensityUtil;
import util.GlideUtil;
import common.Logger;
import util.ToastUtil;
import util.ViewUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import skin.SkinTheme;
import skin.ThemeManager;

import app.thread.ThreadManager;

import image.MusicImageUtil;

import java.io.File;
import java.util.Arrays;

import app.player.MusicFilter;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private ProgressBar progressBar;
    private View saveButton, cancelButton;
    private String imageUrl;
    private boolean isGif;
    /**
     * Gates save taps in onClick; it is written on the main thread by loadImage, onImageLoaded and
     * onClick, and by saveImage on an executor thread.
     */
    private int saveState;

    private void onCancelClick(View view) {
        onBackPressed();
    }

    /**
     * Runs on an executor thread: downloadOnly().submit().get() blocks until Glide has the file or
     * throws, in which case file stays null. MusicFilter.saveAlbumImage makes the copy and returns
     * its path, which goes into the message; a null file or null path yields the load-failed text
     * instead.
     */
    private void saveImage() {
        if (isDestroyed()) {
            return;
        }
        File file = null;
        try {
            file = Glide.with(this).downloadOnly().load(imageUrl).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Application application = AppContext.getInstance().getApplication();
        String destPath = file != null ? MusicFilter.saveAlbumImage(application, file, isGif) : null;
        String text = destPath != null ? getString(R.string.saved_to) + " " + destPath : getString(R.string.album_load_failed);

        MessageBar.show(new MessageBuilder(this).setMessage(text)
                .setStyle(new TextStyle()
                        .setColor(0xFF262626)
                        .setCornerRadius(DensityUtil.dp2px(this, 24))
                        .setPadding(DensityUtil.dp2px(this, 6)))
                .setPosition(new PositionConfig().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                        .setOffset(DensityUtil.dp2px(this, 92))));
        // Back to 2 rather than staying at 3, so another tap can save the same image again.
        saveState = 2;
    }

    private void onImageLoaded(boolean success) {
        // Releases the transition postponed in loadImage; it runs for both outcomes, so a failed
        // load still lets the screen animate in.
        supportStartPostponedEnterTransition();
        ViewUtil.setHidden(progressBar, true);
        saveState = success ? 2 : 1;
        // Enabled on failure too, so a tap reaches case 1 in onClick and shows the load-failed
        // toast.
        saveButton.setEnabled(true);
    }

    /**
     * 进入保存图片界面
     * @param activity 上下文
     * @param view 对应的View
     * @param music 对应的歌曲信息
     */
    public static void start(final Activity activity, View view, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        intent.putExtra("KEY_IMAGE_URL", MusicImageUtil.getImageUrl(music));
        // The transition name must match the one set on imageView in initView for the tapped view
        // to morph into the full image.
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "ActivityAlbumSave").toBundle());
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    private void loadImage() {
        // Held until onImageLoaded so the shared-element animation runs onto the loaded result
        // rather than an empty view.
        supportPostponeEnterTransition();
        saveButton.setEnabled(false);
        saveState = 0;
        ViewUtil.setHidden(progressBar, false);
        RequestBuilder builder;
        RequestListener listener;
        if (isGif) {
            builder = Glide.with(this).asGif().load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            listener = new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    onImageLoaded(false);
                    // Returning false lets Glide continue with its default handling, here putting
                    // the error drawable into imageView.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    onImageLoaded(true);
                    return false;
                }
            };
        } else {
            builder = Glide.with(this).load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate();
            listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (Logger.DEBUG) {
                        Log.e("ActivityAlbumSave", "onLoadFailed :" + GlideUtil.getErrorMessage(exception));
                    }
                    onImageLoaded(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    onImageLoaded(true);
                    return false;
                }
            };
        }
        builder.listener(listener).into(imageView);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean applyAttr(SkinTheme skinTheme, Object tag, View v) {
        // Only views tagged saveButton or cancelButton get the custom background; other tags go to
        // the base skin handling.
        if (!("saveButton".equals(tag) || "cancelButton".equals(tag)))
            return super.applyAttr(skinTheme, tag, v);

        // A 50dp corner radius on every corner makes the buttons pills whenever their height is at
        // most 100dp; the same radii shape the ripple mask.
        int h = DensityUtil.dp2px(this, 50);
        int strokeW = DensityUtil.dp2px(this, 1.5f);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setStroke(strokeW, Color.WHITE);
        pressed.setCornerRadius(h);
        // The ripple's content layer, shown at all times, is a 1.5dp white outline over black at
        // alpha 0x26, about 15%; the ripple itself is white at alpha 0x1A, about 10%.
        pressed.setColor(0x26000000);

        float[] outerR = new float[8];
        Arrays.fill(outerR, h);
        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        ShapeDrawable mask = new ShapeDrawable(rr);
        v.setBackground(new RippleDrawable(ColorStateList.valueOf(0x1AFFFFFF), pressed, mask));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Controls are hidden before finishing so only the image shows during the album_save_out
        // exit animation; super is not called, and the 0 enter animation leaves the screen below
        // without one of its own.
        ViewUtil.setHidden(this.progressBar, true);
        ViewUtil.setHidden(this.saveButton, true);
        ViewUtil.setHidden(this.cancelButton, true);

        finish();
        this.overridePendingTransition(0, R.anim.album_save_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.album_save_cancel) {
            onBackPressed();
        } else {
            // 0 (loading) and 3 (saving) ignore taps, which blocks a second save while one runs; 1
            // reports the failed load; 2 sets 3 and starts a save.
            switch (saveState) {
                case 0:
                    break;
                case 1:
                    ToastUtil.show(this, R.string.album_load_failed);
                    break;
                case 3:
                    break;
                default:
                    saveState = 3;
                    // Off the main thread because saveImage blocks on the Glide download.
                    ThreadManager.getExecutor().execute(() -> saveImage());
                    break;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View mainView, Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
        // A suffix check on the whole URL, so a URL ending in .gif loads through asGif; a null URL
        // is treated as a still image.
        isGif = imageUrl != null && imageUrl.endsWith("gif");
        if (Logger.DEBUG) {
            Log.e("ActivityAlbumSave", "bindView :" + this.imageUrl);
        }
        progressBar = findViewById(R.id.album_save_progress);
        imageView = findViewById(R.id.album_save_image);
        ViewCompat.setTransitionName(imageView, "ActivityAlbumSave");
        saveButton = findViewById(R.id.album_save_button);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.album_save_cancel);
        cancelButton.setOnClickListener(this);
        // A tap on the root, outside the buttons, closes the screen the same way cancel does.
        rootView.setOnClickListener(view -> onCancelClick(view));
        loadImage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }
}
