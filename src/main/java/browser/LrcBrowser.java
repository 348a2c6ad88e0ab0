/*
 * Browses external storage folder by folder for a list view. enterFolder first records its
 * argument as the current folder. It then either reuses the folder's stored entries or has the
 * single background thread list the directory through the factory and sort it. The result is
 * posted back to the main thread, stored on the folder, and announced only if that folder is still
 * current. goBack re-enters the parent from memory, and saveScroll and restoreScroll keep each
 * folder's scroll place on the folder object itself.
 */
package browser;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Walks the folders of the external storage, listing what the factory accepts. Folders are read
 * off the main thread; the listener is told on the main thread.
 */
public class LrcBrowser {
    private final BaseLrcFactory factory;
    /**
     * A single thread runs the directory reads one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LrcBrowserListener listener;
    /**
     * Read and written only on the main thread, including inside the posted result callback.
     */
    private LrcFolder currentFolder;
    private boolean released;

    public LrcBrowser(BaseLrcFactory factory) {
        this.factory = factory;
    }

    public void setListener(LrcBrowserListener listener) {
        this.listener = listener;
    }

    public LrcFolder getCurrentFolder() {
        return this.currentFolder;
    }

    /** Opens the root: the external storage directory. */
    public void start() {
        // A null parent makes this folder the root, so goBack stops here.
        LrcFolder root = new LrcFolder(null);
        File dir = Environment.getExternalStorageDirectory();
        root.setName(dir.getName());
        root.setPath(dir.getAbsolutePath());
        // useLoaded is false, so the root is always read from disk again.
        enterFolder(root, false);
    }

    /**
     * With useLoaded set, a folder already read is shown as it is; otherwise it is read again.
     */
    public void enterFolder(final LrcFolder folder, boolean useLoaded) {
        if (folder == null || this.released) {
            return;
        }
        // Set before the read starts, so a result for a folder the user has since left is stored
        // but not announced.
        this.currentFolder = folder;
        if (useLoaded && folder.getEntries() != null) {
            notifyListener(folder, true);
            return;
        }
        this.executor.execute(() -> {
            List<LrcEntry> entries = list(folder);
            this.handler.post(() -> {
                // Entries are stored even when the folder is no longer current, so coming back to
                // it later reuses them.
                folder.setEntries(entries);
                if (folder == this.currentFolder) {
                    notifyListener(folder, false);
                }
            });
        });
    }

    /** Moves up one folder; false at the root. */
    public boolean goBack() {
        if (this.currentFolder == null || this.currentFolder.isRoot()) {
            return false;
        }
        // The parent was read when the user entered this child, so it normally comes from memory
        // with loaded true and its saved scroll place applies.
        enterFolder(this.currentFolder.getParent(), true);
        return true;
    }

    public void saveScroll(LinearLayoutManager layoutManager) {
        if (this.currentFolder == null) {
            return;
        }
        // Returns -1 (NO_POSITION) on an empty list; that is clamped to 0 below.
        int position = layoutManager.findFirstVisibleItemPosition();
        android.view.View first = layoutManager.findViewByPosition(position);
        this.currentFolder.scrollPosition = Math.max(position, 0);
        // The top of the first visible row is negative when that row is partly scrolled off, and
        // scrollToPositionWithOffset puts it back the same way.
        this.currentFolder.scrollOffset = first == null ? 0 : first.getTop();
    }

    public void restoreScroll(LinearLayoutManager layoutManager) {
        if (this.currentFolder != null) {
            layoutManager.scrollToPositionWithOffset(this.currentFolder.scrollPosition, this.currentFolder.scrollOffset);
        }
    }

    public void release() {
        this.released = true;
        this.listener = null;
        // shutdownNow interrupts a running read. A result already posted still stores its entries,
        // but with the listener cleared nobody is told.
        this.executor.shutdownNow();
    }

    private void notifyListener(LrcFolder folder, boolean loaded) {
        if (this.listener != null) {
            this.listener.onBrowserStateChanged(folder, loaded);
        }
    }

    /** Folders first, then files, each by name ignoring case. */
    private List<LrcEntry> list(LrcFolder folder) {
        List<LrcEntry> entries = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, which leaves the list
        // empty.
        File[] files = new File(folder.getPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                LrcEntry entry = this.factory.createEntry(folder, file);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        // A null name sorts as the text "null". For example, file b, folder Z and file A.lrc come
        // out as Z, A.lrc, b.
        Collections.sort(entries, (a, b) -> a.isFolder() != b.isFolder() ? (a.isFolder() ? -1 : 1) : String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName())));
        return entries;
    }
}
