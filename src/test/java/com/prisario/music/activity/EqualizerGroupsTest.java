/*
 * Exercises the equalizer screen and the saved effect groups through the AudioEffectManager
 * singleton and the platform Equalizer it holds. Helpers drag bars with synthetic touches on a
 * fixed 400-pixel width, answer the latest alert dialog, find rows of the group list by their
 * text, and capture the tempo and pitch sent to a player engine. The tests cover switching bands
 * on by the box or the popup; saving, applying, renaming and deleting a group; the tempo label and
 * presets; toggling the sound changer; and mapping ten bars onto a five-band device equalizer.
 * Preferences are cleared before each test.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.music.util.MusicPreferences;
import effect.AudioEffectManager;
import engine.PlayerEngine;

@RunWith(RobolectricTestRunner.class)
public class EqualizerGroupsTest {
    /**
     * Fetched from the singleton; only the preferences are reset between tests, not this manager's
     * state.
     */
    private final AudioEffectManager manager = AudioEffectManager.getInstance();

    @Before
    public void freshSettings() {
        // The settings' singletons outlive each test's application.
        MusicPreferences.getInstance().getPreferences().edit().clear().commit();
    }

    private static ActivityEqualizer openEqualizer() {
        // setup() takes the activity through create, start and resume, and the idle then runs work
        // posted during startup before the test touches any view.
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        Screens.idle();
        return activity;
    }

    /** Drags a bar from its middle to x as a fraction of its width. */
    private static void drag(View bar, float x) {
        // A fixed 400 by 40 layout gives the bar known geometry, so x maps to pixels: 1f ends at
        // 400, 0.85f at 340 and 0f at 0.
        bar.layout(0, 0, 400, 40);
        long t = SystemClock.uptimeMillis();
        // Down at the centre (200, 20), one move and an up at the target make a complete drag;
        // event times rise by 50 ms per step.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 * x, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 * x, 20, 0));
        Screens.idle();
    }

    /** The tempo and pitch the engine is given from now on (a new engine is the one effects go to). */
    private static float[] playedEffects() {
        float[] played = new float[2];
        // The instance is not kept: creating it is what matters. Its setEffects stores only tempo
        // and pitch, ignoring the volumes, into the array that is returned, so later effect
        // changes show up in that array.
        new PlayerEngine() {
            @Override
            public void setEffects(float tempo, float pitch, float leftVolume, float rightVolume) {
                played[0] = tempo;
                played[1] = pitch;
            }
        };
        return played;
    }

    private static View firstBand(ActivityEqualizer activity) {
        return ((ViewGroup) activity.findViewById(R.id.equalizer_seek_group)).getChildAt(0).findViewById(R.id.equalizer_item_seek);
    }

    /** Types the text, if any, into the latest dialog and taps its OK. */
    private static void answer(String text) {
        // The latest dialog is cast to the platform AlertDialog, so the helper works only for
        // dialogs of that class.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            // The text replaces whatever the first EditText found in the dialog currently holds.
            findEdit(dialog.getWindow().getDecorView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static EditText findEdit(View view) {
        // Depth-first search checks the view itself, then each child in order, and returns null
        // when the tree has no EditText.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with the id in the list row of the group with the name. */
    private static View row(ActivityEffectGroup screen, String name, int id) {
        ViewGroup list = screen.findViewById(R.id.effect_group_list);
        // Starts at child 1, passing over the list's first child. A row matches when any view in
        // it shows the name; with no match the result is null, and the caller's click then throws.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (Screens.find(list.getChildAt(i), name) != null) return list.getChildAt(i).findViewById(id);
        }
        return null;
    }

    @Test
    public void equalizerBoxAloneSwitchesTheSessionEqualizerOnWithTheBarsGains() throws Exception {
        // The player hands its audio session over when a song starts.
        manager.setAudioSession(1);
        ActivityEqualizer activity = openEqualizer();
        // The box switches the equalizer on before the drag. Dragging the first bar to the right
        // end is then expected to set band 0 near 15, within a tolerance of 1.
        activity.findViewById(R.id.equalizer_box).performClick();
        drag(firstBand(activity), 1f);
        // The manager's Equalizer is private, so reflection reads it to check that the platform
        // effect itself was enabled.
        Field field = AudioEffectManager.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        assertTrue(((Equalizer) field.get(manager)).getEnabled());
        assertEquals(15f, manager.getEqualizerEffect().getBandGain(0), 1f);
    }

    @Test
    public void switchOnPopupTurnsTheEffectsOn() {
        ActivityEqualizer activity = openEqualizer();
        // A tap on the switched-off bands offers the popup; a tap on the popup switches on.
        View band = firstBand(activity);
        int[] at = new int[2];
        // Touches go to the activity at screen coordinates 5 pixels inside the band's corner, so
        // the tap passes through the activity's view tree rather than going straight to the bar.
        band.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        Screens.idle();
        // The popup is the latest one recorded by the application's shadow; clicking its content
        // view is the switch-on tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        assertTrue(manager.isEffectsEnabled());
        assertTrue(activity.findViewById(R.id.equalizer_box).isSelected());
    }

    @Test
    public void groupIsSavedListedAppliedRenamedKeptAndDeleted() {
        ActivityEqualizer equalizer = openEqualizer();
        equalizer.findViewById(R.id.equalizer_box).performClick();
        drag(firstBand(equalizer), 1f);
        // The preset label names the setting and keeps it as a group.
        equalizer.findViewById(R.id.equalizer_text_parent).performClick();
        answer("Late Night");
        // Finishing the equalizer leaves the group screen to find the saved group on its own.
        equalizer.finish();

        // The controller is kept so the screen can be destroyed and rebuilt later, which shows the
        // rename was stored and not just displayed.
        ActivityController<ActivityEffectGroup> controller = Robolectric.buildActivity(ActivityEffectGroup.class).setup();
        ActivityEffectGroup screen = controller.get();
        assertTrue(Screens.shows(screen, "Late Night"));
        // Applying Default brings band 0 back to 0 within 0.01, so the later value of 15 can only
        // come from applying Late Night.
        row(screen, "Default", R.id.group_effect_item_use).performClick();
        Screens.idle();
        assertEquals(0f, manager.getEqualizerEffect().getBandGain(0), 0.01f);
        row(screen, "Late Night", R.id.group_effect_item_use).performClick();
        Screens.idle();
        assertEquals(15f, manager.getEqualizerEffect().getBandGain(0), 1f);

        row(screen, "Late Night", R.id.group_effect_item_more).performClick();
        Screens.idle();
        // The row's more button opens a dialog whose Rename entry leads to a second dialog, which
        // is answered with the new name.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rename");
        answer("Night Drive");
        assertTrue(Screens.shows(screen, "Night Drive"));

        controller.pause().stop().destroy();
        screen = Robolectric.buildActivity(ActivityEffectGroup.class).setup().get();
        assertTrue(Screens.shows(screen, "Night Drive"));
        row(screen, "Night Drive", R.id.group_effect_item_more).performClick();
        Screens.idle();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // The delete confirmation has no text field, so null skips typing and only OK is pressed.
        answer(null);
        assertNull(Screens.find(screen.getWindow().getDecorView(), "Night Drive"));
    }

    @Test
    public void afterAKnobTheTempoPresetsStillUpdateTheLabel() {
        manager.setEnabled(true, true);
        ActivityEqualizer activity = openEqualizer();
        // The rotate box and a tap on the knob at (10, 10) come before the tempo presets; that
        // order is what the label update must survive.
        activity.findViewById(R.id.equalizer_rotate_box).performClick();
        View knob = activity.findViewById(R.id.equalizer_rotate);
        long t = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        activity.findViewById(R.id.equalizer_sound_changer_box).performClick();
        activity.findViewById(R.id.equalizer_tempo_edit).performClick();
        Screens.idle();
        // The fourth preset, "2.0x"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        Screens.idle();
        assertEquals("2.00x", ((TextView) activity.findViewById(R.id.equalizer_tempo_text)).getText().toString());
    }

    @Test
    public void tempoLabelReadsTheSpeedTheEnginePlays() {
        manager.setEnabled(true, true);
        ActivityEqualizer activity = openEqualizer();
        // Captured after the screen opens, so the engine records what the tempo drag sends.
        float[] speed = playedEffects();
        activity.findViewById(R.id.equalizer_sound_changer_box).performClick();
        // 0.85 of the bar puts the up event at x 340 of 400; the test only needs this to land
        // above 1.3x.
        drag(activity.findViewById(R.id.equalizer_seek_tempo), 0.85f);
        String label = ((TextView) activity.findViewById(R.id.equalizer_tempo_progress_text)).getText().toString();
        assertTrue(label, speed[0] > 1.3f);
        // The progress label is parsed after dropping its x and must match the played speed within
        // 0.05. The other label must equal that speed formatted to two decimals in the default
        // locale.
        assertEquals(speed[0], Float.parseFloat(label.replace("x", "")), 0.05f);
        assertEquals(String.format("%.2fx", speed[0]), ((TextView) activity.findViewById(R.id.equalizer_tempo_text)).getText().toString());
    }

    @Test
    public void tickingTheSoundChangerWithTheEffectsOffPlaysTheChosenSpeed() {
        ActivityEqualizer activity = openEqualizer();
        // The effects are left off here, so only ticking the sound changer lets the preset reach
        // the engine.
        float[] played = playedEffects();
        activity.findViewById(R.id.equalizer_sound_changer_box).performClick();
        activity.findViewById(R.id.equalizer_tempo_edit).performClick();
        Screens.idle();
        // The third preset, "1.5x"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Screens.idle();
        // The third entry, 1.5x, must reach the engine as tempo 1.5 within 0.01.
        assertEquals(1.5f, played[0], 0.01f);
    }

    @Test
    public void soundChangerOffPlaysAtNormalSpeedAndOnAgainAtTheSetOne() {
        manager.setEnabled(true, true);
        ActivityEqualizer activity = openEqualizer();
        float[] played = playedEffects();
        View box = activity.findViewById(R.id.equalizer_sound_changer_box);
        box.performClick();
        drag(activity.findViewById(R.id.equalizer_seek_tempo), 0.85f);
        drag(activity.findViewById(R.id.equalizer_seek_pitch), 0.85f);
        // A copy is needed because played keeps changing; it holds the tempo and pitch after both
        // drags.
        float[] changed = played.clone();
        box.performClick();
        // Unticking must send tempo and pitch of exactly 1, and ticking again must send back
        // exactly the dragged values, hence the zero tolerance.
        assertArrayEquals(new float[]{1f, 1f}, played, 0f);
        box.performClick();
        assertArrayEquals(changed, played, 0f);
    }

    @Test
    public void everyBarChangesABandOfAFiveBandEqualizer() throws Exception {
        manager.setAudioSession(1);
        Field field = AudioEffectManager.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(manager);
        // The device's bands at 60, 230, 910, 3600 and 14000 Hz hold two of the ten bars each.
        int[] bars = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
        // Each bar's frequency, in millihertz, is registered on the effect with band i / 2: 31 and
        // 62 Hz with band 0, 125 and 250 with band 1, up to 8000 and 16000 with band 4.
        for (int i = 0; i < bars.length; i++) {
            equalizer.setParameter(new int[]{Equalizer.PARAM_GET_BAND, bars[i] * 1000}, new short[]{(short) (i / 2)});
        }
        // Gives the effect a level range from -1500 to 1500 for the bars to map onto.
        equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        ActivityEqualizer activity = openEqualizer();
        activity.findViewById(R.id.equalizer_box).performClick();
        ViewGroup group = activity.findViewById(R.id.equalizer_seek_group);
        // The bars sit at even child indices. Even bars go to the right end and odd ones to the
        // left, so the second bar of each pair moves the shared band back the other way; every
        // drag must change that band's level.
        for (int i = 0; i < bars.length; i++) {
            short before = equalizer.getBandLevel((short) (i / 2));
            drag(group.getChildAt(i * 2).findViewById(R.id.equalizer_item_seek), i % 2 == 0 ? 1f : 0f);
            assertNotEquals(bars[i] + " Hz", before, equalizer.getBandLevel((short) (i / 2)));
        }
    }
}
