/*
 * Queries the external video table of the media store, turns each row into a Video, and deletes
 * rows by file path. Every call goes through the content resolver of the app context. Query errors
 * are printed, and the videos read so far are still returned.
 */
package lib.app.video.logic.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * Reads the videos of the device's media store. Call off the main thread.
 */
public class VideoRepository {
    private static final VideoRepository instance = new VideoRepository();

    /**
     * This column order fixes the cursor indexes 0 to 6 read in queryVideos. Reordering it would
     * mix up the fields.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.BUCKET_ID
    };

    public static VideoRepository getInstance() {
        return instance;
    }

    public ArrayList<Video> getVideos() {
        return queryVideos(VideoSet.ID_ALL);
    }

    /**
     * The videos of one set: all of them for -1, else those of the folder with that bucket id.
     * Rows whose file is gone are left out.
     */
    public ArrayList<Video> queryVideos(long setId) {
        ArrayList<Video> videos = new ArrayList<>();
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        String selection = null;
        String[] args = null;
        // Any other set id filters on the bucket id, passed as a string argument.
        if (setId != VideoSet.ID_ALL) {
            selection = MediaStore.Video.Media.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(setId)};
        }
        Cursor cursor = null;
        try {
            // No sort order is passed, so rows come in the provider's default order.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args, null);
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                Video video = new Video();
                video.setId(cursor.getLong(0));
                video.setPath(cursor.getString(1));
                video.setTitle(cursor.getString(2));
                video.setDuration(cursor.getLong(3));
                video.setSize(cursor.getLong(4));
                video.setDateModified(cursor.getLong(5));
                video.setBucketId(cursor.getLong(6));
                // A null path is skipped as well, before a File is built from it.
                if (video.getPath() != null && new File(video.getPath()).exists()) {
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Removes the videos' rows from the media store after their files were deleted.
     */
    public void delete(List<Video> videos) {
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        for (Video video : videos) {
            try {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // Rows are matched by file path, one delete per video, each in its own try, so a
                // failure on one video does not stop the rest.
                resolver.delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{video.getPath()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
