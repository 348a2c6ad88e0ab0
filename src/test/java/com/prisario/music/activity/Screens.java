package com.prisario.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.playlist.MusicManager;
import testsupport.SampleLibrary;

/** Helpers the screen tests share: the scanned sample library, finding and tapping texts. */
final class Screens {
    static final String[] TITLES = {"Song 1", "Song 2", "Song 3"};

    private Screens() {
    }

    /** Three sample songs in dir, served by the media store stand-in. */
    static void installSamples(File dir) throws IOException {
        SampleLibrary.install(dir);
        SampleLibrary.createSongs(dir, TITLES.length);
    }

    /** Scans the media store into the library through the scan screen, as the user would. */
    static void scan(Activity from) {
        scan(from, TITLES.length);
    }

    static void scan(Activity from, int songs) {
        ScanMusicActivity.start(from, true);
        Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // The library outlives each test of a class: its rows hold the earlier test's files until this scan is done.
        waitFor(() -> MusicManager.getInstance().getMusicList(-1).stream().filter(m -> new File(m.getPath()).exists()).count() == songs);
    }

    /** Runs the main looper until done holds (background work posts back to it), 5 s at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Clock advances too, for animations and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** Runs 1 s of frames: animations that move on draw (a drawer sliding in) end. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the nearest clickable view holding the text (a list row, a menu row). */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the toolbar's navigation button (Back, or the drawer's Menu). */
    static void tapNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** The main screen over the three sample songs in dir, scanned into the library. */
    static MainActivity scannedMain(File dir) throws IOException {
        installSamples(dir);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        scan(main);
        return main;
    }
}
