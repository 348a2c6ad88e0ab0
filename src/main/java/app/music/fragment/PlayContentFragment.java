/*
 * Drives the now-playing screen: it shows the current track's title, artist, times and progress,
 * and hosts transport, mode, favorite, tempo and effect buttons plus a ViewFlipper whose pages are
 * managed through LyricPagerPresenter. initViews finds and wires every view, restores the flipper
 * page, pulls play mode, play state, list and effect state once, and registers with
 * EffectGroupRegistry and MainThreadDispatcher; onDestroyView unregisters both. The overridden
 * callbacks (onMusicChanged, updateProgress, onStateChanged, onPostEvent, onPlaylistChanged) push
 * player changes into the views. onClick and the seek-bar listener send user actions back to
 * AudioController. currentMusic, set in onMusicChanged, gates progress display and the favorite
 * and artist actions, while savedFlipperChild remembers the page to return to when the visualizer
 * is switched off.
 */
package app.music.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import base.BaseFragment;

import bus.Subscribe;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.entity.TempoEffect;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.MusicUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import app.dialog.PlayingQueueMenuDialog;
import app.dialog.TempoDialog;

import app.mainthread.MainThreadDispatcher;

import effect.AudioEffectManager;

import event.EffectGroupEvent;
import event.EqualizerEvent;
import event.MusicUpdateEvent;

import lyric.LyricEvent;

import mode.PlayMode;
import mode.PlayModeUtil;

import app.equalizer.panel.LyricPagerPresenter;

import app.player.AudioController;
import app.player.MusicFilter;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;

import sound.EffectGroupRegistry;

import app.music.util.FavoriteManager;
import app.music.util.MusicPreferences;
import app.music.util.ThemeConfigFactory;
import dialog.AlertDialogs;
import permission.PermissionRequest;
import permission.PermissionUtil;
import visualizer.VisualizerManager;
import util.TimeUtil;

/**
 * One instance is the click listener for every button, the seek-bar listener and an effect-group
 * listener, so onClick tells views apart only by their id.
 */
public class PlayContentFragment extends BaseFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, 
                   EffectGroupRegistry.EffectGroupListener {

    private TextView titleText;
    private TextView artistText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private ImageView playPauseButton;
    private ImageView loopModeButton;
    private ImageView randomModeButton;
    private ImageView favoriteButton;
    private ImageView tempoButton;
    private ImageView visualizerButton;
    private ImageView soundEffectButton;

    private ViewFlipper contentFlipper;
    private LyricPagerPresenter lyricPager;
    /**
     * Track last passed to onMusicChanged; null until then. An id of -1 disables the progress bar,
     * and favoriting needs an id above zero.
     */
    private Music currentMusic;
    // Flipper page shown before switching to the visualizer page
    private int savedFlipperChild;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content_3;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        tempoButton = view.findViewById(R.id.music_play_tempo);
        tempoButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.music_play_title);
        artistText = view.findViewById(R.id.music_play_artist);
        artistText.setOnClickListener(this);
        currentTimeText = view.findViewById(R.id.music_play_curr_time);
        totalTimeText = view.findViewById(R.id.music_play_total_time);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        favoriteButton = view.findViewById(R.id.music_play_favorite);
        randomModeButton = view.findViewById(R.id.control_mode_random);
        loopModeButton = view.findViewById(R.id.control_mode_loop);
        loopModeButton.setOnClickListener(this);
        randomModeButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        visualizerButton = view.findViewById(R.id.music_play_visualizer_icon);
        visualizerButton.setOnClickListener(this);
        soundEffectButton = view.findViewById(R.id.music_play_sound_effect);
        soundEffectButton.setOnClickListener(this);
        view.findViewById(R.id.music_play_sound_effect).setOnClickListener(this);
        view.findViewById(R.id.music_play_back).setOnClickListener(this);
        view.findViewById(R.id.music_play_list).setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        // Forward and backward buttons appear only when the "show_forward_backward" preference is
        // true (default false); otherwise they are hidden, so their onClick branches cannot fire.
        if (MusicPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            ImageView forwardButton = view.findViewById(R.id.control_forward);
            forwardButton.setImageResource(MusicFilter.getForwardIcon());
            forwardButton.setOnClickListener(this);
            ImageView backwardButton = view.findViewById(R.id.control_backward);
            backwardButton.setImageResource(MusicFilter.getBackwardIcon());
            backwardButton.setOnClickListener(this);
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        favoriteButton.setOnClickListener(this);
        view.findViewById(R.id.music_play_more).setOnClickListener(this);
        view.findViewById(R.id.music_play_equalizer).setOnClickListener(this);
        contentFlipper = view.findViewById(R.id.music_play_flipper);
        // Built only after the flipper and visualizer button are found, since it takes both; it
        // must exist before the sync calls below, several of which use lyricPager without a null
        // check.
        lyricPager = new LyricPagerPresenter(activity, contentFlipper, visualizerButton);
        // Page index 2 is the visualizer, so its button is selected, and index 1 turns on the
        // large lyric. savedFlipperChild is not saved, so after restoring onto page 2 it holds 0
        // and switching the visualizer off shows page 0.
        if (savedInstanceState != null) {
            int displayedChild = savedInstanceState.getInt("displayedChild", 0);
            contentFlipper.setDisplayedChild(displayedChild);
            visualizerButton.setSelected(displayedChild == 2);
            if (lyricPager != null)
                lyricPager.setLargeLyricShown(displayedChild == 1);
        }
        // One-time pull of current player state into the views, reusing the same handlers that
        // later receive change notifications.
        onPlaylistChanged();
        onStateChanged(AudioController.getInstance().isPlaying());
        onListChanged();
        EffectGroupRegistry.register(this);
        // Feeds the initial effect state through the same handler the registry calls, so the
        // sound-effect and tempo buttons start out matching AudioEffectManager.
        onEffectGroupChanged(new EffectGroupEvent(EffectGroupEvent.TYPE_ALL));
        // Paired with the unregister in onDestroyView, before the view is torn down.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onPlaylistChanged() {
        PlayMode<Music> playMode = AudioController.getInstance().getPlayMode();
        randomModeButton.setImageResource(PlayModeUtil.getRandomIcon(playMode));
        // The random button is selected only when the order type is 0; the loop button is always
        // drawn selected, and only its icon changes with the mode.
        randomModeButton.setSelected(playMode.getOrderType() == 0);
        loopModeButton.setImageResource(PlayModeUtil.getLoopIcon(playMode));
        loopModeButton.setSelected(true);
        lyricPager.onPlayModeChanged();
    }

    @Override
    public void updateProgress(int progress) {
        // Time is shown only for a real track (not null, id not -1). While the user presses the
        // bar, playback position does not move it, so a drag in progress is not overwritten; the
        // text still updates.
        if (currentMusic != null && currentMusic.getId() != -1) {
            if (!progressBar.isPressed()) {
                progressBar.setProgress(progress);
            }
            currentTimeText.setText(TimeUtil.formatDuration(progress));
        }
        // The lyric pager receives the time even when no real track is set.
        lyricPager.setCurrentTime(progress);
    }

    @Override
    public void onStateChanged(boolean playing) {
        playPauseButton.setSelected(playing);
        // Guarded because this can run before lyricPager exists if the host calls it early; the
        // play/pause selected state also picks the state drawable set in applyTheme.
        if (lyricPager != null)
            lyricPager.setVisible(playing);
    }

    @Override
    public void onPostEvent(Object object) {
        if (object instanceof MusicUpdateEvent) {
            Music music = ((MusicUpdateEvent) object).getMusic();
            // Only an update for the track on screen changes the bar maximum and total time, so
            // the duration shown follows later changes to that track's metadata.
            if (MusicUtil.isEqual(music, currentMusic)) {
                progressBar.setMax(music.getDuration());
                totalTimeText.setText(TimeUtil.formatDuration(music.getDuration()));
            }
        } else if (object instanceof EqualizerEvent) {
            onEffectChanged((EqualizerEvent) object);
        } else if (object instanceof LyricEvent) {
            lyricPager.updateTimeOffset(((LyricEvent) object).getMusic());
        }
    }

    /**
     * Equalizer events only change lyric display settings here; they are passed straight to the
     * lyric pager.
     */
    public void onEffectChanged(EqualizerEvent event) {
        lyricPager.onLyricSettingChanged(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_play_back) {
            onBackPressed();
        } else if (id == R.id.music_play_equalizer) {
            AndroidUtil.start(activity, ActivityEqualizer.class);
        } else if (id == R.id.music_play_visualizer_icon) {
            // Selecting saves the current page unless page 2 is already shown, then shows page 2;
            // deselecting goes back to the saved page. Example: on page 1, select saves 1 and
            // shows 2; deselect shows 1 again.
            v.setSelected(!v.isSelected());
            // page 2 of the flipper is the visualizer
            if (v.isSelected()) {
                if (contentFlipper.getDisplayedChild() != 2) {
                    savedFlipperChild = contentFlipper.getDisplayedChild();
                    contentFlipper.setDisplayedChild(2);
                }
                // The page draws the Visualizer's capture, which needs the record-audio permission.
                if (!PermissionUtil.hasPermissions(activity, VisualizerManager.PERMISSIONS)) {
                    AlertDialogs.AlertDialogBuilder config = ThemeConfigFactory.createDefaultConfig(activity);
                    config.message = getString(R.string.permission_record_audio_ask);
                    PermissionUtil.request(new PermissionRequest.PermissionRequestBuilder(activity, MusicPlayActivity.REQUEST_RECORD_AUDIO, VisualizerManager.PERMISSIONS).setDialog(config).build());
                }
            } else {
                contentFlipper.setDisplayedChild(savedFlipperChild);
            }
            // The large-lyric flag is recomputed from the page finally shown, so it turns off on
            // page 2 and returns when going back to page 1.
            if (lyricPager != null)
                lyricPager.setLargeLyricShown(contentFlipper.getDisplayedChild() == 1);
        } else if (id == R.id.music_play_sound_effect) {
            AndroidUtil.start(activity, ActivityEffectGroup.class);
        } else if (id == R.id.music_play_list) {
            ActivityPlayQueue.start(activity);
        } else if (id == R.id.control_mode_loop) {
            // Both mode buttons only ask PlayModeUtil for the next mode; their icons change when
            // onPlaylistChanged runs.
            AudioController.getInstance().setPlayMode(PlayModeUtil.nextLoopMode());
        } else if (id == R.id.control_mode_random) {
            AudioController.getInstance().setPlayMode(PlayModeUtil.nextRandomMode());
        } else if (id == R.id.control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.music_play_favorite) {
            // Only tracks with an id above zero can be favorited; otherwise a list-empty toast is
            // shown and nothing changes.
            if (currentMusic != null && currentMusic.getId() > 0) {
                FavoriteManager.getInstance().playAnimation(favoriteButton);
                AudioController.getInstance().toggleFavorite(currentMusic);
            } else {
                ToastUtil.show(activity, R.string.list_is_empty);
            }
        } else if (id == R.id.music_play_more) {
            // The menu needs a non-empty queue and is built from AudioController's current music,
            // not from the currentMusic field.
            if (AudioController.getInstance().getListSize() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                PlayingQueueMenuDialog.newInstance(AudioController.getInstance().getCurrentMusic())
                        .show(getHostFragmentManager(), null);
            }
        } else if (id == R.id.music_play_tempo) {
            new TempoDialog().show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.music_play_artist) {
            // Copied to a local so the background task keeps this track even if currentMusic
            // changes before it runs.
            Music music = currentMusic;
            if (music != null && music.hasArtist()) {
                BackgroundExecutor.execute(() -> openAlbumOfMusic(music));
            }
        } else if (id == R.id.control_backward) {
            AudioController.getInstance().seekBy(MusicFilter.getBackwardSeekStep(), false);
        } else if (id == R.id.control_forward) {
            AudioController.getInstance().seekBy(MusicFilter.getForwardSeekStep(), false);
        }
    }

    private void openAlbumOfMusic(Music music) {
        // Runs on the BackgroundExecutor thread for the lookup; only opening the album screen is
        // posted back to the UI thread.
        MusicSet set = MusicManager.getInstance().getMusicSet(-4, music.getArtist());
        activity.runOnUiThread(() -> openAlbum(set));
    }

    private void openAlbum(MusicSet set) {
        ActivityAlbumMusic.start(activity, set, false);
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // The applier is called per skinned view with its tag; it returns true when it styled the
        // view and false for any tag it does not know.
        ThemeManager.getInstance().applyTheme(rootView, new ThemeApplier() {
            @Override
            public boolean applyAttr(SkinTheme theme, Object skinItem, View view) {
                if ("seekBar".equals(skinItem)) {
                    // The progress drawable uses an 8 dp corner radius converted to pixels, with
                    // the theme color for both progress and thumb.
                    int radius = DensityUtil.dp2px(activity, 8.0f);
                    ((SeekBar) view).setProgressDrawable(
                        DrawableUtil.createProgressDrawable(0x33ffffff, theme.getThemeColor(), radius));
                    ((SeekBar) view).setThumbColor(theme.getThemeColor());
                } else {
                    if ("modeButton".equals(skinItem)) {
                        // Mode buttons get a two-state tint, so the selected state set in
                        // onPlaylistChanged is what makes them stand out.
                        ImageViewCompat.setImageTintList((ImageView) view, 
                            ColorUtil.createSelectedStateList(0x80ffffff, Color.WHITE));
                    } else if ("playPauseBackground".equals(skinItem)) {
                        ViewUtil.setBackground(view, 
                            ColorUtil.createStateDrawable(theme.getThemeColor(), theme.getSelectedColor()));
                    } else if ("playFavorite".equals(skinItem)) {
                        ((ImageView) view).setImageDrawable(
                            ColorUtil.createSelectedDrawable(activity, 
                                new int[]{R.drawable.vector_favorite, 
                                          R.drawable.vector_favorite_select}));
                    } else {
                        // Tempo and sound-effect buttons are white when unselected and
                        // theme-colored when selected, matching the selected state set by
                        // onTempoOffsetChanged and onEffectGroupChanged.
                        if (!"tempoButton".equals(skinItem) && !"soundEffect".equals(skinItem)) {
                            if ("whiteImage".equals(skinItem)) {
                                ((ImageView) view).setColorFilter(
                                    new LightingColorFilter(Color.WHITE, 1));
                            } else if ("LyricView".equals(skinItem)) {
                                ((LyricView) view).setCurrentTextColor(theme.getThemeColor());
                                ((LyricView) view).setNormalTextColor(Color.WHITE);
                            } else {
                                // Unrecognised tags are left unstyled by this applier.
                                return false;
                            }
                        } else {
                            ImageViewCompat.setImageTintList((ImageView) view, 
                                ColorUtil.createSelectedStateList(Color.WHITE, theme.getThemeColor()));
                        }
                    }
                }
                return true;
            }
        });
        // The lyric pager themes its own views after the fragment's skin items are done.
        lyricPager.applyTheme(theme);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from updateProgress report fromUser false, so
        // they never seek. A drag seeks at every step, not just on release.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After release the bar and time are reset from the player's actual position, in case it
        // differs from where the thumb was left.
        updateProgress(AudioController.getInstance().getPlayPosition());
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        currentMusic = music;
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        totalTimeText.setText(TimeUtil.formatDuration(music.getDuration()));
        progressBar.setMax(music.getDuration());
        // An id of -1 means there is nothing to seek, so the bar is reset to 0 and disabled and
        // the current time reads zero.
        if (music.getId() != -1) {
            progressBar.setEnabled(true);
        } else {
            progressBar.setProgressInner(0);
            progressBar.setEnabled(false);
            currentTimeText.setText(TimeUtil.formatDuration(0L));
        }
        // The favorite icon is a selected-state drawable from applyTheme, so the selected flag
        // chooses the filled or outline image.
        favoriteButton.setSelected(music.isFavorite());
        lyricPager.onMusicChanged(music);
    }

    @Override
    public void onListChanged() {
        lyricPager.refreshMusicList();
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before super so no dispatched event reaches views that are being
        // destroyed.
        MainThreadDispatcher.getInstance().unregister(this);
        EffectGroupRegistry.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs position when the screen returns, and tells the lyric pager it is resumed;
        // onPause clears that flag again.
        updateProgress(AudioController.getInstance().getPlayPosition());
        if (lyricPager != null)
            lyricPager.setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lyricPager != null)
            lyricPager.setResumed(false);
    }

    @Override
    public void onTempoOffsetChanged(boolean enabled, float speed, float pitch) {
        // Selected only when effects are enabled and speed or pitch differs from 0.5. Example:
        // enabled, 0.5 and 0.5 gives unselected; enabled with speed 0.6 gives selected; disabled
        // is always unselected.
        if (tempoButton != null)
            tempoButton.setSelected(enabled && (speed != 0.5f || pitch != 0.5f));
    }

    @Subscribe
    public void onEffectGroupChanged(EffectGroupEvent event) {
        // Enabled-state changes update the sound-effect button; they and tempo changes the tempo
        // button.
        if (event.isEnabledChanged()) {
            soundEffectButton.setSelected(AudioEffectManager.getInstance().isEffectsEnabled());
        }
        if (event.isEnabledChanged() || event.isTempoChanged()) {
            // Tempo and pitch are read fresh from AudioEffectManager instead of from the event.
            TempoEffect tempo = AudioEffectManager.getInstance().getTempoEffect();
            onTempoOffsetChanged(AudioEffectManager.getInstance().isEffectsEnabled(), tempo.getTempo(), tempo.getPitch());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page index under the key initViews reads back when restoring.
        outState.putInt("displayedChild", contentFlipper.getDisplayedChild());
    }
}
