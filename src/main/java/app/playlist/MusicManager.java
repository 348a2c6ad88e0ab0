/*
 * Stores the library in one SQLite database: songs, playlists with their ordered members, hidden
 * folders and per-set cover art. A set's song list is one SQL query over songs, joined to members
 * for playlists and the queue, filtered by VISIBLE and ordered by the set's sort preferences
 * through songOrder. Artist, album, folder and genre sets come from groupQuery, which groups
 * visible songs on one column, and querySets turns the rows into sets. Multi-row writes run in
 * transactions, and saveScannedMusics matches a media scan to stored rows by path so ids, members
 * and user fields survive a rescan.
 */
package app.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.music.util.MusicPreferences;
import app.util.AppContext;

/**
 * The music library database. Songs come from the media store scan; playlists (1 favourites, above
 * 1 the user's), the play queue (-9) and the songs' user data stay across rescans. The other sets
 * are derived from the songs: -1 all, -2 recently played, -3 recently added, -11 most played,
 * -4 artists, -5 albums, -6 folders, -8 genres, -14 hidden folders, -15 deleted.
 * Every query blocks: call it off the main thread.
 */
public class MusicManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "music.db";
    /**
     * Added to every song query so each row carries whether the song is a member of set 1;
     * readMusic reads it as the favorite column.
     */
    private static final String FAVORITE = "EXISTS(SELECT 1 FROM members f WHERE f.set_id=1 AND f.music_id=s._id) AS favorite";
    /** Songs that the lists show: not deleted, not hidden, not in a hidden folder. */
    private static final String VISIBLE = "s.delete_status<>2 AND s.hidden=0 AND s.folder NOT IN (SELECT path FROM hidden_folders)";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built helper.
     */
    private static volatile MusicManager instance;

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (MusicManager.class) {
                if (instance == null) {
                    instance = new MusicManager(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private MusicManager(Context context) {
        // The application context keeps the singleton from holding an activity; the schema stays
        // at version 1, so onUpgrade does not run.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE and is the key saveScannedMusics matches scanned files by; user fields
        // such as play_count and lyric_path have defaults for new rows.
        db.execSQL("CREATE TABLE songs(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, genre TEXT, duration INTEGER, path TEXT UNIQUE, folder TEXT, size INTEGER,"
                + " date_added INTEGER, album_art TEXT, lyric_path TEXT, lyric_offset INTEGER DEFAULT 0,"
                + " hidden INTEGER DEFAULT 0, delete_status INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0,"
                + " play_count INTEGER DEFAULT 0, last_played INTEGER DEFAULT 0, year INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE playlists(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sort INTEGER, cover_path TEXT)");
        // members has no key, so addMusicToSet checks for an existing row itself; sort is the
        // position within a set.
        db.execSQL("CREATE TABLE members(set_id INTEGER, music_id INTEGER, sort INTEGER)");
        db.execSQL("CREATE INDEX members_set ON members(set_id, sort)");
        db.execSQL("CREATE TABLE hidden_folders(path TEXT PRIMARY KEY)");
        // Covers chosen for derived sets, keyed by set type and group name; groupQuery prefers
        // them over the songs' own art.
        db.execSQL("CREATE TABLE set_art(type INTEGER, name TEXT, art TEXT, PRIMARY KEY(type, name))");
        // The favourites playlist always has id 1.
        db.execSQL("INSERT INTO playlists(_id, name, sort) VALUES(1, 'Favorites', 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- songs of a set

    public ArrayList<Music> getMusicList(int setId) {
        // A bare MusicSet carries only the id, so for artist, album, folder and genre types the
        // name is null and the query matches the empty string.
        return getMusicList(new MusicSet(setId));
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        int id = set.getId();
        String select = "SELECT s.*, " + FAVORITE + " FROM songs s";
        // Playlists (positive ids) and the queue (-9) read their songs through members.
        if (id > 0 || id == -9) {
            // A playlist keeps its saved (dragged) order until its sort menu stores a style or the
            // reverse flag for it.
            MusicPreferences prefs = MusicPreferences.getInstance();
            // The queue always keeps m.sort, its saved order, whatever the preferences hold.
            String order = id > 0 && (prefs.hasKey(prefs.getSortStyleKey(id)) || prefs.hasKey(prefs.getSortReverseKey(id))) ? songOrder(id) : "m.sort";
            return queryMusics(select + " JOIN members m ON m.music_id=s._id WHERE m.set_id=? AND " + VISIBLE
                    + " ORDER BY " + order, String.valueOf(id));
        }
        switch (id) {
            case -2:
                // last_played>0 drops never-played songs even when limitSince gives 0, which every
                // row would pass.
                return queryMusics(select + " WHERE s.last_played>0 AND " + VISIBLE + " AND s.last_played>=?"
                        + " ORDER BY s.last_played DESC LIMIT ?", limitSince(), limitCount());
            case -3:
                // Recently added uses the same time window, on date_added, and the all-songs sort
                // settings of set -3.
                return queryMusics(select + " WHERE " + VISIBLE + " AND s.date_added>=?"
                        + " ORDER BY " + songOrder(-3) + " LIMIT ?", limitSince(), limitCount());
            case -11:
                // Most played needs at least one play and ranks by count, ties going to the latest
                // play.
                return queryMusics(select + " WHERE s.play_count>0 AND " + VISIBLE + " AND s.last_played>=?"
                        + " ORDER BY s.play_count DESC, s.last_played DESC LIMIT ?", limitSince(), limitCount());
            case -4:
            case -5:
            case -6:
            case -8:
                // A folder is named by its last part and found by its path.
                String key = id == -6 && set.getPath() != null ? set.getPath() : set.getName();
                // groupColumn picks the column; the name or path is bound as an argument rather
                // than put into the SQL text.
                return queryMusics(select + " WHERE " + groupColumn(id) + "=? AND " + VISIBLE
                        + " ORDER BY " + songOrder(id), key == null ? "" : key);
            case -14:
                // The hidden songs and the songs of hidden folders.
                return queryMusics(select + " WHERE s.delete_status<>2 AND (s.hidden=1 OR s.folder IN (SELECT path FROM hidden_folders))"
                        + " ORDER BY " + songOrder(-1));
            case -15:
                // Deleted songs (status 2) are listed newest deletion first, regardless of hidden
                // flags or hidden folders.
                return queryMusics(select + " WHERE s.delete_status=2 ORDER BY s.delete_time DESC");
            default:
                // Any other id, -1 included, lists every visible song in the all-songs order.
                return queryMusics(select + " WHERE " + VISIBLE + " ORDER BY " + songOrder(-1));
        }
    }

    /** The songs the lists show whose title, artist or album contains the text (any case). */
    public ArrayList<Music> searchMusics(String text) {
        // % and _ in the text are matched as themselves.
        String like = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // E.g. text 50% becomes %50\%% so only a literal percent sign matches; SQLite's LIKE
        // ignores case for ASCII letters.
        return queryMusics("SELECT s.*, " + FAVORITE + " FROM songs s WHERE " + VISIBLE + " AND (s.title LIKE ? ESCAPE '\\'"
                + " OR s.artist LIKE ? ESCAPE '\\' OR s.album LIKE ? ESCAPE '\\') ORDER BY " + songOrder(-1), like, like, like);
    }

    /** Number of songs that getMusicList gives for the set. */
    public int getCount(int setId) {
        // Runs the full list query and counts the rows in memory, so it costs as much as loading
        // the list.
        return getMusicList(setId).size();
    }

    private ArrayList<Music> queryMusics(String sql, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(readMusic(c));
            }
        }
        return list;
    }

    private static Music readMusic(Cursor c) {
        // getColumnIndexOrThrow throws on a missing column, so every query passed in must select
        // s.* and the favorite column.
        Music music = new Music(c.getInt(c.getColumnIndexOrThrow("_id")));
        music.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        music.setArtist(c.getString(c.getColumnIndexOrThrow("artist")));
        music.setAlbum(c.getString(c.getColumnIndexOrThrow("album")));
        music.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
        music.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
        music.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
        music.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        music.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
        music.setDateAdded(c.getLong(c.getColumnIndexOrThrow("date_added")));
        music.setAlbumArt(c.getString(c.getColumnIndexOrThrow("album_art")));
        music.setLyricPath(c.getString(c.getColumnIndexOrThrow("lyric_path")));
        music.setLyricOffset(c.getInt(c.getColumnIndexOrThrow("lyric_offset")));
        music.setDeleteStatus(c.getInt(c.getColumnIndexOrThrow("delete_status")));
        music.setDeleteTime(c.getLong(c.getColumnIndexOrThrow("delete_time")));
        music.setPlayCount(c.getInt(c.getColumnIndexOrThrow("play_count")));
        music.setLastPlayed(c.getLong(c.getColumnIndexOrThrow("last_played")));
        // The EXISTS expression yields 1 or 0.
        music.setFavorite(c.getInt(c.getColumnIndexOrThrow("favorite")) == 1);
        return music;
    }

    /** Start of the PlaylistLimit time window for the automatic lists (0 = no window). */
    private static String limitSince() {
        long duration = PlaylistLimit.getLimitDuration();
        // A duration d gives now minus d as the lower bound; zero or less gives 0, which every
        // stored time passes.
        return String.valueOf(duration <= 0 ? 0 : System.currentTimeMillis() - duration);
    }

    /** The PlaylistLimit track count for the automatic lists (-1 = no limit). */
    private static String limitCount() {
        int count = PlaylistLimit.getTrackLimitCount();
        // SQLite treats a negative LIMIT as no limit, so a count of 0 or less lifts the cap.
        return String.valueOf(count > 0 ? count : -1);
    }

    /** ORDER BY for the songs of a set from the set's sort settings (a fixed list of columns). */
    private static String songOrder(int setId) {
        MusicPreferences prefs = MusicPreferences.getInstance();
        String order;
        boolean desc = false;
        // Only these fixed fragments reach the SQL; any unknown style falls back to title order.
        switch (prefs.getSortStyle(setId)) {
            case "artist":
                order = "s.artist COLLATE NOCASE";
                break;
            case "album":
                order = "s.album COLLATE NOCASE";
                break;
            case "date":
                order = "s.date_added";
                // Date and play count default to newest or highest first; the reverse flag flips
                // whichever default applies.
                desc = true;
                break;
            case "duration":
                order = "s.duration";
                break;
            case "size":
                order = "s.size";
                break;
            case "name":
            case "file_name":
                order = "s.path COLLATE NOCASE";
                break;
            case "play_count":
                order = "s.play_count";
                desc = true;
                break;
            case "track":
                order = "s._id";
                break;
            default:
                order = "s.title COLLATE NOCASE";
                break;
        }
        if (prefs.isSortReverse(setId)) {
            desc = !desc;
        }
        // s._id as the last key keeps ties in a stable order, e.g. style date with reverse on
        // gives s.date_added ASC, s._id.
        return order + (desc ? " DESC" : " ASC") + ", s._id";
    }

    private static String groupColumn(int type) {
        switch (type) {
            case -4:
                return "s.artist";
            case -5:
                return "s.album";
            case -8:
                return "s.genre";
            default:
                // Folders (-6), and any other type, use the parent directory path stored in
                // folder.
                return "s.folder";
        }
    }

    // ---------------------------------------------------------------- derived sets

    /** The artists (-4), albums (-5), folders (-6), genres (-8) or hidden folders (-14), with counts. */
    public ArrayList<MusicSet> getMusicSets(int type) {
        if (type == -14) {
            // Hidden folders come from hidden_folders, not from songs, so one with no songs left
            // still shows with count 0; deleted songs are not counted, and the NULL columns keep
            // the column positions querySets reads.
            return querySets(-14, "SELECT h.path AS name, (SELECT COUNT(*) FROM songs s WHERE s.folder=h.path"
                    + " AND s.delete_status<>2) AS cnt, NULL AS artist, NULL AS art FROM hidden_folders h ORDER BY h.path");
        }
        // The other types group visible songs and use that type's own sort settings.
        return querySets(type, groupQuery(type, null) + " ORDER BY " + groupOrder(type));
    }

    /** The albums of one artist. */
    public ArrayList<MusicSet> getMusicSetsByArtist(String artist) {
        // Same album grouping, limited to songs whose artist equals the argument; a null artist is
        // bound as the empty string.
        return querySets(-5, groupQuery(-5, "s.artist=?") + " ORDER BY " + groupOrder(-5), artist == null ? "" : artist);
    }

    /** One artist, album, folder or genre by name, with its count; null when it holds no song. */
    public MusicSet getMusicSet(int type, String name) {
        // Reuses groupQuery with an equality filter on the group column, so at most one group
        // comes back.
        ArrayList<MusicSet> sets = querySets(type, groupQuery(type, groupColumn(type) + "=?"), name == null ? "" : name);
        return sets.isEmpty() ? null : sets.get(0);
    }

    private static String groupQuery(int type, String where) {
        String column = groupColumn(type);
        // Column order matters: querySets reads name, cnt, artist and art by position. art is the
        // cover saved in set_art for this type and name, else the greatest album_art value of the
        // group.
        return "SELECT " + column + " AS name, COUNT(*) AS cnt, MAX(s.artist) AS artist,"
                + " COALESCE((SELECT a.art FROM set_art a WHERE a.type=" + type + " AND a.name=" + column + "), MAX(s.album_art)) AS art"
                + " FROM songs s WHERE " + VISIBLE + " AND " + column + " IS NOT NULL AND " + column + "<>''"
                + (where == null ? "" : " AND " + where) + " GROUP BY " + column;
    }

    /**
     * Any type other than -4, -5 and -6 uses the genre sort settings.
     */
    private static String groupOrder(int type) {
        MusicPreferences prefs = MusicPreferences.getInstance();
        String style;
        boolean reverse;
        if (type == -4) {
            style = prefs.getArtistSortStyle();
            reverse = prefs.isArtistSortReverse();
        } else if (type == -5) {
            style = prefs.getAlbumSortStyle();
            reverse = prefs.isAlbumSortReverse();
        } else if (type == -6) {
            style = prefs.getFolderSortStyle();
            reverse = prefs.isFolderSortReverse();
        } else {
            style = prefs.getGenreSortStyle();
            reverse = prefs.isGenreSortReverse();
        }
        String order;
        switch (style) {
            case "count":
            case "track_count":
            case "music_count":
                order = "cnt";
                break;
            case "album_count":
                // Number of different albums among the group's songs.
                order = "COUNT(DISTINCT s.album)";
                break;
            case "year":
                order = "MAX(s.year)";
                break;
            case "max(date)":
                order = "MAX(s.date_added)";
                break;
            case "artist":
                // Albums by their artist; the artists' own list by name.
                order = type == -5 ? "artist COLLATE NOCASE" : "name COLLATE NOCASE";
                break;
            default:
                order = "name COLLATE NOCASE";
                break;
        }
        // Name as the last key orders ties, e.g. style count with reverse on gives cnt DESC, name
        // COLLATE NOCASE.
        return order + (reverse ? " DESC" : " ASC") + ", name COLLATE NOCASE";
    }

    private ArrayList<MusicSet> querySets(int type, String sql, String... args) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The set id is the type, so all sets of one type share an id and are told apart
                // by name, or by path for folders.
                MusicSet set = new MusicSet(type, c.getString(0));
                set.setCount(c.getInt(1));
                set.setArtist(c.getString(2));
                set.setCoverPath(c.getString(3));
                // Folders keep the full path for song queries and show only the last part, e.g.
                // /music/rock is named rock.
                if (type == -6 || type == -14) {
                    set.setPath(c.getString(0));
                    set.setName(new File(c.getString(0)).getName());
                }
                sets.add(set);
            }
        }
        return sets;
    }

    /** Reads the set's count (and a playlist's name and cover) again. */
    public void updateMusicSet(MusicSet set) {
        // Only playlists have a row in playlists; derived sets keep the name they carry.
        if (set.getId() > 0) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT name, cover_path FROM playlists WHERE _id=?",
                    new String[]{String.valueOf(set.getId())})) {
                if (c.moveToFirst()) {
                    set.setName(c.getString(0));
                    set.setCoverPath(c.getString(1));
                }
            }
        }
        // The count comes from the full song query, so it follows the same visibility, window and
        // limit as the list.
        set.setCount(getCount(set));
    }

    private int getCount(MusicSet set) {
        return getMusicList(set).size();
    }

    // ---------------------------------------------------------------- playlists

    /** The user's playlists in their order, with favourites (id 1) first when asked. */
    public ArrayList<MusicSet> getPlaylists(boolean withFavorite) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        // The count includes only visible songs, matching getMusicList; ORDER BY p._id<>1 is 0 for
        // favourites, which puts it first, then sort and id order the rest.
        String sql = "SELECT p._id, p.name, p.cover_path, p.sort, (SELECT COUNT(*) FROM members m JOIN songs s ON s._id=m.music_id"
                + " WHERE m.set_id=p._id AND " + VISIBLE + ") FROM playlists p WHERE p._id" + (withFavorite ? ">=1" : ">1")
                + " ORDER BY p._id<>1, p.sort, p._id";
        try (Cursor c = getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(c.getInt(0), c.getString(1));
                set.setCoverPath(c.getString(2));
                set.setSort(c.getInt(3));
                set.setCount(c.getInt(4));
                sets.add(set);
            }
        }
        return sets;
    }

    public boolean isPlaylistNameExists(String name) {
        // Only user playlists (id above 1) are checked, so a name equal to the favourites row is
        // not reported.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM playlists WHERE _id>1 AND name=?", new String[]{name})) {
            return c.moveToFirst();
        }
    }

    /** A new empty playlist at the end of the user's playlists. */
    public MusicSet createPlaylist(String name) {
        SQLiteDatabase db = getWritableDatabase();
        int sort = 1;
        // The new sort is one past the highest, e.g. sorts 1, 2 and 5 give 6; favourites' row
        // keeps the table from being empty.
        try (Cursor c = db.rawQuery("SELECT COALESCE(MAX(sort), 0) + 1 FROM playlists", null)) {
            if (c.moveToFirst()) {
                sort = c.getInt(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("sort", sort);
        // The new row id becomes the set id.
        MusicSet set = new MusicSet((int) db.insert("playlists", null, values), name);
        set.setSort(sort);
        return set;
    }

    /** Renames a playlist, or the album, artist or genre in its songs. */
    public void renameMusicSet(MusicSet set, String name) {
        SQLiteDatabase db = getWritableDatabase();
        if (set.getId() > 0) {
            db.execSQL("UPDATE playlists SET name=? WHERE _id=?", new Object[]{name, set.getId()});
        } else if (set.getId() == -4 || set.getId() == -5 || set.getId() == -8) {
            // substring(2) drops the s. prefix, since this UPDATE names the column without an
            // alias.
            String column = groupColumn(set.getId()).substring(2);
            // Every song with the old name is rewritten, so if the new name already exists the two
            // groups become one.
            db.execSQL("UPDATE songs SET " + column + "=? WHERE " + column + "=?", new Object[]{name, set.getName()});
            // The saved cover follows the group to its new name.
            db.execSQL("UPDATE set_art SET name=? WHERE type=? AND name=?", new Object[]{name, set.getId(), set.getName()});
        }
        set.setName(name);
    }

    public void deleteMusicSet(MusicSet set) {
        // Favourites (1), the queue and every derived set have ids of 1 or less and are left
        // untouched.
        if (set.getId() <= 1) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Member rows go first so no member row points at a removed playlist.
        db.execSQL("DELETE FROM members WHERE set_id=?", new Object[]{set.getId()});
        db.execSQL("DELETE FROM playlists WHERE _id=?", new Object[]{set.getId()});
    }

    public void deleteMusicSets(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                // deleteMusicSet asks for the writable database again and gets the same one, so
                // every delete falls into this transaction.
                deleteMusicSet(set);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves each playlist's sort value. */
    public void savePlaylistOrder(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                db.execSQL("UPDATE playlists SET sort=? WHERE _id=?", new Object[]{set.getSort(), set.getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Adds the songs missing from each playlist at its end. True if any song was added. */
    public boolean addMusicsToPlaylists(List<Music> musics, List<MusicSet> sets) {
        boolean added = false;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                for (Music music : musics) {
                    // E.g. 3 songs into 2 playlists makes 6 attempts; songs already in a playlist
                    // are skipped, and added is true if any attempt inserted.
                    added |= addMusicToSet(music.getId(), set.getId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    /** Adds one song at the end of a playlist unless it is in it already. */
    public boolean addMusicToSet(int musicId, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        // members has no unique key, so the duplicate check is done here before the insert.
        try (Cursor c = db.rawQuery("SELECT 1 FROM members WHERE set_id=? AND music_id=?",
                new String[]{String.valueOf(setId), String.valueOf(musicId)})) {
            if (c.moveToFirst()) {
                return false;
            }
        }
        // The position is one past the set's highest sort, or 1 for an empty set, computed in the
        // same statement.
        db.execSQL("INSERT INTO members(set_id, music_id, sort) SELECT ?, ?, COALESCE(MAX(sort), 0) + 1 FROM members WHERE set_id=?",
                new Object[]{setId, musicId, setId});
        return true;
    }

    public void removeMusicFromSet(int musicId, int setId) {
        getWritableDatabase().execSQL("DELETE FROM members WHERE set_id=? AND music_id=?", new Object[]{setId, musicId});
    }

    /** Writes the set's songs in the given order (the play queue -9, or a playlist). */
    public void saveListOrder(List<Music> musics, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears and rewrites the whole set in one transaction, so a failure leaves the old
            // order; positions run from 1 to n.
            db.execSQL("DELETE FROM members WHERE set_id=?", new Object[]{setId});
            for (int i = 0; i < musics.size(); i++) {
                db.execSQL("INSERT INTO members(set_id, music_id, sort) VALUES(?, ?, ?)",
                        new Object[]{setId, musics.get(i).getId(), i + 1});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- song data

    /** Saves the user's fields of a song (tags, art, lyric, status). */
    public void updateMusic(Music music, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("genre", music.getGenre());
        values.put("album_art", music.getAlbumArt());
        values.put("lyric_path", music.getLyricPath());
        values.put("lyric_offset", music.getLyricOffset());
        values.put("delete_status", music.getDeleteStatus());
        values.put("delete_time", music.getDeleteTime());
        // Only these user-editable fields are written; duration, path, play counts and the hidden
        // flag stay as stored.
        getWritableDatabase().update("songs", values, "_id=?", new String[]{String.valueOf(music.getId())});
        if (notify) {
            // notify tells the audio controller's listeners; saveMusics passes false, so a batch
            // save notifies no one.
            app.player.AudioController.getInstance().notifyListenersChanged();
        }
    }

    public void saveMusics(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                // Each update runs in this transaction, so the batch is saved as a whole or not at
                // all.
                updateMusic(music, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateLyricOffset(int musicId, int offset) {
        getWritableDatabase().execSQL("UPDATE songs SET lyric_offset=? WHERE _id=?", new Object[]{offset, musicId});
    }

    public void updateArtwork(Music music, String path) {
        getWritableDatabase().execSQL("UPDATE songs SET album_art=? WHERE _id=?", new Object[]{path, music.getId()});
        // Also updates the object, so callers see the new path without reloading.
        music.setAlbumArt(path);
    }

    /** The set's own cover; with applyAll also every song of the set. */
    public void updateSetArtwork(MusicSet set, String path, boolean applyAll) {
        SQLiteDatabase db = getWritableDatabase();
        if (set.getId() > 0) {
            db.execSQL("UPDATE playlists SET cover_path=? WHERE _id=?", new Object[]{path, set.getId()});
        } else {
            // Derived sets store their cover by type and name; REPLACE overwrites an earlier
            // choice for the same pair.
            db.execSQL("INSERT OR REPLACE INTO set_art(type, name, art) VALUES(?, ?, ?)", new Object[]{set.getId(), set.getName(), path});
        }
        if (applyAll) {
            // applyAll writes the path into each song of the set's current list, one statement per
            // song.
            for (Music music : getMusicList(set)) {
                updateArtwork(music, path);
            }
        }
        set.setCoverPath(path);
    }

    public boolean isArtworkUsed(String path) {
        // Checks song art, derived set covers and playlist covers; a match in any of them counts
        // as in use.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM songs WHERE album_art=? UNION SELECT 1 FROM set_art WHERE art=?"
                + " UNION SELECT 1 FROM playlists WHERE cover_path=?", new String[]{path, path, path})) {
            return c.moveToFirst();
        }
    }

    /** The first artwork path among the songs of an album (-5), artist (-4) or genre (-8); null if none. */
    public String findArtworkByType(int type, String name) {
        // LIMIT 1 with no ORDER BY returns whichever matching song SQLite reaches first.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT album_art FROM songs s WHERE " + groupColumn(type)
                + "=? AND album_art IS NOT NULL AND album_art<>'' LIMIT 1", new String[]{name == null ? "" : name})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void setFolderHidden(MusicSet set, boolean hidden) {
        String path = set.getPath();
        if (hidden) {
            // path is the primary key, so OR IGNORE makes hiding an already hidden folder do
            // nothing.
            getWritableDatabase().execSQL("INSERT OR IGNORE INTO hidden_folders(path) VALUES(?)", new Object[]{path});
        } else {
            getWritableDatabase().execSQL("DELETE FROM hidden_folders WHERE path=?", new Object[]{path});
        }
    }

    public void setMusicHidden(Music music, boolean hidden) {
        getWritableDatabase().execSQL("UPDATE songs SET hidden=? WHERE _id=?", new Object[]{hidden ? 1 : 0, music.getId()});
    }

    /** Takes a song whose file is gone out of the library and of every set. */
    public void removeMusic(Music music) {
        removeMusic(getWritableDatabase(), music.getId());
    }

    private static void removeMusic(SQLiteDatabase db, int musicId) {
        // Member rows go first so no set keeps an id whose song is removed.
        db.execSQL("DELETE FROM members WHERE music_id=?", new Object[]{musicId});
        db.execSQL("DELETE FROM songs WHERE _id=?", new Object[]{musicId});
    }

    /** Counts one play of the song (sets -2 and -11). */
    public void recordPlay(int musicId) {
        // The time is stored in milliseconds, the unit limitSince builds its bound from.
        getWritableDatabase().execSQL("UPDATE songs SET play_count=play_count+1, last_played=? WHERE _id=?",
                new Object[]{System.currentTimeMillis(), musicId});
    }

    // ---------------------------------------------------------------- scan

    /**
     * Makes the songs table hold exactly the scanned files. A file already known keeps its id and
     * the user's data (playlists, favourite, play counts, lyric, status); its media fields are
     * refreshed. Songs whose file is gone leave every set. Returns the number of songs.
     */
    public int saveScannedMusics(List<Music> scanned) {
        SQLiteDatabase db = getWritableDatabase();
        Map<String, Integer> known = new HashMap<>();
        // Maps each stored path to its id before the transaction, so matching a scanned file is
        // one lookup.
        try (Cursor c = db.rawQuery("SELECT path, _id FROM songs", null)) {
            while (c.moveToNext()) {
                known.put(c.getString(0), c.getInt(1));
            }
        }
        Set<String> found = new HashSet<>();
        db.beginTransaction();
        try {
            for (Music music : scanned) {
                // Skips files without a path and repeats of a path in the scan; found keeps the
                // first of each.
                if (TextUtils.isEmpty(music.getPath()) || !found.add(music.getPath())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("title", music.getTitle());
                values.put("artist", music.getArtist());
                values.put("album", music.getAlbum());
                values.put("album_id", music.getAlbumId());
                values.put("genre", music.getGenre());
                values.put("duration", music.getDuration());
                values.put("path", music.getPath());
                values.put("folder", new File(music.getPath()).getParent());
                values.put("size", music.getSize());
                values.put("date_added", music.getDateAdded());
                values.put("year", music.getYear());
                Integer id = known.get(music.getPath());
                if (id != null) {
                    // A known path keeps its id, so member rows and user fields such as play_count
                    // and lyric_path stay; only the scanned columns are rewritten.
                    db.update("songs", values, "_id=?", new String[]{String.valueOf(id)});
                    continue;
                }
                // A new file takes the media store's id when it is free.
                if (music.getId() > 0 && !known.containsValue(music.getId())) {
                    values.put("_id", music.getId());
                }
                long rowId = db.insert("songs", null, values);
                // If the insert with the media store id fails, it is tried again with an id SQLite
                // picks.
                if (rowId == -1) {
                    values.remove("_id");
                    rowId = db.insert("songs", null, values);
                }
                // Recording the new row keeps later files from taking its id; its path is in
                // found, so the removal loop leaves it.
                known.put(music.getPath(), (int) rowId);
            }
            // Every stored path missing from this scan is removed with its member rows, e.g.
            // stored A, B, C and scanned B, C, D: A is removed and D inserted.
            for (Map.Entry<String, Integer> entry : known.entrySet()) {
                if (!found.contains(entry.getKey())) {
                    removeMusic(db, entry.getValue());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The number of distinct non-empty scanned paths, which is the number of songs now in the
        // table.
        return found.size();
    }
}
