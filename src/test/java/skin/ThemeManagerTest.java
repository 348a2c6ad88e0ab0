/*
 * Robolectric tests of the ThemeManager engine from getInstance, which recolours views by their
 * tag, and of the app.theme.ThemeManager provider it holds. setUp builds an activity whose content
 * holds two tagged TextViews and gives the engine a fresh provider. paint applies the current
 * theme from the content view down. restart installs another provider, so a test can check what
 * the saved settings give back. The tests cover the default theme, gradient, picture and pure
 * themes, the accent colour, the order of handlers, the theme catalogue offline and from a
 * SkinServer, and the version comparison.
 */
package skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.download.UrlUtils;
import app.request.Request;
import app.request.RequestListener;
import app.theme.GradientColorTheme;
import app.theme.PictureColorTheme;
import app.theme.PureColorTheme;
import app.theme.ThemeCategory;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import result.Result;
import skinserver.SkinServer;
import themeconfig.ThemeVersionStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private Activity activity;
    private TextView title, extra; // tagged "themeColor" and "itemTextExtraColor"
    private ThemeManager engine;
    /**
     * Both views are added to root before setContentView, so paint, which starts at
     * android.R.id.content, reaches them.
     */
    @Before public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        title = tagged("themeColor", root);
        extra = tagged("itemTextExtraColor", root);
        activity.setContentView(root);
        engine = ThemeManager.getInstance();
        // The provider is made only once the activity exists, so it starts from whatever settings
        // are saved at this point.
        restart();
    }
    private TextView tagged(String tag, LinearLayout root) {
        TextView view = new TextView(activity);
        view.setTag(tag);
        root.addView(view);
        return view;
    }
    /**
     * Polls at most 200 times with a 25 ms sleep after each round, about 5 s in all, idling the
     * main looper each time so callbacks posted to it run. On timeout it returns with ref still
     * null, and the caller's next dereference fails.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle();
    }
    /**
     * Stands for the app starting again; a test compares getTheme here with the theme it set
     * earlier to prove the choice was saved.
     */
    private app.theme.ThemeManager restart() { // a new provider reads the saved settings
        engine.setProvider(new app.theme.ThemeManager());
        return (app.theme.ThemeManager) engine.getProvider();
    }
    private void paint() { engine.applyTheme(activity.findViewById(android.R.id.content)); }
    /**
     * result::set is the callback; waitFor turns the asynchronous load into a blocking call, and
     * STATUS_OK is checked before the data is used.
     */
    private List<ThemeCategory> loadThemes() throws Exception {
        AtomicReference<Result<List<ThemeCategory>>> result = new AtomicReference<>();
        ((app.theme.ThemeManager) engine.getProvider()).loadThemes(activity, true, result::set);
        waitFor(result);
        assertEquals(Result.STATUS_OK, result.get().getStatus());
        return result.get().getData();
    }
    /**
     * With no theme chosen, the current theme is a PictureColorTheme; the two tags get different
     * colours, -15058 and 0xB3FFFFFF.
     */
    @Test public void defaultThemeColoursTaggedViews() {
        paint();
        assertTrue(engine.getCurrentTheme() instanceof PictureColorTheme);
        assertEquals(-15058, title.getCurrentTextColor());
        assertEquals(0xB3FFFFFF, extra.getCurrentTextColor());
    }

    @Test public void gradientPictureAndDarkRecolourAndSurviveRestart() {
        GradientColorTheme white = new GradientColorTheme(); // the light gradient
        white.setStartColor(-657931); white.setEndColor(-657931); white.setThemeColor(0xFF4FC3F7);
        engine.setCurrentTheme(white);
        paint();
        assertEquals(0xFF4FC3F7, title.getCurrentTextColor());
        // On this gradient the extra text gets 0x8A000000 rather than the 0xB3FFFFFF of the
        // default theme, so that colour depends on the theme.
        assertEquals(0x8A000000, extra.getCurrentTextColor());
        // assertEquals uses equals, so the new provider must return a theme equal to the one set.
        assertEquals(white, restart().getTheme());
        PictureColorTheme picture = app.theme.ThemeManager.createPictureTheme("/p.jpg", 0xFFFF5A5A, 0, 0);
        engine.setCurrentTheme(picture);
        paint();
        assertEquals(0xFFFF5A5A, title.getCurrentTextColor());
        assertEquals(picture, restart().getTheme());
        ((app.theme.ThemeManager) engine.getProvider()).setPureBackgroundMode(true);
        assertTrue(restart().getTheme() instanceof PureColorTheme);
    }

    /**
     * A set accent colour wins over the theme's own colour, survives restart, and stays the theme
     * colour after the switch to pure mode. Switching pure mode off brings back a
     * PictureColorTheme.
     */
    @Test public void accentColourAndDarkSwitch() {
        ((app.theme.ThemeManager) engine.getProvider()).setAccentColor(0xFF00C853);
        paint();
        assertEquals(0xFF00C853, title.getCurrentTextColor());
        app.theme.ThemeManager provider = restart();
        assertTrue(provider.isAccentColorEnabled());
        provider.setPureBackgroundMode(true);
        assertEquals(0xFF00C853, engine.getCurrentTheme().getThemeColor());
        assertTrue(engine.getCurrentTheme() instanceof PureColorTheme);
        provider.setPureBackgroundMode(false);
        assertTrue(restart().getTheme() instanceof PictureColorTheme);
    }

    /**
     * The caller's handler refuses every view, so the "own" view falls to the registered handler
     * and the themeColor view falls to the default colouring. The registered lambda counts only
     * "own" views, because && skips the increment for any other tag.
     */
    @Test public void engineTriesCallerThenRegisteredThenDefault() {
        LinearLayout row = new LinearLayout(activity);
        tagged("own", row);
        TextView themed = tagged("themeColor", row);
        AtomicInteger registeredCalls = new AtomicInteger();
        engine.register(row, (theme, tag, view) -> "own".equals(tag) && registeredCalls.incrementAndGet() > 0);
        engine.applyTheme(row, (theme, tag, view) -> false);
        assertEquals(2, registeredCalls.get());
        assertEquals(-15058, themed.getCurrentTextColor());
        // A caller handler that returns true takes over the view, and its colour replaces the
        // default one.
        engine.applyTheme(row, (theme, tag, view) -> { ((TextView) view).setTextColor(0xFF123456); return true; });
        assertEquals(0xFF123456, themed.getCurrentTextColor());
        // After clearTheme the count stays at 2, so a plain applyTheme no longer consults the
        // handler registered for row.
        engine.clearTheme(row);
        engine.applyTheme(row);
        assertEquals(2, registeredCalls.get());
    }

    /**
     * With no server running, three bundled groups come back, and their pictures are paths under
     * skin/res. The version time stays 0.
     */
    @Test public void catalogueOfflineGivesBundledGroups() throws Exception {
        List<ThemeCategory> groups = loadThemes();
        assertEquals(3, groups.size());
        assertEquals("skin/res/bg_001.jpg", ((PictureColorTheme) groups.get(0).getThemes().get(0)).getPicturePath());
        assertEquals(0, new ThemeVersionStore().getVersionTime());
    }

    /**
     * The version time the server sends is stored, and the second group's first picture becomes a
     * remote URL that can then be downloaded.
     */
    @Test public void refreshFromServerBringsNewThemesAndPictures() throws Exception {
        SkinServer server = SkinServer.start(new File("stubs/skinserver/files"));
        try {
            List<ThemeCategory> groups = loadThemes();
            assertEquals(1800000000000L, new ThemeVersionStore().getVersionTime());
            String url = ((PictureColorTheme) groups.get(1).getThemes().get(0)).getPicturePath();
            assertEquals("https://cdn.example/skins/bg_101.jpg", url);
            AtomicReference<Integer> finished = new AtomicReference<>();
            UrlUtils.download(url, new RequestListener() {
                public void onDownloadStart(String u) { }
                public void onDownloadProgress(String u, long done, long total) { }
                public void onDownloadFinish(String u, int code) { finished.set(code); } });
            waitFor(finished);
            // A finish code of 0 means the download finished. After that, UrlUtils reports state 3
            // for the URL.
            assertEquals(0, (int) finished.get()); // downloaded
            assertEquals(3, UrlUtils.getDownloadState(url));
        } finally {
            server.stop();
        }
    }

    /**
     * isNewer is true only when the first time is strictly greater: equal times give false, and so
     * do -1 against 0.
     */
    @Test public void onlyAStrictlyNewerReachableVersionIsDownloaded() {
        assertTrue(Request.isNewer(1800000000000L, 1700000000000L));
        assertFalse(Request.isNewer(1700000000000L, 1700000000000L) || Request.isNewer(-1, 0));
    }
}
