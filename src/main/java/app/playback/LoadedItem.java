/*
 * An immutable holder for one MediaItem, created only through the static of factory.
 */
package app.playback;

import com.prisario.mediaplayer.entity.MediaItem;

public class LoadedItem {
    private final MediaItem item;

    private LoadedItem(MediaItem item) {
        this.item = item;
    }

    public static LoadedItem of(MediaItem item) {
        return new LoadedItem(item);
    }

    public MediaItem getItem() {
        return item;
    }
}
