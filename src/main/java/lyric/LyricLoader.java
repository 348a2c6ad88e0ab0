package lyric;

import android.os.Handler;
import android.os.Looper;

import app.media.CharsetDetector;
import app.media.LyricRequest;
import app.media.LyricRequestCache;
import app.music.util.StoragePaths;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.Lyric;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds, reads and parses a song's lyric file off the main thread and hands it to a LyricView.
 * Parsed lyrics are kept in LyricRequestCache, keyed by music path and lyric path.
 */
public class LyricLoader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With reload set the cached lyric is dropped and the file read again.
     */
    public static void loadLyric(final LyricView view, final Music music, boolean reload) {
        if (view == null) {
            return;
        }
        if (music == null) {
            view.setLyricSource(null);
            view.setLyric(null);
            return;
        }
        final LyricRequest request = new LyricRequest(music);
        view.setLyricSource(request);
        if (reload) {
            LyricRequestCache.removeEntry(request);
        } else {
            Object cached = LyricRequestCache.get(request);
            if (cached instanceof Lyric) {
                view.setLyric((Lyric) cached);
                return;
            }
        }
        executor.execute(() -> {
            Lyric lyric = readLyric(findLyricFile(music));
            lyric.setDuration(music.getDuration());
            LyricRequestCache.put(request, lyric);
            mainHandler.post(() -> {
                if (request.equals(view.getLyricSource())) {
                    view.setLyric(lyric);
                }
            });
        });
    }

    /**
     * The stored lyric path wins; "NONE..." means the user chose no lyric. Without a stored path
     * a .lrc of the same name beside the song, then in the lyrics folder, is used.
     */
    public static File findLyricFile(Music music) {
        String lyricPath = music.getLyricPath();
        if (lyricPath != null) {
            return lyricPath.startsWith("NONE") ? null : new File(lyricPath);
        }
        String path = music.getPath();
        if (path == null) {
            return null;
        }
        File audio = new File(path);
        String name = audio.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File beside = new File(audio.getParentFile(), base + ".lrc");
        if (beside.isFile()) {
            return beside;
        }
        File inFolder = new File(StoragePaths.lyricsDir, base + ".lrc");
        return inFolder.isFile() ? inFolder : null;
    }

    /**
     * A missing or unreadable file gives an empty lyric.
     */
    public static Lyric readLyric(File file) {
        return Lyric.parse(readText(file));
    }

    /**
     * The file's text as it is, time tags included; null for a missing or unreadable file.
     */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), CharsetDetector.detectCharset(file.getAbsolutePath()));
            // A byte order mark survives decoding as U+FEFF.
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
