/*
 * Tests the number-code lock that VideoMainActivity asks for on entry and the "play next"
 * insertion into VideoPlayerManager's queue. Lock settings are stored through LockPreference
 * before the screen is built, because setup already starts the verify screen.
 */
package com.prisario.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prisario.video.activity.LockVerifyActivity;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.entity.Video;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lib.app.video.logic.VideoPlayerManager;
import lib.app.video.model.play.PlayHelper;
import lib.app.video.util.LockPreference;

/**
 * The video list's lock on entry and its "play next" queueing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLockAndQueueTest {

    private static Video video(String title) {
        Video video = new Video();
        video.setTitle(title);
        video.setPath("/sdcard/Movies/" + title + ".mp4");
        return video;
    }

    @Test
    public void openingVideoAsksForTheLockAndRefusesAWrongCode() {
        // With the pattern lock off, the number-code form is the one used below.
        LockPreference.getInstance().setPatternLock(false);
        LockPreference.getInstance().setNumberPassword("1234");
        VideoMainActivity main = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // The verify screen's intent was started during setup, so it is read back before any user
        // action.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(LockVerifyActivity.class.getName(), ask.getComponent().getClassName());
        LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class, ask).setup().get();
        ((EditText) verify.findViewById(R.id.lock_number)).setText("9999");
        verify.findViewById(R.id.lock_number_ok).performClick();
        // "9999" does not match the stored "1234", so the verify screen stays open.
        assertFalse(verify.isFinishing());
        // leaving it unverified leaves the video list too
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void playNextGoesRightAfterTheCurrentVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Video> videos = new ArrayList<>();
        videos.add(video("a"));
        videos.add(video("b"));
        videos.add(video("c"));
        // Plays the list from index 1, so "b" is the current video.
        VideoPlayerManager.getInstance().play(activity, videos, 1, 0);
        List<Video> more = new ArrayList<>();
        more.add(video("d"));
        PlayHelper.enqueue(activity, more, 0);
        StringBuilder titles = new StringBuilder();
        for (Video video : VideoPlayerManager.getInstance().getQueue()) titles.append(video.getTitle());
        // "d" lands right after the current "b" and ahead of "c": a, b, d, c.
        assertEquals("abdc", titles.toString());
    }
}
