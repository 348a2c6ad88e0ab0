/*
 * Runs a duplicate scan on a background executor and exposes its progress and results as LiveData.
 * startScan cancels any running scan, posts a loading state and hashes each library track; the
 * final ScanState holds groups of tracks that share a hash. The selection is a LinkedHashSet held
 * in LiveData and changed in place. setSelected and toggleDuplicateSelection keep
 * allDuplicatesSelected in step with it. clearSelection also rebuilds the groups against the
 * current library, so tracks that are no longer there drop out.
 */
package app.equalizer.panel;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.AppContext;
import util.CancelToken;
import common.DeviceUtils;
import util.HashUtil;
import util.IoUtils;
import common.Logger;

import com.prisario.music.entity.Music;

import app.thread.ThreadManager;

import app.duplicate.DuplicateGroup;

import app.playlist.MusicManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds byte-identical tracks by MD5 and tracks the user's selection. The allDuplicatesSelected
 * flag is true when the selection is exactly every track except the first in each group.
 * toggleDuplicateSelection branches on that flag.
 */
public class MusicSelectionViewModel extends ViewModel {
    /**
     * Starts as a loading state with no groups, so observers show loading until the first scan
     * finishes.
     */
    private final MutableLiveData<ScanState> state = new MutableLiveData<>(new ScanState(true, null, 0, 0, null));
    /**
     * The same set object is changed in place and set again to notify observers. setValue is used
     * on it, so these updates must run on the main thread.
     */
    private final MutableLiveData<Set<Music>> selection = new MutableLiveData<>(new LinkedHashSet<>());
    /**
     * The token for the latest scan; each startScan replaces it.
     */
    private CancelToken scanTask;
    private boolean allDuplicatesSelected;

    // True when, in every group, all items except the first one are selected.
    private boolean selectsWholeGroups(Set<Music> selected) {
        // With no finished, non-empty results the flag is never true.
        ScanState scan = state.getValue();
        if (scan == null || scan.loading || scan.groups == null || scan.groups.isEmpty()) {
            return false;
        }
        if (selected.isEmpty()) {
            return false;
        }
        boolean allGroupsFullyCovered = true;
        for (DuplicateGroup group : scan.groups) {
            int size = group.size();
            // Empty groups are skipped and do not count against the result.
            if (size <= 0) {
                continue;
            }
            for (int i = 0; i < size; i++) {
                boolean selectedItem = selected.contains(group.get(i));
                // Index 0 must be unselected and every other index selected. For group [A,B,C],
                // selection {B,C} passes and {A,B,C} fails at i=0. Selected tracks outside every
                // group are not checked.
                boolean expected = i != 0;
                if (selectedItem != expected) {
                    allGroupsFullyCovered = false;
                    break;
                }
            }
        }
        return allGroupsFullyCovered;
    }

    private void buildDuplicateGroups(List<DuplicateGroup> groups) {
        // The same library list the scan reads, so the rebuilt groups reflect the library as it is
        // now.
        List<Music> libraryMusicList = MusicManager.getInstance().getMusicList(-1);
        final List<DuplicateGroup> intersectGroups = new ArrayList<>();
        for (final DuplicateGroup duplicateGroup : groups) {
            List<Music> intersectMusicList = new ArrayList<>();
            for (int i = 0; i < duplicateGroup.size(); i++) {
                Music music = duplicateGroup.get(i);
                // Membership relies on Music equality, so a track only survives if the library
                // still holds an equal entry.
                if (libraryMusicList.contains(music))
                    intersectMusicList.add(music);
            }
            // A group left with one track no longer holds a duplicate and is dropped. [A,B,C] with
            // B gone becomes [A,C]; with B and C gone it is dropped.
            if (intersectMusicList.size() > 1) {
                // The first track seeds the group, setMusics then replaces its whole list and the
                // hash key is carried over.
                DuplicateGroup newGroup = new DuplicateGroup(intersectMusicList.get(0));
                newGroup.setKey(duplicateGroup.getKey());
                newGroup.setMusics(intersectMusicList);
                intersectGroups.add(newGroup);
            }
        }
        // postValue is used because this runs on the executor thread. The progress counters are
        // zero because the scan is done.
        state.postValue(new ScanState(false, null, 0, 0, intersectGroups));
    }

    public LiveData<ScanState> getState() {
        return state;
    }

    public LiveData<Set<Music>> getSelection() {
        return selection;
    }

    public boolean hasScanTask() {
        return scanTask != null;
    }

    public boolean isSelected(Music music) {
        Set<Music> selectedMusics = selection.getValue();
        if (selectedMusics == null) return false;
        return selectedMusics.contains(music);
    }

    public boolean isAllDuplicatesSelected() {
        return allDuplicatesSelected;
    }

    public void clearSelection() {
        Set<Music> currentSelection = selection.getValue();
        if (currentSelection == null) {
            currentSelection = new LinkedHashSet<>();
        }
        currentSelection.clear();
        allDuplicatesSelected = false;
        selection.setValue(currentSelection);
        ScanState current = state.getValue();
        if (current != null && !current.loading && current.groups != null && !current.groups.isEmpty()) {
            final List<DuplicateGroup> groups = current.groups;
            // The current group list is captured before the rebuild is handed to the executor.
            ThreadManager.getExecutor().execute(() -> buildDuplicateGroups(groups));
        }
    }

    public void setSelected(Music music, boolean checked) {
        Set<Music> currentSelection = selection.getValue();
        if (currentSelection == null) {
            currentSelection = new LinkedHashSet<>();
        }
        if (checked) {
            currentSelection.add(music);
        } else {
            currentSelection.remove(music);
        }
        // The flag is recomputed after every single change, so picking the duplicates by hand also
        // turns it on.
        allDuplicatesSelected = selectsWholeGroups(currentSelection);
        selection.setValue(currentSelection);
    }

    public void startScan() {
        // The old scan stops before its next track and skips its final post. Its last progress
        // post may still arrive, but the loading state posted next covers it.
        if (scanTask != null) {
            scanTask.cancel();
        }
        // postValue lets startScan be called from any thread.
        state.postValue(new ScanState(true, null, 0, 0, null));
        scanTask = new CancelToken();
        ThreadManager.getExecutor().execute(new DuplicateScanTask(scanTask));
    }

    public void toggleDuplicateSelection() {
        Set<Music> newSelection = selection.getValue();
        if (newSelection == null) {
            newSelection = new LinkedHashSet<>();
        }
        // Selecting needs finished, non-empty results; otherwise the call returns without touching
        // the selection or notifying observers.
        if (!isAllDuplicatesSelected()) {
            ScanState current = state.getValue();
            if (current == null || current.loading || current.groups == null || current.groups.isEmpty()) {
                return;
            }
            newSelection.clear();
            for (DuplicateGroup group : current.groups) {
                int size = group.size();
                if (size > 1) {
                    // Starting at index 1 leaves one copy per group unselected. Groups [A,B] and
                    // [C,D,E] give {B,D,E}.
                    for (int i = 1; i < size; i++) {
                        newSelection.add(group.get(i));
                    }
                }
            }
            allDuplicatesSelected = true;
        } else {
            // Deselecting clears everything, including tracks the user picked by hand.
            newSelection.clear();
            allDuplicatesSelected = false;
        }
        selection.setValue(newSelection);
    }

    @Override
    protected void onCleared() {
        // Cancels the scan so background hashing stops once the ViewModel is gone.
        if (scanTask != null) {
            scanTask.cancel();
        }
        super.onCleared();
    }

    /**
     * An immutable snapshot. While loading, currentMusic, progress and total describe the track
     * being hashed; the finished state carries the groups instead.
     */
    public static final class ScanState {
        public final boolean loading;
        public final Music currentMusic;
        public final int progress;
        public final int total;
        public final List<DuplicateGroup> groups;

        ScanState(boolean loading, Music currentMusic, int progress, int total, List<DuplicateGroup> groups) {
            this.loading = loading;
            this.currentMusic = currentMusic;
            this.progress = progress;
            this.total = total;
            this.groups = groups;
        }
    }

    private final class DuplicateScanTask implements Runnable {
        private final CancelToken task;

        private DuplicateScanTask(CancelToken task) {
            this.task = task;
        }

        public String computeMd5(ContentResolver contentResolver, Music music) {
            InputStream inputStream = null;
            try {
                // With scoped storage the file is opened through a MediaStore content URI built
                // from the track id; otherwise it is opened by its path.
                if (DeviceUtils.isScopedStorage()) {
                    inputStream = contentResolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                } else {
                    inputStream = new FileInputStream(music.getPath());
                }
                // Reads in 8 KB chunks, so a whole file is never held in memory.
                byte[] buffer = new byte[8192];
                int bytesRead;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }
                return HashUtil.toHexString(digest.digest());
            } catch (Exception ignored) {
                Logger.error("MD5Util", ignored);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
            return null;
        }

        @Override
        public void run() {
            List<Music> musicList = MusicManager.getInstance().getMusicList(-1);
            List<DuplicateGroup> groups = new ArrayList<>();
            int total = musicList.size();

            ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
            if (total > 0) {
                Map<String, DuplicateGroup> fileMap = new HashMap<>();
                int done = 0;
                for (Music element : musicList) {
                    // Checked once per track, so a cancel takes effect between files, not partway
                    // through hashing one.
                    if (task.isCancelled()) {
                        break;
                    }
                    // Progress is posted before hashing, and done counts finished tracks. The
                    // third track is therefore reported as 2 of total.
                    state.postValue(new ScanState(true, element, done, total, null));
                    String md5 = computeMd5(contentResolver, element);
                    if (Logger.DEBUG) Log.e("TAG", "process fileMD5:" + md5);
                    // A track that could not be hashed is skipped and never grouped.
                    if (md5 != null) {
                        DuplicateGroup group = fileMap.get(md5);
                        // Each hash's group is created with its first track but enters the results
                        // only when a second match appears. With tracks A, B, C where A and C
                        // match, C finds A's group, which is added and becomes [A,C]; B's group
                        // never appears.
                        if (group != null) {
                            if (Logger.DEBUG) Log.e("TAG", "process :" + group.getFirst().getTitle());
                            // A third copy finds a group that is already listed, so it is appended
                            // without listing the group twice.
                            if (!groups.contains(group)) {
                                groups.add(group);
                            }
                            group.add(element);
                        } else {
                            fileMap.put(md5, new DuplicateGroup(element));
                        }
                    }
                    done++;
                }
            }
            for (DuplicateGroup group : groups) {
                // Each group is sorted, and whatever lands at index 0 is the copy the selection
                // logic leaves unselected.
                group.sort();
            }
            // A cancelled scan posts no final state, so observers keep the last state posted.
            if (!task.isCancelled()) {
                state.postValue(new ScanState(false, null, 0, total, groups));
            }
        }
    }
}
