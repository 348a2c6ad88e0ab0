/*
 * Coordinates playback as one shared instance: it owns the play queue, the PlayerEngine and the
 * registered ActivityHost screens, and turns track requests into a queue change followed by a
 * playMusic call. Queue operations return a QueueResult, which handleResult spreads to the saved
 * queue, screens, widget, notification and system broadcasts. Many methods do their queue work on
 * the main thread and re-post themselves through EventBus when called from another thread, while
 * song sets load on ThreadManager or BackgroundExecutor. The engine reports back through the
 * PlaybackListener methods, and play() waits until the startup restore by PlaybackLoader and
 * LastPlayRestorer sets ready.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import audio.free.music.equalizer.musicplayer.R;

import app.music.util.MusicPreferences;
import app.music.util.MusicSetHelper;

import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import app.util.AppContext;
import common.AppOpsChecker;
import util.Callback;
import util.EventBus;
import app.util.ListUtils;
import common.Logger;
import util.MusicUtil;
import app.util.MusicUtils;
import util.ToastUtil;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.widget.BaseAppWidget;

import event.ConfigChangedEvent;
import effect.AudioEffectManager;
import queue.QueueEvent;

import task.DelayHandler;
import app.thread.ThreadManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import base.ActivityHost;

import recorder.PlayRecorder;
import player.SleepTimer;

import engine.PlaybackListener;
import engine.PlaybackResult;
import engine.PlayerEngine;

import mode.PlayMode;
import mode.PlayModeUtil;

public class AudioController implements PlaybackListener {
    /**
     * Tag shared by the delayed next-track and retry tasks posted from onCompleted;
     * resetPendingState removes every task under it, so a user action cancels a pending
     * auto-advance.
     */
    private static final String PLAY_NEXT_TAG = "TAG_PLAY_NEXT";
    private static final int PLAY_NEXT_DELAY_MS = 2000;
    private static final int PLAY_DELAY_MS = 1000;
    /**
     * Delay in milliseconds before the widget refresh posted under the "updateWidget" tag, so the
     * refresh runs after the current main-thread work instead of inline.
     */
    private static final int WIDGET_UPDATE_DELAY = 50;
    private static final String TAG = "AudioController";

    /**
     * Single instance created lazily by getInstance; it keeps the Context obtained from AppContext
     * for toasts, broadcasts and service commands.
     */
    @SuppressLint("StaticFieldLeak")
    private static AudioController instance;

    /**
     * Screens told about list, song, state, session and event changes; addListener keeps entries
     * unique, and the notify methods iterate it only on the main thread.
     */
    private final List<ActivityHost> listeners;
    private final Context context;

    /**
     * Set when playPrevious actually moves the cursor, so a failed track met while skipping
     * backwards is retried by moving back again instead of forward; most other track changes and
     * any track that completes without failing clear it.
     */
    private boolean previousArmed;
    /**
     * Package-private so LastPlayRestorer can fill the queue on startup; its listener is the
     * active PlayMode.
     */
    final AudioPlayerQueue<Music> playlist;
    /**
     * Cleared by handleResult whenever the queue itself changes.
     */
    private final PlayHistory history;
    /**
     * Set by armSleepTimer: the next onCompleted then finishes the SleepTimer instead of
     * advancing. resetPendingState disarms it with a cancel and a toast, so a manual track change,
     * play, pause or stop drops it.
     */
    private boolean sleepArmed;

    /**
     * Engine that plays the current Music; its callbacks come back through the PlaybackListener
     * methods below.
     */
    final PlayerEngine player;
    private final PlayStatistics stats;

    /**
     * Records a play() that arrived before ready; LastPlayRestorer replays it once the restore
     * finishes, and resetPendingState drops it, so a pause issued in between wins.
     */
    boolean playPending;

    /**
     * Becomes true only at the end of LastPlayRestorer.run, after the restored queue is in place;
     * until then play() defers.
     */
    boolean ready;

    /**
     * Target of playAfterDelay; pause and pauseWithoutSlide remove it from EventBus so a scheduled
     * start cannot undo a pause.
     */
    private final Runnable deferredPlay = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    /**
     * Builds the queue with MusicComparator and registers this object as the engine's listener
     * before any playback; restoring the last session is started by getInstance, not here.
     */
    private AudioController() {
        listeners = new LinkedList<>();
        playlist = new AudioPlayerQueue<>(new MusicComparator());
        player = new PlayerEngine();
        player.setListener(this);
        context = AppContext.getInstance().getContext();
        history = new PlayHistory();
        stats = new PlayStatistics();
    }

    /**
     * Falls back to the default music set at index 0 when the queue is empty, so next, previous
     * and play have something to act on. The set is loaded synchronously on the calling thread.
     */
    private void ensureQueueLoaded() {
        if (playlist.size() == 0) {
            setMusicList(loadMusicList(null), 0);
        }
    }

    /**
     * 加载歌曲集中的歌曲，为空时使用默认歌曲集
     */
    final List<Music> loadMusicList(MusicSet musicSet) {
        if (musicSet == null) {
            musicSet = MusicSetHelper.getDefaultMusicSet(context);
        }
        return MusicManager.getInstance().getMusicList(musicSet);
    }

    // 获取单例对象
    public static AudioController getInstance() {
        // Double-checked lazy creation; the first caller also starts the asynchronous restore of
        // the saved queue and position, so ready stays false until LastPlayRestorer has run.
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                    instance.restoreLastPlay();
                }
            }
        }
        return instance;
    }

    private void restoreLastPlay() {
        // Reads the saved pair of music id and position here, then loads set -9, the set saveQueue
        // writes, on the ThreadManager executor; PlaybackLoader hands the loaded list to
        // LastPlayRestorer.
        int[] playData = MusicPreferences.getInstance().getMusicProgress();
        MusicSet musicSet = new MusicSet(-9);
        ThreadManager.getExecutor().execute(new PlaybackLoader(this, musicSet, playData));
    }

    private void clearPreviousArmed() {
        if (previousArmed) {
            previousArmed = false;
        }
    }

    /**
     * Spreads a QueueResult to everything outside the queue; failed results are ignored. A queue
     * change clears history, persists the queue and refreshes list screens; a change of current
     * song refreshes the notification while the service runs, tells listeners and broadcasts
     * metadata.
     */
    final void handleResult(AudioPlayerQueue.QueueResult result) {
        if (Logger.DEBUG) {
            Log.i(TAG, result.toString());
        }
        if (result.getSucceed()) {
            if (result.getQueueChanged() || result.getDataChanged()) {
                if (result.getQueueChanged()) {
                    history.clear();
                    saveQueue();
                    notifyListenersChanged();
                    // notifyMusicChanged below already calls updateWidget when the current song
                    // also changed, so the widget is refreshed here only for a queue-only change.
                    if (!result.getDataChanged()) {
                        updateWidget();
                    }
                }
                if (result.getDataChanged()) {
                    Music current = getCurrentMusic();
                    if (MusicPlayService.isRunning()) {
                        updateNotification(current);
                    }
                    notifyMusicChanged(current);
                    sendMetaChanged(current);
                }
            }
        }
    }

    /**
     * The queue is kept in set -9, so it comes back after a restart.
     */
    private void saveQueue() {
        // Copies the items on the calling thread so the background save works on a separate list
        // even if the queue is modified meanwhile.
        final List<Music> items = new ArrayList<>(playlist.getItems());
        BackgroundExecutor.execute(() -> MusicManager.getInstance().saveListOrder(items, -9));
    }

    public int getListSize() {
        return playlist.getSize();
    }

    public Music getCurrentMusic() {
        Music music = playlist.getCurrent();
        // Never returns null: an empty queue yields Music.empty(), so callers can use the result
        // without a null check.
        return music == null ? Music.empty() : music;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 获取播放模式
     */
    public PlayMode<Music> getPlayMode() {
        return playlist.getListener();
    }

    /**
     * 设置播放顺序模式
     */
    public void setPlayMode(PlayMode<Music> playMode) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setAudioMode");
        }
        // The switch tip is built from the old and the new mode, so it must be read before
        // setListener replaces the old one; the mode is then saved and playlist screens refreshed.
        ToastUtil.show(context, PlayModeUtil.getSwitchTip(playlist.getListener(), playMode));
        playlist.setListener(playMode);
        PlayModeUtil.save(playMode);
        notifyPlaylistChanged();
    }

    /**
     * 随机播放歌曲集
     */
    public void playMusicSet(MusicSet musicSet, List<Music> musics) {
        // Null or empty songs with a null set do nothing. With a set, loading runs on
        // BackgroundExecutor and the shuffle is posted back through EventBus.
        if (ListUtils.size(musics) == 0) {
            if (musicSet != null) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<Music> list = loadMusicList(musicSet);
                        // Falls back to all songs when the set is empty, except for set id -1.
                        // Example: an empty set with id 7 shuffles all songs; an empty set with id
                        // -1 shuffles the empty list.
                        if (ListUtils.size(list) == 0 && musicSet.getId() != -1) {
                            list = loadMusicList(MusicSet.allSongs());
                        }
                        final List<Music> finalList = list;
                        EventBus.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                shufflePlay(finalList);
                            }
                        });
                    }
                });
            }
        } else {
            shufflePlay(musics);
        }
    }

    private void shufflePlay(List<Music> musics) {
        if (Logger.DEBUG) {
            Log.d(TAG, "shuffle");
        }
        // The old mode is kept to compare after shuffleItems installs PlayMode.of(0, 1), so
        // playlist screens are notified only when the mode really changed.
        PlayMode<Music> oldPlayMode = getPlayMode();
        PlayMode<Music> newPlayMode = PlayMode.of(0, 1);
        AudioPlayerQueue.QueueResult result = playlist.shuffleItems(musics, newPlayMode);
        // A new current song cancels pending advances, the sleep-at-end flag and the backward-skip
        // state before the engine is asked to play.
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
        }
        // Playback starts even when the queue reports no change; the flag passed depends only on
        // the replay-song preference.
        if (MusicPreferences.getInstance().isReplaySong()) {
            player.playMusic(getCurrentMusic(), 5);
        } else {
            player.playMusic(getCurrentMusic(), 1);
        }
        if (!MusicUtil.isEqual(oldPlayMode, newPlayMode)) {
            notifyPlaylistChanged();
        }
        // Notifications run after playMusic, so listeners see the song already handed to the
        // engine.
        handleResult(result);
    }

    /**
     * 设置播放列表
     *
     * @param items 歌曲集
     */
    public void setMusicList(List<Music> items, int position) {
        // Default operation flag 2; setMusicListInternal may rewrite it when replay-song is on.
        setMusicListWithMode(items, position, 2);
    }

    /**
     * @param items    列表
     * @param position 播放索引
     */
    public void setMusicListWithMode(List<Music> items, int position, int operation) {
        setMusicListInternal(items, position, operation, null);
    }

    public void setMusicListInternal(List<Music> items, int position, int operation, final Callback<AudioPlayerQueue.QueueResult> listener) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setMusic index :" + position);
        }
        // All queue and player work happens on the main thread; other threads re-post the call
        // with the same arguments.
        if (ThreadManager.isMainThread()) {
            // 重播模式下调整播放标志
            if (MusicPreferences.getInstance().isReplaySong()) {
                // The replay-song rewrite happens only in this branch, so a call re-posted from
                // another thread is rewritten exactly once, on the main thread.
                if (AppOpsChecker.hasFlag(operation, 2)) {
                    operation = AppOpsChecker.replaceFlags(AppOpsChecker.removeFlag(operation, 2), 4, 1);
                } else {
                    operation = AppOpsChecker.addFlag(operation, 4);
                }
            }
            AudioPlayerQueue.QueueResult result;
            // A null list keeps the current queue and only moves the cursor to position; a
            // non-null list replaces the queue.
            if (items == null) {
                result = playlist.selectAt(position);
            } else {
                result = playlist.setItems(items, position);
            }

            // When the result reports no data change the engine is not called, so playback is left
            // as it is.
            if (result.getDataChanged()) {
                clearPreviousArmed();
                resetPendingState();
                player.playMusic(getCurrentMusic(), operation);
            }

            handleResult(result);

            // The callback receives the result after handleResult has notified everyone.
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            // A copy is needed because operation is reassigned in the other branch and a lambda
            // may only capture effectively final locals.
            int finalOperation = operation;
            EventBus.getInstance().post(() -> setMusicListDeferred(items, position, finalOperation, listener));
        }
    }

    private void setMusicListDeferred(List<Music> items, int position, int operation, Callback<AudioPlayerQueue.QueueResult> listener) {
        setMusicListInternal(items, position, operation, listener);
    }

    public void setMusicListWithMusic(List<Music> items, Music music) {
        setMusicListWithPosition(items, music, 2);
    }

    public void setMusicListWithPosition(List<Music> items, Music music, int operation) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setMusic2");
        }
        // Without a list the position must be looked up in the live queue, which this method reads
        // only on the main thread; with a list the lookup can run on any thread and
        // setMusicListInternal hops itself.
        if (items == null && !ThreadManager.isMainThread()) {
            EventBus.getInstance().post(() -> setMusicInList(items, music, operation));
        } else {
            int position = items == null ? MusicFilter.indexOf(playlist.getItems(), music)
                    : MusicFilter.indexOf(items, music);
            setMusicListInternal(items, position, operation, null);
        }
    }

    private void setMusicInList(List<Music> musicList, Music current, int operation) {
        setMusicListWithPosition(musicList, current, operation);
    }

    public void setMusicFromSetAsync(final MusicSet musicSet, final int position) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setMusic3");
        }
        // Loading the set runs on the ThreadManager executor; setMusicList then re-posts the queue
        // change to the main thread.
        ThreadManager.getExecutor().execute(() -> {
            setMusicFromSetDeferred(musicSet, position);
        });
    }

    private void setMusicFromSetDeferred(MusicSet musicSet, int position) {
        setMusicList(loadMusicList(musicSet), position);
    }

    public void playMusicFromSet(final MusicSet musicSet, final Music current) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setMusic4");
        }
        ThreadManager.getExecutor().execute(() -> {
            setMusicInSet(musicSet, current);
        });
    }

    private void setMusicInSet(MusicSet musicSet, Music current) {
        setMusicListWithMusic(loadMusicList(musicSet), current);
    }

    public void setMusicSetPlayback(final MusicSet musicSet, final List<Music> items, final Music current, final int operation) {
        if (Logger.DEBUG) {
            Log.d(TAG, "setMusic5");
        }
        // Without a list the set is loaded on BackgroundExecutor; with one, the song is located in
        // it directly.
        if (items == null) {
            BackgroundExecutor.execute(() -> {
                setMusicInSetAt(musicSet, current, operation);
            });
        } else {
            setMusicListWithPosition(items, current, operation);
        }
    }

    private void setMusicInSetAt(MusicSet musicSet, Music current, int operation) {
        setMusicListWithPosition(loadMusicList(musicSet), current, operation);
    }

    public void setQueueCallback(Callback<QueueEvent> listener) {
        player.setCallback(listener);
    }

    public void playNext() {
        if (Logger.DEBUG) {
            Log.d(TAG, "next");
        }
        // Fills an empty queue from the default set first. The engine is asked to play with flag 5
        // even when the cursor did not move, while handleResult runs only on a change.
        ensureQueueLoaded();
        AudioPlayerQueue.QueueResult result = playlist.moveToNext(false);
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (result.getDataChanged()) {
            handleResult(result);
        }
    }

    /**
     * Automatic advance called from onCompleted, directly or after PLAY_DELAY_MS. It passes true
     * to moveToNext where playNext passes false; on failure the current song gets flag 12 instead
     * of 5.
     */
    private void advanceToNext() {
        AudioPlayerQueue.QueueResult next = playlist.moveToNext(true);
        if (next.getSucceed()) {
            player.playMusic(getCurrentMusic(), 5);
        } else {
            player.playMusic(getCurrentMusic(), 12);
            next = AudioPlayerQueue.QueueResult.of(true, false);
        }
        handleResult(next);
    }

    public void playPrevious() {
        if (Logger.DEBUG) {
            Log.d(TAG, "previous");
        }
        ensureQueueLoaded();
        AudioPlayerQueue.QueueResult result = playlist.moveToPrevious();
        if (result.getDataChanged()) {
            // Arming makes a later failed track retry backwards; see the retry step in
            // onCompleted.
            previousArmed = true;
            resetPendingState();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (result.getDataChanged()) {
            handleResult(result);
        }
    }

    public void clearMusic() {
        if (Logger.DEBUG) {
            Log.d(TAG, "clearMusic");
        }
        // Pending state is reset before clearing, so no delayed advance runs against the emptied
        // queue.
        clearPreviousArmed();
        resetPendingState();
        AudioPlayerQueue.QueueResult result = playlist.clear();
        if (result.getDataChanged()) {
            player.playMusic(getCurrentMusic(), 8);
        }
        handleResult(result);
    }

    public void checkMusics(final List<Music> excluded) {
        if (Logger.DEBUG) {
            Log.d(TAG, "checkMusic");
        }
        if (ThreadManager.isMainThread()) {
            // Playing state is read before the removal so the replacement song keeps it: flag 1 if
            // it was playing, 8 otherwise, each combined with 4.
            boolean isPlaying = isPlaying();
            AudioPlayerQueue.QueueResult result = playlist.removeContained(excluded);
            if (result.getDataChanged()) {
                ToastUtil.show(context, R.string.filter_playing_song_tips);
                player.playMusic(getCurrentMusic(), (isPlaying ? 1 : 8) | 4);
            }
            handleResult(result);
            // handleResult only refreshes list screens on a queue change, so they are refreshed
            // here in every other case, including a failed result.
            if (!result.getQueueChanged()) {
                notifyListenersChanged();
            }
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    checkMusics(excluded);
                }
            });
        }
    }

    // 歌曲列表已改变
    public void notifyListenersChanged() {
        // Same thread rule as the other notify methods: listeners are called on the main thread,
        // other callers re-post.
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onListChanged();
            }
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyListenersChanged();
                }
            });
        }
    }

    // 当前正在播放的歌曲发生变化，如开始播放新歌曲等
    public void notifyMusicChanged(final Music music) {
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onMusicChanged(music);
            }
            updateWidget();
            // Each current-song change is also recorded by PlayRecorder and refreshes the widget,
            // beyond the listeners.
            PlayRecorder.getInstance().record(music);
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyMusicChanged(music);
                }
            });
        }
    }

    public List<ActivityHost> getListeners() {
        return listeners;
    }

    public void addListener(ActivityHost listener) {
        // Duplicate registrations are ignored, so a screen is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityHost listener) {
        listeners.remove(listener);
    }

    public void notifyPlaylistChanged() {
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onPlaylistChanged();
            }
            updateWidget();
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyPlaylistChanged();
                }
            });
        }
    }

    public void updateWidget() {
        if (Logger.DEBUG) {
            Log.e("BaseAppWidget", "updateWidget");
        }
        // Posted under the "updateWidget" tag after WIDGET_UPDATE_DELAY ms; the refresh itself
        // runs from DelayHandler, not inline.
        DelayHandler.post("updateWidget", new Runnable() {
            @Override
            public void run() {
                BaseAppWidget.updateWidgets(context);
            }
        }, WIDGET_UPDATE_DELAY);
    }

    private void sendMetaChanged(Music music) {
        // Broadcasts the song's metadata with the metachanged action; sendPlayStateChanged sends
        // the same extras plus the playing flag.
        Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 向各界面传递事件
     */
    public void postToListeners(final Object event) {
        // Events go to every registered screen on the main thread; calls from other threads
        // re-post through postEvent.
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onPostEvent(event);
            }
        } else {
            EventBus.getInstance().post(() -> postEvent(event));
        }
    }

    private void sendPlayStateChanged(Music music, boolean playing) {
        // 发送广播
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("playing", playing);
        context.sendBroadcast(intent);
    }

    private void postEvent(Object event) {
        postToListeners(event);
    }

    @Override
    public void onPrepared(Music music) {
        // Passes the engine's current audio session id to the statistics along with the prepared
        // song.
        stats.onPrepared(music, player.getAudioSessionId());
    }

    @Override
    public void onAudioSessionChanged(final int audioSessionId, final int bitrate) {
        // Every party bound to the audio session is switched on the main thread: screens,
        // statistics, the effect manager and the recorder.
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onAudioSession(audioSessionId);
            }
            stats.onAudioSession(audioSessionId, bitrate);
            AudioEffectManager.getInstance().setAudioSession(audioSessionId);
            PlayRecorder.getInstance().setAudioSession(audioSessionId);
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onAudioSessionChanged(audioSessionId, bitrate);
                }
            });
        }

    }

    @Override
    public void onStateChanged(final boolean playing) {
        if (ThreadManager.isMainThread()) {
            for (ActivityHost listener : listeners) {
                listener.onStateChanged(playing);
            }
            updateWidget();
            // The notifier is fed the engine's own state from isPlaying(), while screens and the
            // broadcast get the reported flag.
            MediaStateNotifier.getInstance().setPlaying(isPlaying());
            Music music = getCurrentMusic();
            sendPlayStateChanged(music, playing);
            updateNotification(music);
        } else {
            EventBus.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onStateChanged(playing);
                }
            });
        }
    }

    private void updateNotification(Music music) {
        MusicPlayService.sendCommand(context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * An armed sleep timer takes priority: it is finished and nothing else runs. Failed results
     * show an invalid-music toast and, when needsRetry(), schedule the retry step
     * after 2000 ms. Other results advance to the next track, after 1000 ms if needsDelay(). Both
     * delayed tasks use PLAY_NEXT_TAG, so resetPendingState cancels them.
     */
    @Override
    public void onCompleted(final PlaybackResult result) {
        if (Logger.DEBUG) {
            Log.e(getClass().getSimpleName(), "onCompleted:" + result.toString());
        }
        // A track that did not fail ends backward skipping, so the following advance goes
        // forward.
        if (!result.isFailed()) {
            clearPreviousArmed();
        }
        // The sleep check comes after clearing previousArmed but before any failure handling, so a
        // failing last track neither shows a toast nor retries.
        if (sleepArmed) {
            sleepArmed = false;
            SleepTimer.getInstance().finish();
            return;
        }
        if (result.isFailed()) {
            Music music = result.getMusic();
            // Songs without a title get no toast but may still be retried. Error code 2 picks the
            // format message, code 1 the not-exists message, any other code the generic one.
            if (!TextUtils.isEmpty(music.getTitle())) {
                String message;
                if (result.getErrorCode() == 2) {
                    message = context.getString(R.string.invalid_music_format, music.getTitle());
                } else if (result.getErrorCode() == 1) {
                    message = context.getString(R.string.invalid_music_not_exists, music.getTitle());
                } else {
                    message = context.getString(R.string.invalid_music, music.getTitle());
                }
                ToastUtil.show(context, message);
            }
            if (result.needsRetry()) {
                // 需要跳转下一首
                DelayHandler.post(PLAY_NEXT_TAG, new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayerQueue.QueueResult queueResult;
                        // Error code 3 replays the same song with flag 5 and returns before any
                        // queue move or handleResult.
                        if (result.getErrorCode() == 3) {
                            player.playMusic(getCurrentMusic(), 5);
                            return;
                        } else if (previousArmed) {
                            queueResult = playlist.moveToPrevious();
                        } else {
                            queueResult = playlist.moveToNext(true);
                        }
                        if (Logger.DEBUG) {
                            Log.e(TAG, "onError:" + queueResult.toString());
                        }
                        Music current = getCurrentMusic();
                        // Playing with flag 5 needs both a successful move and a different song,
                        // compared with MusicUtil.isEqual. Example: if moveToNext succeeds but
                        // leaves the failed song current, the else branch runs with flag 12.
                        if (queueResult.getSucceed() && !MusicUtil.isEqual(current, music)) {
                            player.playMusic(current, 5);
                        } else {
                            player.playMusic(current, 12);
                            queueResult = AudioPlayerQueue.QueueResult.of(queueResult.getDataChanged(), false);
                        }
                        handleResult(queueResult);
                    }
                }, PLAY_NEXT_DELAY_MS);
            }
        } else {
            // 需要跳转下一首
            Runnable task = () -> advanceToNext();
            // Without needsDelay the advance runs synchronously inside this callback.
            if (result.needsDelay()) {
                DelayHandler.post(PLAY_NEXT_TAG, task, PLAY_DELAY_MS);
            } else {
                task.run();
            }
        }
    }

    /**
     * True while the engine holds a song, playing or paused; false before the first load and
     * after stopPlayer.
     */
    public boolean isLoaded() {
        return player.isPlaying() || player.isPaused();
    }

    /**
     * True once the startup restore has run.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 获取播放进度
     */
    public int getPlayPosition() {
        return player.getPosition();
    }

    /**
     * 获取当前歌曲在播放列表中索引
     *
     * @return 播放列表索引
     */
    public int getPlaylistIndex() {
        return playlist.getCursor();
    }

    /**
     * 取消定时关闭闹钟
     */
    public void cancelSleepTimer() {
        // Unlike resetPendingState, this finishes the timer instead of cancelling it and shows no
        // toast.
        if (sleepArmed) {
            sleepArmed = false;
            SleepTimer.getInstance().finish();
        }
    }

    // 正在播放时重新定位到当前进度
    private void resume() {
        // Re-seeks to the current position only while playing; reached through
        // resumeIfPlayingDeferred on the engine's own post queue.
        if (isPlaying()) {
            player.playAt(player.getPosition());
        }
    }

    public void stopPlayback() {
        stopPlayer(false);
    }

    public void pauseWithoutSlide() {
        if (Logger.DEBUG) {
            Log.d("AudioController", "pauseWithOutSlide");
        }
        // Pending play, delayed advances and the sleep-at-end flag are all dropped before the
        // engine pauses.
        EventBus.getInstance().remove(deferredPlay);
        resetPendingState();
        player.pauseWithoutSlide();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (Logger.DEBUG) {
            Log.d("AudioController", "pause");
        }
        EventBus.getInstance().remove(deferredPlay);
        resetPendingState();
        player.pause();
    }

    public void updateMusicInfo(final Music music) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusic");
        }
        // Merges the given song's fields into the matching queue item via Music::copyFrom.
        updateMusicWith(music, Music::copyFrom, null);
    }

    public void updateMusicWith(Music music, AudioPlayerQueue.ItemPairConsumer<Music> merger, Callback<AudioPlayerQueue.QueueResult> listener) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusic2");
        }
        // The queue is updated on the main thread; handleResult then spreads any change, and the
        // callback sees the same result.
        if (ThreadManager.isMainThread()) {
            AudioPlayerQueue.QueueResult result = playlist.updateItem(music, merger);
            handleResult(result);
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            EventBus.getInstance().post(() -> updateMusicDeferred(music, merger, listener));
        }
    }

    private void updateMusicDeferred(Music music, AudioPlayerQueue.ItemPairConsumer<Music> merger, Callback<AudioPlayerQueue.QueueResult> listener) {
        updateMusicWith(music, merger, listener);
    }

    public void updateMusics(AudioPlayerQueue.ItemPredicate<Music> updater, Callback<AudioPlayerQueue.QueueResult> listener) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusic2");
        }
        if (ThreadManager.isMainThread()) {
            AudioPlayerQueue.QueueResult result = playlist.updateWhere(updater);
            handleResult(result);
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            EventBus.getInstance().post(() -> updateMusicsDeferred(updater, listener));
        }
    }

    private void updateMusicsDeferred(AudioPlayerQueue.ItemPredicate<Music> updater, Callback<AudioPlayerQueue.QueueResult> listener) {
        updateMusics(updater, listener);
    }

    public void setGapless(boolean gapless) {
        player.setGapless(gapless);
    }

    public void setFadeDuration(int fadeDuration) {
        player.setFadeDuration(fadeDuration);
        postToListeners(new ConfigChangedEvent());
    }

    /**
     * 停止播放
     */
    public void stopPlayer(boolean keepSession) {
        if (Logger.DEBUG) {
            Log.d(TAG, "stop");
        }
        // Stopping also cancels pending work and the service; the exit command is sent only from
        // the Runnable handed to player.stop, and only if the service is still running.
        resetPendingState();
        ServiceController.getInstance().stopService();
        player.stop(keepSession, new Runnable() {
            @Override
            public void run() {
                if (MusicPlayService.isRunning()) {
                    MusicPlayService.sendCommand(context, "opraton_action_exit");
                }
            }
        });
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        player.setFadeEnabled(fadeEnabled);
    }

    public void updateMusicAlbumById(final int musicId, final String artId) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusicAlbum");
        }
        // A Music carrying only the id and new art is the update; copyAlbum copies just the art
        // into the matching queue item.
        Music music = new Music(musicId);
        music.setAlbumArt(artId);
        updateMusicWith(music, (item, update) -> copyAlbum(item, update), result -> refreshCurrentOnMissing(result));
    }

    private static void copyAlbum(Music music, Music source) {
        music.setAlbumArt(source.getAlbumArt());
    }

    private static void assignAlbum(String artPath, Music music, Music update) {
        music.setAlbumArt(artPath);
    }

    private static void copyFavorite(Music music, Music source) {
        music.setFavorite(source.isFavorite());
    }

    private boolean refreshCurrentOnMissing(AudioPlayerQueue.QueueResult result) {
        // handleResult refreshes list screens only on a queue change, so an update that did not
        // change the queue still redraws them. Always returns true.
        if (!result.getQueueChanged()) {
            notifyListenersChanged();
        }
        return true;
    }

    public void armSleepTimer() {
        // Read and cleared by onCompleted at the end of the current track.
        sleepArmed = true;
    }

    public void swapMusicPosition(int from, int to) {
        if (Logger.DEBUG) {
            Log.d(TAG, "swapMusic");
        }
        // Reordering goes straight through handleResult; the player is not touched.
        handleResult(playlist.swapItems(from, to));
    }

    /**
     * 更新列表中的歌曲信息
     *
     * @param items 列表
     */
    public void updateMusicList(List<Music> items) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusic3");
        }
        updateMusicListWith(items, Music::copyFrom, null);
    }

    public void updateMusicListWith(List<Music> items, AudioPlayerQueue.ItemPairConsumer<Music> merger, Callback<AudioPlayerQueue.QueueResult> listener) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusic3");
        }
        if (ThreadManager.isMainThread()) {
            AudioPlayerQueue.QueueResult result = playlist.updateMatching(items, merger);
            handleResult(result);
            if (listener != null) {
                listener.onResult(result);
            }
        } else {
            EventBus.getInstance().post(() -> updateMusicListDeferred(items, merger, listener));
        }
    }

    private void updateMusicListDeferred(List<Music> items, AudioPlayerQueue.ItemPairConsumer<Music> merger, Callback<AudioPlayerQueue.QueueResult> listener) {
        updateMusicListWith(items, merger, listener);
    }

    /**
     * 更新列表中歌曲的专辑图片
     *
     * @param songs   待更新专辑图片的列表
     * @param artPath 新专辑图片路径
     */
    public void updateMusicSetAlbum(List<Music> songs, final String artPath) {
        if (Logger.DEBUG) {
            Log.d(TAG, "updateMusicSetAlbum");
        }
        updateMusicListWith(songs, (item, update) -> assignAlbum(artPath, item, update), result -> refreshCurrentOnMissing(result));
    }

    public void enqueueMusic(Music music) {
        if (Logger.DEBUG) {
            Log.d(TAG, "appendMusic1");
        }
        ToastUtil.show(context, MusicFilter.getCountMessage(context, R.string.enqueue_msg_count, 1));
        // Appends at the end; the engine gets flag 12 only when the current song changed.
        AudioPlayerQueue.QueueResult result = playlist.append(music.copy());
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    public void enqueueMusics(List<Music> list) {
        if (Logger.DEBUG) {
            Log.d(TAG, "appendMusic2");
        }
        List<Music> copies = new ArrayList<>(list.size());
        for (Music music : list) {
            copies.add(music.copy());
        }
        // The toast counts every song given, whatever appendAll keeps.
        ToastUtil.show(context, MusicFilter.getCountMessage(context, R.string.enqueue_msg_count, copies.size()));
        AudioPlayerQueue.QueueResult result = playlist.appendAll(copies);
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    public void enqueueMusicNext(Music music) {
        if (Logger.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        ToastUtil.show(context, MusicFilter.getCountMessage(context, R.string.enqueue_msg_count, 1));
        // Same change handling as enqueueMusic, but the copy comes from copyForNext and goes
        // through insertNext.
        AudioPlayerQueue.QueueResult result = playlist.insertNext(music.copyForNext());
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    public void enqueueMusicsNext(List<Music> list) {
        if (Logger.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        List<Music> copies = new ArrayList<>(list.size());
        for (Music music : list) {
            copies.add(music.copyForNext());
        }
        ToastUtil.show(context, MusicFilter.getCountMessage(context, R.string.enqueue_msg_count, copies.size()));
        AudioPlayerQueue.QueueResult result = playlist.insertAllNext(copies);
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * 播放
     */
    public void play() {
        if (Logger.DEBUG) {
            Log.d(TAG, "play");
        }
        // Before the restore finishes the request is only remembered; LastPlayRestorer calls
        // play() again once ready.
        if (!ready) {
            playPending = true;
            return;
        }
        // Resetting first drops pending advances and the sleep-at-end flag, since an explicit play
        // replaces them.
        resetPendingState();
        ensureQueueLoaded();
        if (playlist.size() == 0) {
            ToastUtil.show(context, R.string.list_is_empty);
        } else {
            Music music = getCurrentMusic();
            // A song without a path is not handed to the engine; the user gets the invalid-music
            // toast instead.
            if (!TextUtils.isEmpty(music.getPath())) {
                // The engine resumes only when paused on this very song; otherwise the song starts
                // with flag 1, also after a stop.
                if (player.isPaused() && music.equals(player.getCurrent())) {
                    player.resume();
                } else {
                    player.playMusic(music, 1);
                }
            } else {
                ToastUtil.show(context, R.string.invalid_music);
            }
        }
    }

    public void seekTo(int ms, boolean fadeIn) {
        if (Logger.DEBUG) {
            Log.e("marlow", "seek :" + ms);
        }
        player.seekTo(ms, fadeIn);
    }

    public void seekBy(int offsetMs, boolean fadeIn) {
        int pos = player.getPosition() + offsetMs;
        // Clamped at zero but not at the duration. Example: at 3000 ms, seekBy(-5000) seeks to 0
        // while seekBy(5000) seeks to 8000.
        if (pos < 0) {
            pos = 0;
        }
        if (Logger.DEBUG) {
            Log.e("marlow", "seekBy :" + pos);
        }
        player.seekTo(pos, fadeIn);
    }

    public void postToPlayer(Runnable runnable) {
        player.post(runnable);
    }

    public void resumeIfPlayingDeferred() {
        player.post(() -> resume());
    }

    public void playAfterDelay(long delay) {
        // Removing first leaves a single pending deferredPlay, so repeated calls restart the delay
        // instead of stacking plays.
        EventBus.getInstance().remove(deferredPlay);
        EventBus.getInstance().postDelayed(deferredPlay, delay);
    }

    public void enqueueMusicWithMode(Music music, int operation) {
        if (Logger.DEBUG) {
            Log.d(TAG, "appendMusic1");
        }
        // 重播模式下调整播放标志
        if (MusicPreferences.getInstance().isReplaySong()) {
            // Same replay-song rewrite of the flags as setMusicListInternal. Unlike that method
            // there is no thread hop, and playMusic runs even when the queue reports no change.
            if (AppOpsChecker.hasFlag(operation, 2)) {
                operation = AppOpsChecker.replaceFlags(AppOpsChecker.removeFlag(operation, 2), 4, 1);
            } else {
                operation = AppOpsChecker.addFlag(operation, 4);
            }
        }

        AudioPlayerQueue.QueueResult result = playlist.addAndSelect(music.copy());
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
        }
        player.playMusic(getCurrentMusic(), operation);
        handleResult(result);
    }

    public void setAllFavorite(boolean favorite) {
        List<Music> items = playlist.getItems();
        // Read before the loop because the loop flips the current song too; only then is the
        // song-changed event sent. Flags change in memory only, without writing to any set.
        boolean changed = getCurrentMusic().isFavorite() != favorite;
        for (Music music : items) {
            if (music.isFavorite() != favorite) {
                music.setFavorite(favorite);
            }
        }
        if (changed) {
            notifyMusicChanged(getCurrentMusic());
        }
        notifyListenersChanged();
    }

    public boolean toggleFavorite(Music music) {
        // Null or id -1 counts as no song: a toast and false.
        if (music == null || music.getId() == -1) {
            ToastUtil.show(context, R.string.list_is_empty);
            return false;
        } else {
            boolean favorite = !music.isFavorite();
            // The flag flips at once on the given object; saving to set 1 and merging into the
            // queue run on the ThreadManager executor.
            music.setFavorite(favorite);
            ThreadManager.getExecutor().execute(() -> {
                updateFavorite(favorite, music);
            });
        }
        return true;
    }

    private void updateFavorite(boolean favorite, Music music) {
        if (favorite) {
            MusicManager.getInstance().addMusicToSet(music.getId(), 1);
        } else {
            MusicManager.getInstance().removeMusicFromSet(music.getId(), 1);
        }
        // Runs after the set write; copyFavorite moves only the flag into the matching queue item,
        // and updateMusicWith hops to the main thread.
        updateMusicWith(music, (item, update) -> copyFavorite(item, update), result -> refreshCurrentOnMissing(result));
    }

    public void removeMusicAt(int listposition) {
        if (Logger.DEBUG) {
            Log.d(TAG, "removeMusic:position=" + listposition);
        }
        AudioPlayerQueue.QueueResult result = playlist.removeAt(listposition);
        if (result.getDataChanged()) {
            clearPreviousArmed();
            resetPendingState();
            // The next song keeps the playing state: flag 1 if playing, 8 if not. Playback stops
            // once the last song is removed.
            player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            if (playlist.getSize() == 0) {
                stopPlayback();
            }
        }
        handleResult(result);
    }

    public void removeMusicInFolder(String path) {
        removeMusicInFolders(ListUtils.of(path));
    }

    public void removeMusicItem(final Music music) {
        if (Logger.DEBUG) {
            Log.d(TAG, "removeMusic:music=" + music.getPath());
        }
        // The index must come from the live queue, so the lookup waits for the main thread.
        if (!ThreadManager.isMainThread()) {
            EventBus.getInstance().post(() -> removeMusicDeferred(music));
        } else {
            removeMusicAt(MusicFilter.indexOf(playlist.getItems(), music));
        }
    }

    private void removeMusicDeferred(Music music) {
        removeMusicItem(music);

    }

    public void removeMusics(final List<Music> list) {
        if (Logger.DEBUG) {
            Log.d(TAG, "removeMusic:musics=" + ListUtils.size(list));
        }
        if (ThreadManager.isMainThread()) {
            AudioPlayerQueue.QueueResult result = playlist.removeItems(list);
            if (result.getDataChanged()) {
                clearPreviousArmed();
                resetPendingState();
                player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            }
            handleResult(result);
            // As in checkMusics, list screens are refreshed even without a queue change.
            if (!result.getQueueChanged()) {
                notifyListenersChanged();
            }
        } else {
            EventBus.getInstance().post(() -> removeMusicsDeferred(list));
        }
    }

    private void removeMusicsDeferred(List<Music> list) {
        removeMusics(list);

    }

    public void removeMusicInFolders(final List<String> list) {
        if (Logger.DEBUG) {
            Log.d(TAG, "removeMusicInFolders");
        }
        if (ThreadManager.isMainThread()) {
            // Removes songs whose parent path, from MusicUtils.getParentPath, equals an entry
            // exactly; songs in deeper subfolders stay unless their own folder is listed.
            AudioPlayerQueue.QueueResult result = playlist.removeWhere((music, position) -> matchesFolder(list, music, position));
            if (result.getDataChanged()) {
                clearPreviousArmed();
                resetPendingState();
                player.playMusic(getCurrentMusic(), isPlaying() ? 1 : 8);
            }
            handleResult(result);
            if (!result.getQueueChanged()) {
                notifyListenersChanged();
            }
        } else {
            EventBus.getInstance().post(() -> removeInFoldersDeferred(list));
        }
    }

    private void removeInFoldersDeferred(List<String> list) {
        removeMusicInFolders(list);
    }

    private static boolean matchesFolder(List<String> list, Music music, int i) {
        return list.contains(MusicUtils.getParentPath(music.getPath()));
    }

    /** true gives the queue's own list, which callers only read; false gives a copy. */
    public List<Music> getMusicList(boolean live) {
        if (live) {
            return playlist.getItems();
        }
        return new ArrayList<>(playlist.getItems());
    }

    public void resetPendingState() {
        // Called ahead of manual track changes, play, pause and stop.
        if (playPending) {
            playPending = false;
        }
        // Cancels the delayed next-track and retry tasks posted by onCompleted.
        DelayHandler.remove(PLAY_NEXT_TAG);
        // Unlike cancelSleepTimer, this cancels the timer and shows the sleep_close toast.
        if (sleepArmed) {
            sleepArmed = false;
            SleepTimer.getInstance().cancel();
            ToastUtil.show(context, R.string.sleep_close);
        }
    }

    public void playOrPause() {
        if (Logger.DEBUG) {
            Log.d(TAG, "playOrPause");
        }
        // Decides from the engine's current state; before ready the play branch only remembers the
        // request.
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }
}
