/*
 * Shows a lyrics guide overlay that plays a looping two-frame animation and closes on any tap. Its
 * content is sized to match the activity's music_play_flipper view, measured after layout in
 * initViews and again after every configuration change. The animation runs only between onResume
 * and onPause.
 */
package app.music.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import common.Logger;
import util.ScreenUtil;


import base.BaseFragment;

public class LrcGuideFragment extends BaseFragment {
    private AnimationDrawable frameAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lrc_gide;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Posted so music_play_flipper has been laid out and reports its real size.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                resetPosition(ScreenUtil.isLandscape(activity));
            }
        });
        ImageView image = rootView.findViewById(R.id.lrc_gide_image);
        Drawable firstDrawable = activity.getResources().getDrawable(R.drawable.lrc_gide_1);
        Drawable secondDrawable = activity.getResources().getDrawable(R.drawable.lrc_gide_2);
        // The loop shows the second drawable for 800 ms, then the first for 400 ms.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(secondDrawable, 800);
        frameAnimation.addFrame(firstDrawable, 400);
        frameAnimation.setOneShot(false);
        image.setImageDrawable(frameAnimation);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sizes the content to music_play_flipper's current size. Its top margin is the status bar
     * height, plus 64 dp in portrait. Any failure is logged and leaves the layout as is.
     */
    private void resetPosition(boolean isLandscape) {
        try {
            if (Logger.DEBUG) {
                Log.e("jorun", "resetPosition:" + isLandscape);
            }
            View contentView = activity.findViewById(R.id.music_play_flipper);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
            int topMargin;
            // For example, with a 72 px status bar and 3 px per dp, the portrait margin is 72 +
            // 192 = 264 px, while in landscape it is 72 px.
            if (isLandscape) {
                topMargin = statusBarHeight;
            } else {
                topMargin = statusBarHeight + DensityUtil.dp2px(activity, 64.0F);
            }

            FrameLayout content = rootView.findViewById(R.id.fragment_lrc_gide_content);
            // The content copies the flipper's current width and height in pixels.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentView.getWidth(), contentView.getHeight());
            params.topMargin = topMargin;
            content.setLayoutParams(params);
        } catch (Exception e) {
            Logger.error(this.getClass().getSimpleName(), e);
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (rootView != null) {
            // Posted so the new layout is measured first. The orientation comes from the new
            // configuration, not from the activity.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    resetPosition(ScreenUtil.isLandscape(configuration));
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The loop stops here and restarts in onResume, so a paused fragment does not keep cycling
        // frames.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameAnimation != null) {
            frameAnimation.start();
        }

    }
}
