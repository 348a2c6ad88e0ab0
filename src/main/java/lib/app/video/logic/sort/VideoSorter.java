/*
 * Sorts video lists in place using the sort type saved in the app's private preferences, building
 * a new comparator on each call. The one-argument sort reads the saved type every time, and
 * setSortType writes it in the background with apply.
 */
package lib.app.video.logic.sort;

import android.content.Context;

import com.prisario.video.entity.Video;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.util.AppContext;

/**
 * Orders video lists by the sort chosen on the video home screen: by title, by date (newest
 * first) or by size (largest first).
 */
public class VideoSorter {
    public static final int SORT_TITLE = 0;
    public static final int SORT_DATE = 1;
    public static final int SORT_SIZE = 2;

    private static final String PREFS = "video_preference";
    private static final String KEY_SORT = "video_sort";

    public static int getSortType() {
        Context context = AppContext.getInstance().getContext();
        // If there is no app context yet, title order is used instead of reading preferences.
        return context == null ? SORT_TITLE : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SORT, SORT_TITLE);
    }

    public static void setSortType(int sortType) {
        AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SORT, sortType).apply();
    }

    public static void sort(List<Video> videos) {
        sort(videos, getSortType());
    }

    public static void sort(List<Video> videos, int sortType) {
        // Collections.sort is stable, so videos with equal keys keep their incoming order.
        Collections.sort(videos, getComparator(sortType));
    }

    private static Comparator<Video> getComparator(int sortType) {
        switch (sortType) {
            case SORT_DATE:
                return new Comparator<Video>() {
                    @Override
                    public int compare(Video a, Video b) {
                        // Comparing b before a gives descending order, so a video modified later
                        // comes first.
                        return Long.compare(b.getDateModified(), a.getDateModified());
                    }
                };
            case SORT_SIZE:
                return new Comparator<Video>() {
                    @Override
                    public int compare(Video a, Video b) {
                        return Long.compare(b.getSize(), a.getSize());
                    }
                };
            // Any unknown sort type also falls back to title order.
            default:
                // The collator compares by the rules of the device's default locale, not by raw
                // character codes.
                final Collator collator = Collator.getInstance(Locale.getDefault());
                return new Comparator<Video>() {
                    @Override
                    public int compare(Video a, Video b) {
                        // Null titles sort first.
                        String x = a.getTitle() == null ? "" : a.getTitle();
                        String y = b.getTitle() == null ? "" : b.getTitle();
                        return collator.compare(x, y);
                    }
                };
        }
    }
}
