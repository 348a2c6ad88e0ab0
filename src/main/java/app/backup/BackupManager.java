/*
 * Writes the playlists returned by MusicManager as a JSON array with one object per set, holding
 * its id, name and song paths, into a new timestamped file. Restores from such a file by reading
 * it whole and mapping the library's songs by path and the existing playlists by name. Each
 * entry's songs are then added to the set it resolves to. The busy flag is raised for the length
 * of either call and lowered in finally, including on failure.
 */
package app.backup;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.music.util.StoragePaths;
import app.playlist.MusicManager;

/**
 * Backs up the favourites and the user's playlists (names and song paths) to a JSON file in the
 * backups folder, and restores them: songs are found again by path, a playlist of the same name
 * is filled, a missing one created.
 */
public class BackupManager {

    /**
     * volatile so another thread calling isBusy sees the change without locking.
     */
    private static volatile boolean busy;

    public static boolean isBusy() {
        return busy;
    }

    public static boolean backup(Context context) {
        busy = true;
        try {
            JSONArray sets = new JSONArray();
            for (MusicSet set : MusicManager.getInstance().getPlaylists(true)) {
                JSONArray paths = new JSONArray();
                for (Music music : MusicManager.getInstance().getMusicList(set)) {
                    paths.put(music.getPath());
                }
                // Each entry has the shape {"id":…, "name":…, "paths":[…]}, which restore reads
                // back.
                sets.put(new JSONObject().put("id", set.getId()).put("name", set.getName()).put("paths", paths));
            }
            File dir = new File(StoragePaths.backupsDir);
            // A folder that is missing and cannot be created makes the backup fail before any file
            // is written.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // The millisecond timestamp keeps backups from overwriting one another.
            File file = new File(dir, "playlists_" + System.currentTimeMillis() + ".json");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(sets.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            busy = false;
        }
    }

    /** Newest first. */
    public static List<File> getBackupFiles() {
        // listFiles returns null when the folder does not exist, which gives an empty list below.
        File[] files = new File(StoragePaths.backupsDir).listFiles((dir, name) -> name.endsWith(".json"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Compares b with a, so the file modified last comes first.
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return list;
    }

    public static boolean restore(Context context, File file) {
        busy = true;
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read into memory, sized from its length.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that got shorter after its
            // length was taken still parses what is there.
            JSONArray sets = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            MusicManager manager = MusicManager.getInstance();
            Map<String, Music> byPath = new HashMap<>();
            for (Music music : manager.getMusicList(-1)) {
                // Paths are used as keys; if two songs share a path, the later one wins.
                byPath.put(music.getPath(), music);
            }
            Map<String, MusicSet> playlists = new HashMap<>();
            for (MusicSet set : manager.getPlaylists(false)) {
                playlists.put(set.getName(), set);
            }
            for (int i = 0; i < sets.length(); i++) {
                JSONObject item = sets.getJSONObject(i);
                MusicSet set;
                // An entry with id 1 goes to set 1 and is never looked up by name.
                if (item.getInt("id") == 1) {
                    set = new MusicSet(1);
                } else {
                    String name = item.getString("name");
                    set = playlists.get(name);
                    if (set == null) {
                        set = manager.createPlaylist(name);
                        // The new playlist is put in the map, so a later entry with the same name
                        // fills it instead of creating another.
                        playlists.put(name, set);
                    }
                }
                List<Music> musics = new ArrayList<>();
                JSONArray paths = item.getJSONArray("paths");
                for (int j = 0; j < paths.length(); j++) {
                    Music music = byPath.get(paths.getString(j));
                    // Paths no longer in the library are skipped; an entry with none left still
                    // reaches the add call with an empty list.
                    if (music != null) {
                        musics.add(music);
                    }
                }
                manager.addMusicsToPlaylists(musics, Collections.singletonList(set));
            }
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            busy = false;
        }
    }
}
