/*
 * Exercises the shared screen, dialog and popup base classes through small test subclasses and
 * real app screens under Robolectric. LoadScreen records which thread runs loadData and which runs
 * applyData, so the background-load test can compare both with the main looper's thread.
 * EmptyScreen makes initData report nothing to show. The find and tap helpers search a view tree
 * by text, which lets the popup test act on rows that it has no ids for. Each button's effect is
 * observed through MusicPreferences, the finishing state, started intents and toasts.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import app.dialog.LyricFeedbackDialog;
import app.music.util.MusicPreferences;
import app.popup.AlbumSortPopup;
import audio.free.music.equalizer.musicplayer.R;
import com.prisario.music.activity.ActivityDriveRemind;
import com.prisario.music.activity.base.BaseActivity;

/** The screen, dialog and popup bases driven through first-commit subclasses. */
@RunWith(RobolectricTestRunner.class)
public class BaseTemplatesTest {

    /** A screen whose background load records the threads it ran on. */
    public static class LoadScreen extends BaseActivity {
        /**
         * Written on the loading thread and read from the test thread, hence volatile.
         */
        volatile Thread loadThread;
        Thread applyThread;
        /**
         * Stays null until applyData runs; the background-load test polls this field.
         */
        Object applied;

        /**
         * Reuses an existing app layout so the screen has real views to set up.
         */
        @Override protected int getLayoutId() { return R.layout.activity_drive_remind; }

        @Override protected Object loadData(Object args) {
            loadThread = Thread.currentThread();
            return "loaded " + args;
        }

        @Override protected void applyData(Object args, Object data) {
            applyThread = Thread.currentThread();
            applied = data;
        }

        /**
         * Exposes the protected loadDataAsync to the test.
         */
        void load(Object args) { loadDataAsync(args); }
    }

    /** A screen whose intent holds nothing to show. */
    public static class EmptyScreen extends LoadScreen {
        /**
         * Returning true is what makes the base finish the screen before any view is set up, as
         * the test below checks.
         */
        @Override protected boolean initData(Bundle savedInstanceState) { return true; }
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string, or
     * null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void driveRemindShowsItsThemedLayoutAndConfirmOpensDriveMode() {
        // Turned on first, so the confirm click has something to turn off.
        MusicPreferences.getInstance().setDriveWarning(true);
        ActivityDriveRemind screen = Robolectric.buildActivity(ActivityDriveRemind.class).setup().get();
        TextView confirm = screen.findViewById(R.id.drive_warning_confirm);
        // The skin pass gave the tagged button its filled background.
        assertNotNull(confirm.getBackground());
        confirm.performClick();
        assertFalse(MusicPreferences.getInstance().isDriveWarning());
        assertTrue(screen.isFinishing());
        // Confirm finishes this screen and starts the drive-mode screen, matched by class name.
        assertEquals("com.prisario.music.activity.ActivityDriveMode", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driveRemindCancelGoesBack() {
        ActivityDriveRemind screen = Robolectric.buildActivity(ActivityDriveRemind.class).setup().get();
        screen.findViewById(R.id.drive_warning_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void initDataReturningTrueFinishesBeforeAnyView() {
        // Only create() runs, so this checks that finishing is already decided during onCreate.
        EmptyScreen screen = Robolectric.buildActivity(EmptyScreen.class).create().get();
        assertTrue(screen.isFinishing());
        // No layout was set, so the cancel button cannot be found.
        assertNull(screen.findViewById(R.id.drive_warning_cancel));
    }

    @Test
    public void backgroundLoadDeliversOnTheMainThread() throws Exception {
        LoadScreen screen = Robolectric.buildActivity(LoadScreen.class).setup().get();
        screen.load("songs");
        // Polls up to 500 times at 10 ms, idling the main looper each time so the posted applyData
        // call can run.
        for (int i = 0; i < 500 && screen.applied == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("loaded songs", screen.applied);
        assertNotSame(Looper.getMainLooper().getThread(), screen.loadThread);
        assertSame(Looper.getMainLooper().getThread(), screen.applyThread);
    }

    @Test
    public void bottomDialogShowsAndClosesOnATap() {
        ActivityDriveRemind host = Robolectric.buildActivity(ActivityDriveRemind.class).setup().get();
        LyricFeedbackDialog dialog = LyricFeedbackDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), null);
        // Showing a DialogFragment commits a posted transaction; idling runs it so getDialog() is
        // ready.
        idle();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.lyric_feedback_1).performClick();
        // Dismissing is posted too, so the looper is idled before checking that the fragment is
        // gone.
        idle();
        assertFalse(dialog.isAdded());
        assertEquals(host.getString(R.string.lyric_feedback_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuPopupShowsItsRowsAndATapChoosesTheSort() {
        ActivityDriveRemind host = Robolectric.buildActivity(ActivityDriveRemind.class).setup().get();
        // The confirm button only serves as the popup's anchor view.
        new AlbumSortPopup(host).show(host.findViewById(R.id.drive_warning_confirm));
        // Robolectric records the most recent popup window that the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), host.getString(R.string.sort_by)));
        // tap climbs from the year label up to its clickable row.
        tap(popup.getContentView(), host.getString(R.string.sort_year));
        idle();
        assertEquals("year", MusicPreferences.getInstance().getAlbumSortStyle());
        assertFalse(popup.isShowing());
    }
}
