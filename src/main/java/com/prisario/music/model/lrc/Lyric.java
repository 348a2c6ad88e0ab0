package com.prisario.music.model.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lines of one lyric file. Timed lines come from "[mm:ss.xx]text" tags and are sorted by time; a
 * file without time tags keeps its lines in order with time -1.
 */
public class Lyric {
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\s*\\]", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("^\\[[a-zA-Z]+:.*\\]$");

    public static class Line implements Comparable<Line> {
        public final long time;
        public final String text;

        public Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Long.compare(this.time, o.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private boolean timed;
    private long duration;

    /**
     * The file's [offset:ms] tag is applied to every time: a positive offset shows lines earlier.
     */
    public static Lyric parse(String content) {
        Lyric lyric = new Lyric();
        if (content == null) {
            return lyric;
        }
        long offset = 0;
        Matcher om = OFFSET.matcher(content);
        if (om.find()) {
            offset = Long.parseLong(om.group(1));
        }
        List<String> plain = new ArrayList<>();
        for (String raw : content.split("\\r?\\n|\\r")) {
            String line = raw.trim();
            Matcher m = TIME.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = 0;
                String frac = m.group(3);
                if (frac != null) {
                    ms = Long.parseLong(frac);
                    ms = frac.length() == 1 ? ms * 100 : frac.length() == 2 ? ms * 10 : ms;
                }
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                end = m.end();
            }
            if (!times.isEmpty()) {
                String text = line.substring(end).trim();
                for (long t : times) {
                    lyric.lines.add(new Line(Math.max(0, t - offset), text));
                }
            } else if (!line.isEmpty() && !TAG.matcher(line).matches()) {
                plain.add(line);
            }
        }
        if (!lyric.lines.isEmpty()) {
            lyric.timed = true;
            Collections.sort(lyric.lines);
        } else {
            for (String text : plain) {
                lyric.lines.add(new Line(-1, text));
            }
        }
        return lyric;
    }

    public List<Line> getLines() {
        return this.lines;
    }

    public boolean isEmpty() {
        return this.lines.isEmpty();
    }

    public boolean isTimed() {
        return this.timed;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Index of the line shown at the given time: the last line starting at or before it, -1 before
     * the first line. Untimed lyrics follow the position through the duration when one is known.
     */
    public int indexAt(long time) {
        if (this.lines.isEmpty()) {
            return -1;
        }
        if (!this.timed) {
            if (this.duration <= 0) {
                return -1;
            }
            return (int) Math.min(this.lines.size() - 1, Math.max(0, time) * this.lines.size() / this.duration);
        }
        int low = 0, high = this.lines.size() - 1, found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (this.lines.get(mid).time <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }
}
