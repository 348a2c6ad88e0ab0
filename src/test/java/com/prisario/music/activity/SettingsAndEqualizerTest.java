/*
 * Checks that settings switches and equalizer controls write through to the MusicPreferences and
 * AudioEffectManager singletons. Most assertions compare with the value read before the click, so
 * they hold whatever state the singletons start in.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.music.util.MusicPreferences;
import effect.AudioEffectManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndEqualizerTest {

    @Test
    public void settingSwitchesFlipTheirPreferences() {
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        MusicPreferences prefs = MusicPreferences.getInstance();
        boolean fade = prefs.isVolumeFade();
        activity.findViewById(R.id.preference_volume_fade).performClick();
        assertEquals(!fade, prefs.isVolumeFade());
        // a row stored under its id name, on by default
        activity.findViewById(R.id.preference_show_directory).performClick();
        // The first click turns off a preference that is on by default. The two reads pass
        // opposite defaults, so neither assert can pass just by falling back to a default.
        assertEquals(false, prefs.getBoolean("show_directory", true));
        activity.findViewById(R.id.preference_show_directory).performClick();
        assertEquals(true, prefs.getBoolean("show_directory", false));
    }

    @Test
    public void equalizerControlsChangeTheEffects() {
        AudioEffectManager manager = AudioEffectManager.getInstance();
        // Effects are switched on before the screen is built.
        manager.setEnabled(true, true);
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        // a reverb preset chip
        ViewGroup reverb = activity.findViewById(R.id.equalizer_reverb_group);
        // The chip at index 3 is expected to select reverb preset 3.
        reverb.getChildAt(3).performClick();
        assertEquals(3, manager.getReverbPreset());
        // drag the first band bar to its right end: +15 dB, custom preset
        ViewGroup bands = activity.findViewById(R.id.equalizer_seek_group);
        View bar = bands.getChildAt(0).findViewById(R.id.equalizer_item_seek);
        // Giving the bar a width of 400 px lets touch x positions map to band values; x 399 is its
        // last pixel.
        bar.layout(0, 0, 400, 40);
        long t = SystemClock.uptimeMillis();
        // A full down, move, up sequence, from the middle (200) to the right end, as a finger drag
        // would send.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 399, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 399, 20, 0));
        // A 1 dB tolerance allows for rounding from pixels to gain.
        assertEquals(15f, manager.getEqualizerEffect().getBandGain(0), 1f);
        assertEquals(1, manager.getEqualizerEffect().getPresetId());
        // the equalizer switch
        boolean on = manager.isEqualizerEnabled();
        activity.findViewById(R.id.equalizer_box).performClick();
        // Any flip passes, whichever state the equalizer started in.
        assertNotEquals(on, manager.isEqualizerEnabled());
    }
}
