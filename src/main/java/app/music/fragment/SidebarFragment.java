/*
 * Fills the navigation drawer: menu entries that launch activities, show the sleep timer dialog,
 * switch to shuffle or exit the app, and status views for track, album and artist counts, sleep
 * timer text, the current song's art, the play-mode icon and an equalizer label. initViews
 * registers the fragment with SleepTimer, the MainActivity drawer and MainThreadDispatcher, and
 * onDestroyView removes all three. Counts are computed on BackgroundExecutor and posted to the UI
 * thread on every onStart and music list change. Events posted to the fragment toggle the
 * hidden-folders entry.
 */
package app.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import audio.free.music.equalizer.musicplayer.R;

import app.dialog.SleepTimerDialog;
import app.music.util.AdManager;
import app.music.util.MusicPreferences;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;
import app.player.AudioController;
import app.player.MusicFilter;
import player.SleepTimer;
import app.theme.BaseTheme;
import util.ViewUtil;
import effect.AudioEffectManager;
import event.EffectGroupEvent;
import event.HiddenFoldersChangedEvent;
import skin.SkinTheme;
import base.BaseFragment;
import ads.AdLoaderManager;
import app.mainthread.MainThreadDispatcher;
import task.AppExitTask;
import mode.PlayMode;
import mode.PlayModeUtil;
import app.image.AlbumArtLoader;
import bus.Subscribe;

import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.activity.ActivityRateMusic;
import com.prisario.music.activity.ActivityRingtoneCutter;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.video.activity.VideoMainActivity;
import com.lb.library.AndroidUtil;

public class SidebarFragment extends BaseFragment
        implements View.OnClickListener, SleepTimer.Listener, DrawerLayout.DrawerListener {

    private ImageView shuffleView;
    private ImageView albumView;
    private TextView sleepTimeView;
    private AppWallSidebarAnimLayout giftAnimLayout;
    private DrawerLayout drawerLayout;
    private TextView trackCountView;
    private TextView albumCountView;
    private TextView artistCountView;
    private TextView equalizerTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onMusicChanged(Music newMusic) {
        AlbumArtLoader.loadMusic(albumView, newMusic, R.drawable.bg_recent_play);
    }

    @Override
    public void onPlaylistChanged() {
        PlayMode<Music> playMode = AudioController.getInstance().getPlayMode();
        // The icon is resolved from the play mode's current state by PlayModeUtil, so it follows
        // any mode change reported here.
        shuffleView.setImageResource(PlayModeUtil.getIconRes(playMode));
    }

    @Override
    public void onListChanged() {
        // Keeps the base class handling and adds a recount of tracks, albums and artists.
        super.onListChanged();
        refreshCounts();
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        shuffleView = (ImageView) view.findViewById(R.id.slidingmenu_shuffle_image);
        view.findViewById(R.id.slidingmenu_library).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_queue).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_video).setOnClickListener(this);
        view.findViewById(R.id.scan_library).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_ringtone_cutter).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_widget).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_top_rated).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_drive_mode).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_shuffle).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_theme).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_setting).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_sleep).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_hidden_folders).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_giftwall).setOnClickListener(this);
        view.findViewById(R.id.slidingmenu_quit).setOnClickListener(this);
        trackCountView = (TextView) view.findViewById(R.id.sliding_track_count);
        albumCountView = (TextView) view.findViewById(R.id.sliding_album_count);
        artistCountView = (TextView) view.findViewById(R.id.sliding_artist_count);
        albumView = (ImageView) view.findViewById(R.id.slidingmenu_album);
        sleepTimeView = (TextView) view.findViewById(R.id.menu_sleep_time);
        SleepTimer.getInstance().addListener(this);
        // Pushes the timer's current status right after registering, so the label is correct
        // before the first timer callback.
        onSleepTimerUpdate(SleepTimer.getInstance().getStatus(), SleepTimer.getInstance().getRemaining());
        giftAnimLayout = (AppWallSidebarAnimLayout) view.findViewById(R.id.slidingmenu_gift_anim);
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        drawerLayout = ((MainActivity) activity).getDrawerLayout();
        drawerLayout.addDrawerListener(this);
        equalizerTipView = (TextView) view.findViewById(R.id.sliding_menu_equalizer_tips);
        onPlaylistChanged();
        boolean isHiddenFoldersVisible = MusicPreferences.getInstance().getBoolean("show_hidden_folders", true);
        // Reuses the onPostEvent path to apply the stored visibility; the entry is shown when the
        // preference has never been stored.
        onPostEvent(new HiddenFoldersChangedEvent(isHiddenFoldersVisible));
        // Feeds a synthetic EQUALIZER_ENABLED event through the subscriber so the equalizer label
        // is filled once before any real event arrives.
        onEffectGroupChanged(new EffectGroupEvent(EffectGroupEvent.EQUALIZER_ENABLED));
        // Paired with the unregister call at the start of onDestroyView.
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            // This tag gets the theme's drawable rather than a plain color.
            ViewUtil.setBackground(view,
                    ((BaseTheme) theme).getDrawable());
            return true;
        }
        return super.applyAttr(theme, tag, view);
    }

    @Override
    public void onSleepTimerUpdate(int state, long value) {
        // State 0 shows the remaining value formatted by MusicFilter.formatTime, state 1 shows
        // which end action will run, and state 2 clears the label; any other state leaves the text
        // unchanged.
        if (state == 0) {
            sleepTimeView.setText(MusicFilter.formatTime(value));
        } else if (state == 1) {
            // A stored after-timer operation of 0 picks the stop text, and any other value picks
            // the exit text.
            int resId = MusicPreferences.getInstance().getAfterTimerOperation() == 0
                    ? R.string.sleep_end_stop
                    : R.string.sleep_end_exit;
            sleepTimeView.setText(resId);
        } else if (state == 2) {
            sleepTimeView.setText("");
        }
    }

    private void refreshCounts() {
        // The three MusicManager queries run on BackgroundExecutor, and only their sizes are
        // carried to the UI thread as effectively final locals.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int trackCount = MusicManager.getInstance().getMusicList(-1).size();
                int albumCount = MusicManager.getInstance().getMusicSets(-5).size();
                int artistCount = MusicManager.getInstance().getMusicSets(-4).size();
                // The destroyed check runs on the background thread before posting, so no UI
                // update is queued once the activity is gone.
                if (!activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            trackCountView.setText(String.valueOf(trackCount));
                            albumCountView.setText(String.valueOf(albumCount));
                            artistCountView.setText(String.valueOf(artistCount));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slidingmenu_library:
                ((MainActivity) activity).showLibrary();
                break;
            case R.id.slidingmenu_queue:
                // The play queue opens from the callback that showFeaturesInterstitialThen runs,
                // not directly.
                AdManager.showFeaturesInterstitialThen(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        ActivityPlayQueue.start(activity);
                    }
                });
                break;
            case R.id.slidingmenu_video:
                VideoMainActivity.start(activity);
                break;
            case R.id.scan_library:
                ScanMusicActivity.start(activity, true);
                break;
            case R.id.slidingmenu_top_rated:
                AndroidUtil.start(activity, ActivityRateMusic.class);
                break;
            case R.id.slidingmenu_ringtone_cutter:
                AndroidUtil.start(activity, ActivityRingtoneCutter.class);
                break;
            case R.id.slidingmenu_widget:
                AndroidUtil.start(activity, ActivityWidget.class);
                break;
            case R.id.slidingmenu_drive_mode:
                ActivityDriveMode.start(activity);
                break;
            case R.id.slidingmenu_shuffle:
                // Each tap installs a freshly created shuffle mode, whatever mode was active.
                PlayMode<Music> playMode = PlayModeUtil.createShuffleMode();
                AudioController.getInstance().setPlayMode(playMode);
                // When nothing plays yet, the whole library is shuffled and played.
                if (!AudioController.getInstance().isPlaying()) {
                    AudioController.getInstance().playMusicSet(MusicSet.allSongs(), null);
                }
                break;
            case R.id.slidingmenu_setting:
                AndroidUtil.start(activity, ActivitySetting.class);
                break;
            case R.id.slidingmenu_theme:
                AndroidUtil.start(activity, ActivityTheme.class);
                break;
            case R.id.slidingmenu_sleep:
                // The dialog is shown on the host fragment manager with a null tag.
                SleepTimerDialog.newInstance().show(getHostFragmentManager(),
                        null);
                break;
            case R.id.slidingmenu_hidden_folders:
                AdManager.showFeaturesInterstitialThen(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        ActivityHiddenFolders.start(activity);
                    }
                });
                break;
            case R.id.slidingmenu_equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.id.slidingmenu_giftwall:
                AdLoaderManager.getInstance().openGiftWall(getContext());
                break;
            case R.id.slidingmenu_quit:
                // The exit task runs from the interstitial callback; this case then reaches the
                // empty default.
                AdManager.showInterstitialThen(activity, new Runnable() {
                    @Override
                    public void run() {
                        new AppExitTask().execute();
                    }
                });
            default:
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the three registrations from initViews before the base class tears down the view.
        MainThreadDispatcher.getInstance().unregister(this);
        drawerLayout.removeDrawerListener(this);
        SleepTimer.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEffectGroupChanged(EffectGroupEvent event) {
        // Acts on an event covering all groups or any of these five flags; other events leave the
        // label untouched.
        if (event.isAll()
                || event.hasAny(EffectGroupEvent.EQUALIZER_ENABLED | EffectGroupEvent.BASS_ENABLED | EffectGroupEvent.PRESET_CHANGED | EffectGroupEvent.EFFECT_CHANGED | EffectGroupEvent.BAND_CHANGED)) {
            boolean eqOn = AudioEffectManager.getInstance().isEqualizerEnabled();
            boolean bassOn = AudioEffectManager.getInstance().isBassEnabled();

            // The label names the current equalizer effect only when isEqualizerEnabled and
            // isBassEnabled are both true; otherwise it is blank.
            if (eqOn && bassOn) {
                EqualizerEffect equalizerEffect = AudioEffectManager.getInstance().getEqualizerEffect();
                equalizerTipView.setText(equalizerEffect.getName(activity));
            } else {
                equalizerTipView.setText("");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recounts on every start, so counts stay current after returning from activities opened
        // from this menu.
        refreshCounts();
    }

    @Override
    public void onDrawerSlide(View view, float offset) {
    }

    @Override
    public void onDrawerOpened(View view) {
        // giftAnimLayout stays null if the layout has no slidingmenu_gift_anim view, so b() is
        // called only when it was found.
        if (giftAnimLayout != null) {
            giftAnimLayout.b();
        }
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onPostEvent(Object event) {
        super.onPostEvent(event);
        // rootView is checked because initViews posts this event itself; an event with isShown()
        // false hides the hidden-folders entry.
        if (event instanceof HiddenFoldersChangedEvent && rootView != null) {
            ViewUtil.setHidden(rootView.findViewById(R.id.slidingmenu_hidden_folders),
                    !((HiddenFoldersChangedEvent) event).isShown());
        }
    }
}
