/*
 * Styles dialog views for a white-on-artwork look and paints the dialog's background from the
 * current track's album art. attach stores the root view and immediately loads art for the playing
 * track through setMusic. Later setMusic calls redraw only when the track differs. applyAttr maps
 * style tags to fixed white alpha colors plus the theme accent, whether the theme is light or
 * dark, and it returns false for tags it does not handle.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import util.ColorUtil;
import util.DrawableUtil;
import util.MusicUtil;
import util.ViewUtil;

import com.prisario.music.entity.Music;

import skin.SkinTheme;
import skin.ThemeManager;
import app.image.AlbumArtLoader;
import app.player.AudioController;

public class MusicStyleHelper {

    /**
     * Null until attach is called; setMusic does nothing before then.
     */
    protected View view;
    protected Music music;

    public void attach(View view) {
        this.view = view;
        setMusic(AudioController.getInstance().getCurrentMusic());
    }

    public boolean applyAttr(SkinTheme skinTheme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xffffffff);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(0xffffffff));
            }
            return true;
        }
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xb3ffffff);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(0xb3ffffff));
            }
            return true;
        }
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getAccentColor());
                // Buttons are transparent at rest and show a faint white overlay while pressed.
                ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, 0x1affffff));
            }
            return true;
        }
        if ("dialogItemBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, 0x1affffff));
            return true;
        }
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xffffffff);
                ViewUtil.setBackground(view, DrawableUtil.createPressedDrawable(0, 0x1affffff));
            }
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(0x80ffffff, skinTheme.getAccentColor()));
            } else if (view instanceof AppCompatCheckBox) {
                // The checkbox tint list is built from white, the accent color and
                // half-transparent white.
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, ColorUtil.createStateList(0xffffffff, skinTheme.getAccentColor(), 0x80ffffff));
            }
            return true;
        }
        if ("dialogDividerColor".equals(tag)) {
            // A ListView takes the color as its divider; any other view takes it as its
            // background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(0x1affffff));
            } else {
                view.setBackgroundColor(0x1affffff);
            }
            return true;
        }
        if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(0xffffffff);
                editText.setHintTextColor(0xb3ffffff);
                editText.setHighlightColor(
                        ColorUtils.setAlphaComponent(skinTheme.getAccentColor(), 77));
                Drawable drawable = editText.getBackground();
                if (drawable != null) {
                    // The background is wrapped before tinting so that DrawableCompat can apply
                    // the tint list on every API level.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable,
                            ColorUtil.createSelectedStateList(
                                    0x80ffffff, skinTheme.getAccentColor()));
                }
            }
            return true;
        }
        // False tells the caller that the tag was not handled here.
        return false;
    }

    public void setMusic(Music music) {
        // Art is reloaded only when the track changes according to MusicUtil.isEqual, and the
        // music field is updated only while a view is attached.
        if (view != null && !MusicUtil.isEqual(this.music, music)) {
            this.music = music;
            AlbumArtLoader.applyBackground(view, music, ThemeManager.getInstance().getCurrentTheme().getType());
        }
    }
}
