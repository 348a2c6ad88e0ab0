/*
 * Keeps one media session that publishes the current song's metadata and playback state, and
 * routes the system's transport commands to the audio controller. The session is created on the
 * first setPlaying call, with its callback set and activated at once, and is reused afterwards.
 * Each setPlaying call reads the controller's current song and position, so the controller needs a
 * loaded song before it is called.
 */
package app.player;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import app.util.AppContext;

import com.prisario.music.entity.Music;

/**
 * The media session: tells the system (lock screen, Bluetooth, headset buttons) what plays, and
 * passes its transport buttons to the controller.
 */
public class MediaStateNotifier {
    private static MediaStateNotifier instance;
    private MediaSession session;

    public static MediaStateNotifier getInstance() {
        if (instance == null) {
            synchronized (MediaStateNotifier.class) {
                if (instance == null) {
                    instance = new MediaStateNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Built from the application context held by AppContext on first use; the same session then
     * serves every later call.
     */
    private MediaSession getSession() {
        if (session == null) {
            Context context = AppContext.getInstance().getContext();
            session = new MediaSession(context, "MusicPlayer");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    AudioController.getInstance().play();
                }

                @Override
                public void onPause() {
                    AudioController.getInstance().pause();
                }

                @Override
                public void onSkipToNext() {
                    AudioController.getInstance().playNext();
                }

                @Override
                public void onSkipToPrevious() {
                    AudioController.getInstance().playPrevious();
                }

                @Override
                public void onSeekTo(long pos) {
                    // The session gives positions as long milliseconds; the cast narrows them to
                    // the int the controller takes.
                    AudioController.getInstance().seekTo((int) pos, false);
                }

                @Override
                public void onStop() {
                    AudioController.getInstance().stopPlayback();
                }
            });
            // An inactive session receives no transport commands, so it is activated right after
            // its callback is set.
            session.setActive(true);
        }
        return session;
    }

    /**
     * Rewrites both metadata and playback state on every call, so the session always describes the
     * controller's current song.
     */
    public void setPlaying(boolean playing) {
        AudioController controller = AudioController.getInstance();
        Music music = controller.getCurrentMusic();
        MediaSession mediaSession = getSession();
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getTitle())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, music.getArtist())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, music.getAlbum())
                .putLong(MediaMetadata.METADATA_KEY_DURATION, music.getDuration())
                .build());
        // The actions bitmask tells the system which commands to offer; the position with speed
        // 1.0 lets the system advance the shown time while playing.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_STOP)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        controller.getPlayPosition(), 1.0f)
                .build());
    }
}
