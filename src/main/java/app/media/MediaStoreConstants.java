/*
 * Holds shared static values: the MediaStore Files content URI for the external volume and the
 * executor supplied by ThreadManager.
 */
package app.media;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.thread.ThreadManager;

public class MediaStoreConstants {
    /**
     * The Files table on the "external" volume covers every media type, not only audio.
     */
    public static final Uri externalContentUri = MediaStore.Files.getContentUri("external");
    public static final Executor executor = ThreadManager.getExecutor();
    private static final List<Object> pendingItems = new ArrayList<>();
}
