package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.playlist.MusicManager;
import com.prisario.music.activity.ScanMusicActivity;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sample music library for tests and the start: short generated WAV files (a sine tone,
 * 22050 Hz mono 16 bit, tagged with title, artist and album) in one folder, served by the media
 * store stand-in and known to Robolectric's MediaPlayer with their length.
 */
public final class SampleLibrary {

    private static final int RATE = 22050;

    private SampleLibrary() {
    }

    /** Makes the folder the media store's and registers the stand-in provider (authority "media"). */
    public static void install(File dir) {
        dir.mkdirs();
        MediaStoreProvider.setFolder(dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Three songs in the app's Music folder, scanned into the library by the scan screen. */
    public static void install() throws IOException, InterruptedException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        install(dir);
        createSongs(dir, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanMusicActivity.class).putExtra("auto_scan", true);
        Robolectric.buildActivity(ScanMusicActivity.class, intent).setup();
        for (int i = 0; i < 500 && MusicManager.getInstance().getMusicList(-1).size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Writes count songs "Song 1".. of 3 s each; odd ones by "Artist A" on "Album A", even ones by "Artist B" on "Album B". */
    public static File[] createSongs(File dir, int count) throws IOException {
        File[] files = new File[count];
        for (int i = 1; i <= count; i++) {
            String side = i % 2 == 1 ? "A" : "B";
            files[i - 1] = writeWav(new File(dir, "song" + i + ".wav"), "Song " + i, "Artist " + side, "Album " + side, 3000);
        }
        return files;
    }

    /** Writes one tagged WAV file and gives ShadowMediaPlayer its duration. */
    public static File writeWav(File file, String title, String artist, String album, int durationMs) throws IOException {
        int samples = (int) ((long) RATE * durationMs / 1000);
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (Math.sin(2 * Math.PI * 440 * i / RATE) * 8000));
        }
        byte[] info = infoChunk(title, artist, album);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + info.length + pcm.capacity())
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.capacity());
        byte[] head = header.array();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // RIFF header and fmt chunk, then LIST/INFO, then the data chunk.
            out.write(head, 0, 36);
            out.write(info);
            out.write(head, 36, 8);
            out.write(pcm.array());
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    private static byte[] infoChunk(String title, String artist, String album) {
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        tags.write('I');
        tags.write('N');
        tags.write('F');
        tags.write('O');
        tag(tags, "INAM", title);
        tag(tags, "IART", artist);
        tag(tags, "IPRD", album);
        byte[] body = tags.toByteArray();
        ByteBuffer chunk = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        chunk.put("LIST".getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body);
        return chunk.array();
    }

    private static void tag(ByteArrayOutputStream out, String id, String value) {
        byte[] text = (value + "\u0000").getBytes(StandardCharsets.UTF_8);
        ByteBuffer head = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        head.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(text.length);
        out.write(head.array(), 0, 8);
        out.write(text, 0, text.length);
        if ((text.length & 1) == 1) {
            out.write(0);
        }
    }
}
