package com.prisario.music.activity;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.IntBuffer;

import app.theme.PictureColorTheme;
import skin.ThemeManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadableScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanScreenTextStandsOutFromTheThemeBackground() throws Exception {
        // Native graphics look up their JNI classes on first use: done on this thread, not on an image loader's.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(IntBuffer.allocate(1));
        Screens.installSamples(folder.getRoot());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScanMusicActivity.start(main, true);
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The default theme's picture loads in the background, then the screens are themed again.
        Screens.waitFor(() -> ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicture() != null);
        TextView status = scan.findViewById(R.id.scan_status);
        View decor = scan.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        Rect box = new Rect();
        status.getGlobalVisibleRect(box);
        // The text view's top-left corner lies above its letters: what is drawn there is the background.
        assertNotEquals(status.getCurrentTextColor(), screen.getPixel(box.left, box.top));
    }
}
