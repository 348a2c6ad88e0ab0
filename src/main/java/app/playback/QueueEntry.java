/*
 * An immutable holder for one MediaItem, created only through the static of factory.
 */
package app.playback;

import com.prisario.mediaplayer.entity.MediaItem;

public class QueueEntry {
    private final MediaItem item;

    private QueueEntry(MediaItem item) {
        this.item = item;
    }

    public static QueueEntry of(MediaItem item) {
        return new QueueEntry(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
