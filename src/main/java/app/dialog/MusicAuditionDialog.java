/*
 * Plays a preview of a single song inside a dialog, with a play/pause button, a seek bar and an
 * elapsed-time label. The preview player is created and prepared with the view, loops, and is
 * paused on stop and released on dismiss. While its view exists, the dialog listens to
 * AudioController. It pauses the preview when AudioController reports an interruption, and stops
 * main playback whenever the preview starts. A seeking flag keeps player position updates from
 * moving the bar while the user drags it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.DrawableUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import skin.SkinTheme;
import skin.ThemeManager;

import app.player.AudioController;
import app.player.MusicFilter;

import app.audition.AuditionPlayer;

import base.ActivityHost;
import base.BaseDialogFragment;

public class MusicAuditionDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener, AuditionPlayer.Listener, View.OnClickListener, ActivityHost {
    private Music music;
    private AuditionPlayer player;
    private ImageView playButton;
    private SeekBar progressBar;
    private TextView currTimeText;
    private boolean isSeeking;

    public static MusicAuditionDialog newInstance(Music music) {
        MusicAuditionDialog dialog = new MusicAuditionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
        }
        View view = inflater.inflate(R.layout.dialog_music_audition, container, false);
        ((TextView) view.findViewById(R.id.dialog_music_title)).setText(music.getTitle());
        ((TextView) view.findViewById(R.id.dialog_music_total_time)).setText(MusicFilter.formatTime(music.getDuration()));
        currTimeText = view.findViewById(R.id.dialog_music_curr_time);
        currTimeText.setText(MusicFilter.formatTime(0L));
        playButton = view.findViewById(R.id.dialog_music_play);
        playButton.setOnClickListener(this);
        progressBar = view.findViewById(R.id.dialog_music_progress);
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(!ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0x33ffffff : 0x33000000, accentColor, 8));
        progressBar.setThumbColor(accentColor);
        progressBar.setOnSeekBarChangeListener(this);
        // The bar's range is the song duration, so progress values are passed straight to seekTo
        // and formatTime.
        progressBar.setMax(music.getDuration());

        player = new AuditionPlayer(music);
        player.setListener(this);
        // Integer.MAX_VALUE as the loop count keeps the preview repeating.
        player.setLoopCount(Integer.MAX_VALUE);
        player.prepare();

        AudioController.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener in onCreateView, so AudioController holds no reference after
        // the view is gone.
        AudioController.getInstance().removeListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Release happens on dismiss, not on stop, so a stopped dialog can resume from its paused
        // player.
        player.release();
    }

    @Override
    public void onStop() {
        player.pause();
        super.onStop();
    }

    @Override
    public void onInterrupted(boolean interrupted) {
        if (interrupted && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currTimeText.setText(MusicFilter.formatTime(progress));
        // Only user moves seek the player. Programmatic updates just refresh the time label.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
    }

    @Override
    public void onMusicChanged(Music playMusic) {

    }

    @Override
    public void onPlayStateChanged(boolean played) {
        playButton.setSelected(played);
        // Starting the preview stops main playback, so the two never play at once.
        if (played) {
            AudioController.getInstance().stopPlayback();
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onBuffering(int percent) {

    }

    /**
     * Skipped while the user drags the bar. Otherwise the player's position would pull the thumb
     * away from the finger.
     */
    @Override
    public void onPositionChanged(int position) {
        if (!isSeeking) {
            progressBar.setProgressInner(position);
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    @Override
    public void onPostEvent(Object e) {

    }

    @Override
    public void onThemeChanged(SkinTheme skin) {

    }
}
