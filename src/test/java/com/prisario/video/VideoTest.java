/*
 * Plain JUnit checks on static helpers. VideoSorter reorders a list in place by the constant
 * given, FormatUtil renders milliseconds and bytes as text, and VideoUtil fits a video size into a
 * box.
 */
package com.prisario.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.prisario.video.entity.Video;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import lib.app.video.logic.sort.VideoSorter;
import lib.app.video.util.FormatUtil;
import lib.app.video.util.VideoUtil;

/**
 * The video list's orders, its texts and the cut preview's fitting rule.
 */
public class VideoTest {

    private static Video video(String title, long date, long size) {
        Video video = new Video();
        video.setTitle(title);
        video.setPath("/sdcard/Movies/" + title + ".mp4");
        video.setDateModified(date);
        video.setSize(size);
        return video;
    }

    private static String titles(List<Video> videos) {
        StringBuilder builder = new StringBuilder();
        for (Video video : videos) {
            builder.append(video.getTitle()).append(' ');
        }
        return builder.toString().trim();
    }

    @Test
    public void sortsByTitleDateAndSize() {
        List<Video> videos = new ArrayList<>();
        videos.add(video("beach", 200, 10));
        videos.add(video("Airport", 100, 30));
        videos.add(video("city", 300, 20));
        VideoSorter.sort(videos, VideoSorter.SORT_TITLE);
        assertEquals("Airport beach city", titles(videos));
        // Newest first.
        VideoSorter.sort(videos, VideoSorter.SORT_DATE);
        // Dates 300, 200 and 100 give city, beach, Airport.
        assertEquals("city beach Airport", titles(videos));
        // Largest first.
        VideoSorter.sort(videos, VideoSorter.SORT_SIZE);
        // Sizes 30, 20 and 10 give Airport, city, beach.
        assertEquals("Airport city beach", titles(videos));
    }

    @Test
    public void formatsDurationAndSize() {
        // A negative duration shows as zero.
        assertEquals("00:00", FormatUtil.formatDuration(-5));
        // 65999 ms is cut down to 65 s, not rounded up, giving 01:05.
        assertEquals("01:05", FormatUtil.formatDuration(65_999));
        // 3601000 ms is 1 h 0 min 1 s; the hour field appears without padding.
        assertEquals("1:00:01", FormatUtil.formatDuration(3_601_000));
        assertEquals("512 B", FormatUtil.formatSize(512));
        // 512 stays in bytes; 1536 / 1024 = 1.5 KB, shown with one decimal.
        assertEquals("1.5 KB", FormatUtil.formatSize(1536));
        assertEquals("3.0 MB", FormatUtil.formatSize(3L * 1024 * 1024));
    }

    @Test
    public void fitsVideoInBoxKeepingAspect() {
        // A wide video in a square box keeps the width; a tall one keeps the height.
        assertArrayEquals(new int[]{1000, 562}, VideoUtil.calculateDisplaySize(1920, 1080, 1000, 1000));
        assertArrayEquals(new int[]{562, 1000}, VideoUtil.calculateDisplaySize(1080, 1920, 1000, 1000));
        // An unknown video size fills the box.
        assertArrayEquals(new int[]{300, 200}, VideoUtil.calculateDisplaySize(0, 0, 300, 200));
    }
}
