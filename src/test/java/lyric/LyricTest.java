/*
 * Covers the LRC lyric parser, the charset detector for lyric files and LrcBrowser's folder
 * listing. Parsing is checked for times, order, offset and position lookup. Detection is checked
 * on files written by write into fresh temp folders. The browser lists a temp folder in the
 * background and reports it through its listener once the main looper runs.
 */
package lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.media.CharsetDetector;
import browser.BaseLrcFactory;
import browser.LrcBrowser;
import browser.LrcEntry;
import browser.LrcFile;
import browser.LrcFolder;

import com.prisario.music.model.lrc.Lyric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricTest {

    @Test
    public void parsesTimedLinesAndAppliesOffset() {
        // A line with two time tags yields two entries with the same text, and entries come out
        // sorted by time even though "one" comes last in the source.
        Lyric lyric = Lyric.parse("[ti:Song]\n[offset:500]\n[00:03.50][00:10.00]two\n[00:01.00]one\n");
        List<Lyric.Line> lines = lyric.getLines();
        assertEquals(3, lines.size());
        // A positive offset shows every line 500 ms earlier.
        assertEquals(500, lines.get(0).time);
        assertEquals("one", lines.get(0).text);
        // 3.50 s = 3500 ms, minus 500 gives 3000; 10.00 s gives 9500.
        assertEquals(3000, lines.get(1).time);
        assertEquals(9500, lines.get(2).time);
        // indexAt returns the last line whose time is at most the position: 499 comes before the
        // first line (500) and gives −1, 2999 gives 0 and 3000 gives 1.
        assertEquals(-1, lyric.indexAt(499));
        assertEquals(0, lyric.indexAt(2999));
        assertEquals(1, lyric.indexAt(3000));
    }

    @Test
    public void detectsBomGbkAndLatin1() throws Exception {
        // A UTF-8 byte order mark is put in front of the text.
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        byte[] text = "[00:01.00]hi".getBytes(StandardCharsets.UTF_8);
        byte[] withBom = new byte[bom.length + text.length];
        System.arraycopy(bom, 0, withBom, 0, bom.length);
        System.arraycopy(text, 0, withBom, bom.length, text.length);
        assertEquals("UTF-8", CharsetDetector.detectCharset(write("bom.lrc", withBom)));
        // GBK-encoded Chinese text and Latin-1 "é" each have to be told apart from UTF-8.
        assertEquals("GBK", CharsetDetector.detectCharset(write("gbk.lrc", "[00:01.00]你好世界".getBytes(Charset.forName("GBK")))));
        assertEquals("ISO-8859-1", CharsetDetector.detectCharset(write("latin.lrc", "[00:01.00]café au lait\n".getBytes(StandardCharsets.ISO_8859_1))));
    }

    @Test
    public void browserListsLrcFilesOfAFolder() throws Exception {
        File dir = Files.createTempDirectory("lrc").toFile();
        for (String name : new String[]{"b.lrc", "a.LRC", "song.mp3"}) new File(dir, name).createNewFile();
        new File(dir, "sub").mkdir();
        LrcBrowser browser = new LrcBrowser(new BaseLrcFactory() {
            @Override
            public LrcEntry createEntry(LrcFolder parent, File file) {
                // The factory keeps folders and .lrc files in any letter case and returns null for
                // anything else, so song.mp3 is left out of the listing.
                LrcEntry entry = file.isDirectory() ? new LrcFolder(parent)
                        : file.getName().toLowerCase().endsWith(".lrc") ? new LrcFile(parent) : null;
                if (entry != null) {
                    entry.setName(file.getName());
                    entry.setPath(file.getAbsolutePath());
                }
                return entry;
            }
        });
        final LrcFolder[] shown = new LrcFolder[1];
        // The listener stores the folder once its entries are loaded.
        browser.setListener((folder, loaded) -> shown[0] = folder);
        LrcFolder folder = new LrcFolder(null);
        folder.setPath(dir.getAbsolutePath());
        browser.enterFolder(folder, false);
        // Polls for up to 100 × 20 ms = 2 s, running the main looper so the result posted from the
        // background arrives.
        for (int i = 0; i < 100 && shown[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown[0]);
        List<LrcEntry> entries = shown[0].getEntries();
        assertEquals(3, entries.size());
        // The folder comes first, then the files by name: a.LRC and then b.lrc.
        assertEquals("sub", entries.get(0).getName());
        assertEquals("a.LRC", entries.get(1).getName());
        assertEquals("b.lrc", entries.get(2).getName());
        browser.release();
    }

    /**
     * Writes the bytes to a new file in a fresh temp folder and returns its path for the detector.
     */
    private static String write(String name, byte[] data) throws Exception {
        File file = new File(Files.createTempDirectory("cs").toFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getAbsolutePath();
    }
}
