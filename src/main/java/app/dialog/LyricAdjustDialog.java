/*
 * Lets the user shift the lyric timing of the playing song in steps of 100, reset it to zero, or
 * close the dialog. A tap on undo and a held press on back or forward all lead to adjustOffset.
 * That method applies one static mutator to the current Music, refreshes the title, posts a
 * LyricEvent and schedules a delayed store of the new offset. The title is also filled when the
 * view is created and again whenever the song changes, through onMusicChanged.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.Callback;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

import com.prisario.music.entity.Music;

import skin.SkinTheme;

import task.DelayHandler;

import lyric.LyricEvent;

import touch.RepeatTouchHelper;

import base.BaseDialog;

import app.playlist.MusicManager;
import app.player.AudioController;

public class LyricAdjustDialog extends BaseDialog implements View.OnClickListener, RepeatTouchHelper.FastForwardListener {
    /**
     * Null until createContentView runs; updateTitle does nothing while it is null, so an
     * onMusicChanged before inflation only calls the base class.
     */
    private TextView titleView;
    /**
     * Both labels are read from resources in createContentView before the first updateTitle call
     * there.
     */
    private String progressLabel;
    private String normalLabel;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    /**
     * Returns false when the offset is already zero, so adjustOffset then skips the title refresh,
     * the event and the delayed save.
     */
    private static boolean resetOffset(Music music) {
        if (music.getLyricOffset() != 0) {
            music.setLyricOffset(0);
            return true;
        }
        return false;
    }

    /**
     * Lowers the offset by 100 with no lower bound and always reports a change; updateTitle
     * divides by 1000, so each step shows as 0.1 s.
     */
    private static boolean decreaseOffset(Music music) {
        music.setLyricOffset(music.getLyricOffset() - 100);
        return true;
    }

    private static boolean increaseOffset(Music music) {
        music.setLyricOffset(music.getLyricOffset() + 100);
        return true;
    }

    private static void saveLyricOffset(int musicId, int offset) {
        MusicManager.getInstance().updateLyricOffset(musicId, offset);
    }

    /**
     * The mutator's boolean result decides whether the refresh, event and save happen; if the
     * current music is not valid, only a toast is shown and the mutator is never called.
     */
    private void adjustOffset(Callback<Music> adjustment) {
        Music currentMusic = AudioController.getInstance().getCurrentMusic();
        if (!currentMusic.isValid()) {
            ToastUtil.show(activity, R.string.no_music_playing);
        } else if (adjustment.onResult(currentMusic)) {
            updateTitle(currentMusic.getLyricOffset());
            AudioController.getInstance().postToListeners(new LyricEvent(currentMusic));
            // Id and offset are copied into final locals, so the delayed save writes the value as
            // of this call.
            int musicId = currentMusic.getId();
            int offset = currentMusic.getLyricOffset();
            // Repeated adjustments within the delay are stored only once
            DelayHandler.post("lyric_offset_" + musicId, () -> saveLyricOffset(musicId, offset), 1500L);
        }
    }

    private void updateTitle(int offset) {
        if (titleView != null) {
            // Worked cases: offset -300 gives "label : -0.3s", 1500 gives "label : +1.5s", and 0
            // shows the normal label; the plus is added by hand because only negative floats print
            // a sign.
            titleView.setText(offset == 0 ? progressLabel + " : " + normalLabel : offset < 0 ? progressLabel + " : " + (((float) offset) / 1000.0f) + "s" : progressLabel + " : +" + (((float) offset) / 1000.0f) + "s");
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_lyric_adjust, null);
        progressLabel = activity.getString(R.string.lrc_progress);
        normalLabel = activity.getString(R.string.lrc_time_normal);
        titleView = view.findViewById(R.id.lyric_adjust_title);
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Back and forward use touch listeners instead of clicks, so holding one calls
        // onFastForward every 100 ms and steps the offset repeatedly.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchHelper(100L, this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchHelper(100L, this));
        // Shows the current song's offset at once instead of waiting for a song change.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        return view;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        updateTitle(music.getLyricOffset());
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("dialogLyricButton".equals(tag)) {
            AppCompatTextView textView = (AppCompatTextView) view;
            // Index 1 of getCompoundDrawables is the top drawable; it gets the same tint as the
            // text.
            DrawableCompat.setTint(textView.getCompoundDrawables()[1], theme.getDialogTextColor());
            textView.setTextColor(theme.getDialogTextColor());
            ViewUtil.setBackground(textView, DrawableUtil.createPressedDrawable(0, theme.getRippleColor()));
            return true;
        } else if (!"dialogButton".equals(tag)) {
            return super.applyAttr(theme, tag, view);
        } else {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getDialogTextColor());
                ViewUtil.setBackground(textView, DrawableUtil.createPressedDrawable(0, theme.getRippleColor()));
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Undo and close are plain clicks, while back and forward arrive through onFastForward.
        if (view.getId() == R.id.lrc_time_undo) {
            adjustOffset(LyricAdjustDialog::resetOffset);
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onFastForward(View view) {
        if (view.getId() == R.id.lrc_time_back) {
            adjustOffset(LyricAdjustDialog::decreaseOffset);
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustOffset(LyricAdjustDialog::increaseOffset);
        }
    }
}
