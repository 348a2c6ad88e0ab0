/*
 * Builds a compact player bar on BaseMainControlFragment, using the buttons, text views, root view
 * and currentMusic that come from that base class. initChildViews sets icons, click handlers and
 * string tags on those views. When a skin theme is applied, applyAttr colors each view whose tag
 * it knows and passes every other tag to the superclass. onMusicUpdated shows the song's album art
 * and marks the favorite icon selected for favorite songs. The two side icons toggle the favorite
 * through AudioController or open the play queue.
 */
package app.music.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.FavoriteManager;
import app.player.AudioController;
import app.theme.BaseTheme;
import util.ColorUtil;
import util.DrawableUtil;
import util.ViewUtil;
import skin.SkinTheme;
import app.image.AlbumArtLoader;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

/**
 * Compact player bar themed through view tags. initViews gives each view a tag, and
 * applyTheme matches those names here or passes them to the superclass.
 */
public class BottomControlFragment extends BaseMainControlFragment {

    public static BottomControlFragment newInstance() {
        // Attaches an empty arguments Bundle, so getArguments() on this fragment returns a Bundle
        // rather than null.
        BottomControlFragment bottomFragment = new BottomControlFragment();
        bottomFragment.setArguments(new Bundle());
        return bottomFragment;
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        // Returns true even when the view is not a SeekBar, so the superclass never receives this
        // tag.
        if ("seekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                final SeekBar seekBar = (SeekBar) view;
                // The track color depends on isLightTheme(), while the progress fill and the thumb
                // both take the theme's accent color.
                seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isLightTheme() ? 0x33000000 : 0x33ffffff, theme.getAccentColor(), 4));
                seekBar.setThumbColor(theme.getAccentColor());
            }
            return true;
        }
        if ("favoriteIcon".equals(tag)) {
            // The normal tint follows isLightTheme() and the selected tint is fixed.
            // onMusicUpdated sets the selected state from isFavorite(), so only favorite songs
            // show the selected tint.
            ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createSelectedStateList(theme.isLightTheme() ? 0xff000000 : 0xffffffff, 0xffff5a5a));
            return true;
        }
        if ("topDivider".equals(tag)) {
            // On dark themes the color 0 gives a fully transparent divider.
            ViewUtil.setBackground(view, new ColorDrawable(theme.isLightTheme() ? 0x0D000000 : 0));
            return true;
        }
        if ("bottomControlContainer".equals(tag)) {
            // The theme must be a BaseTheme here, or the cast throws ClassCastException.
            ViewUtil.setBackground(view, new ColorDrawable(((BaseTheme) theme).getPopupColor()));
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    protected void onMusicUpdated(Music music) {
        AlbumArtLoader.loadMusic(albumImage, music, R.drawable.vector_default_music);
        // Drives the favorite tint set up in applyAttr through the view's selected state.
        leftImage.setSelected(music.isFavorite());
    }

    @Override
    protected void initChildViews() {
        previousButton.setImageResource(R.drawable.vector_main_play_previous);
        playPauseButton.setImageResource(R.drawable.vector_main_play_pause_selector);
        nextButton.setImageResource(R.drawable.vector_main_play_next);
        leftImage.setImageResource(R.drawable.vector_bottom_favorite_selector);
        leftImage.setOnClickListener(this::onFavoriteClick);
        rightImage.setImageResource(R.drawable.vector_left_menu_playlist_2);
        rightImage.setOnClickListener(this::onPlayQueueClick);

        // These tag strings must match the tags handled in applyTheme or its superclass,
        // otherwise the view keeps its layout colors.
        rootView.setTag("bottomControlContainer");
        titleView.setTag("itemTextColor");
        artistView.setTag("itemTextExtraColor");
        previousButton.setTag("itemTextColor");
        playPauseButton.setTag("itemTextColor");
        nextButton.setTag("itemTextColor");
        leftImage.setTag("favoriteIcon");
        rightImage.setTag("itemTextColor");
        rootView.findViewById(R.id.main_control_back).setTag("itemTextColor");
    }

    private void onPlayQueueClick(View view) {
        ActivityPlayQueue.start(activity);
    }

    private void onFavoriteClick(View view) {
        // toggleFavorite reports its outcome as a boolean, and the FavoriteManager animation plays
        // only when it returns true.
        if (AudioController.getInstance().toggleFavorite(currentMusic)) {
            FavoriteManager.getInstance().playAnimation(view);
        }
    }

}
