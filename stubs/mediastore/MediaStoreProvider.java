// Stand-in for the device's media store (Robolectric has no media provider): answers the
// MediaStore.Files audio query under the authority "media" from the audio files of one folder,
// and the video table's query from the folder's video files. WAV files are read for their length
// and their LIST/INFO tags (INAM title, IART artist, IPRD album, IGNR genre, ICRD year); other
// files are named after the file. openFile serves the contents of the files it lists by their
// addresses. Tests and the start register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] AUDIO_EXTENSIONS = {".wav", ".mp3", ".flac", ".ogg", ".m4a", ".aac"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".webm", ".avi"};
    private static final String[] DEFAULT_PROJECTION = {"_id", "_data", "title", "_size", "date_added", "artist",
            "album", "album_id", "duration", "genre", "year", "media_type", "mime_type"};
    /** Ids stay the same for a path as long as the process lives, like the real store's rows. */
    private static final Map<String, Integer> ids = new HashMap<>();
    private static final Map<String, Integer> albumIds = new HashMap<>();
    private static File folder;

    /** The folder whose audio files the store holds (default: the external Music folder). */
    public static synchronized void setFolder(File dir) {
        folder = dir;
    }

    public static synchronized File getFolder() {
        if (folder == null) {
            folder = new File(Environment.getExternalStorageDirectory(), "Music");
        }
        return folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : DEFAULT_PROJECTION;
        MatrixCursor cursor = new MatrixCursor(columns);
        // The video table holds the folder's video files (its bucket, or any other bucket id, which
        // finds nothing); the audio query, and a media_type filter for another type, finds nothing there.
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        if (!video && selection != null && selection.contains(MediaStore.Files.FileColumns.MEDIA_TYPE) && selectionArgs != null
                && selectionArgs.length > 0 && !String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO).equals(selectionArgs[0])) {
            return cursor;
        }
        if (video && selection != null && selection.contains(MediaStore.Video.Media.BUCKET_ID) && selectionArgs != null
                && !String.valueOf(bucketId()).equals(selectionArgs[0])) {
            return cursor;
        }
        File[] files = getFolder().listFiles(f -> f.isFile() && (video ? isVideo(f.getName()) : isAudio(f.getName())));
        if (files == null) {
            return cursor;
        }
        Arrays.sort(files);
        for (File file : files) {
            Map<String, Object> row = video ? readVideoRow(file) : readRow(file);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean isAudio(String name) {
        return hasExtension(name, AUDIO_EXTENSIONS);
    }

    private static boolean isVideo(String name) {
        return hasExtension(name, VIDEO_EXTENSIONS);
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized int idOf(Map<String, Integer> map, String key) {
        Integer id = map.get(key);
        if (id == null) {
            id = map.size() + 1;
            map.put(key, id);
        }
        return id;
    }

    private static Map<String, Object> readRow(File file) {
        String name = file.getName();
        Map<String, Object> row = new HashMap<>();
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("artist", "<unknown>");
        row.put("album", file.getParentFile().getName());
        row.put("duration", 0L);
        if (name.toLowerCase(Locale.US).endsWith(".wav")) {
            readWav(file, row);
        }
        row.put("_id", idOf(ids, file.getAbsolutePath()));
        row.put("_data", file.getAbsolutePath());
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("album_id", idOf(albumIds, String.valueOf(row.get("album"))));
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        row.put("mime_type", name.toLowerCase(Locale.US).endsWith(".wav") ? "audio/x-wav" : "audio/*");
        return row;
    }

    /** The folder's bucket id, as the real store gives the folder's files. */
    private static int bucketId() {
        return getFolder().getAbsolutePath().toLowerCase(Locale.US).hashCode();
    }

    /** A video row: named after the file, with no length (no frames are read here). */
    private static Map<String, Object> readVideoRow(File file) {
        String name = file.getName();
        Map<String, Object> row = new HashMap<>();
        row.put("_id", idOf(ids, file.getAbsolutePath()));
        row.put("_data", file.getAbsolutePath());
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("duration", 0L);
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_id", bucketId());
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        return row;
    }

    /** Walks the RIFF chunks: "fmt " gives the byte rate, "data" the length, "LIST"/"INFO" the tags. */
    private static void readWav(File file, Map<String, Object> row) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                return;
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                String chunk = new String(id, StandardCharsets.US_ASCII);
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                long next = in.getFilePointer() + size + (size & 1);
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(8);
                    byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                } else if ("data".equals(chunk) && byteRate > 0) {
                    row.put("duration", size * 1000 / byteRate);
                } else if ("LIST".equals(chunk)) {
                    readInfo(in, next, row);
                }
                in.seek(next);
            }
        } catch (IOException e) {
            // An unreadable file keeps the values named after the file.
        }
    }

    private static void readInfo(RandomAccessFile in, long end, Map<String, Object> row) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        if (!"INFO".equals(new String(id, StandardCharsets.US_ASCII))) {
            return;
        }
        while (in.getFilePointer() + 8 <= end) {
            in.readFully(id);
            String tag = new String(id, StandardCharsets.US_ASCII);
            int size = Integer.reverseBytes(in.readInt());
            byte[] value = new byte[size];
            in.readFully(value);
            if ((size & 1) == 1) {
                in.skipBytes(1);
            }
            String text = new String(value, StandardCharsets.UTF_8).replace("\u0000", "").trim();
            if ("INAM".equals(tag)) {
                row.put("title", text);
            } else if ("IART".equals(tag)) {
                row.put("artist", text);
            } else if ("IPRD".equals(tag)) {
                row.put("album", text);
            } else if ("IGNR".equals(tag)) {
                row.put("genre", text);
            } else if ("ICRD".equals(tag) && text.matches("\\d{4}.*")) {
                row.put("year", Integer.parseInt(text.substring(0, 4)));
            }
        }
    }

    /** The contents of a file the store lists, by its address (content://media/external/audio/media/ID and the like). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = uri.getLastPathSegment();
        synchronized (MediaStoreProvider.class) {
            for (Map.Entry<String, Integer> entry : ids.entrySet()) {
                if (String.valueOf(entry.getValue()).equals(id) && new File(entry.getKey()).isFile()) {
                    return ParcelFileDescriptor.open(new File(entry.getKey()), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A file's _data (the audio editor's new ringtone) gives back that file's row address. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        return path == null ? null : ContentUris.withAppendedId(uri, idOf(ids, new File(path).getAbsolutePath()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
