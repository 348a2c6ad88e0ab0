/*
 * Lists saved backups in a dialog and restores the one the user taps. Loading runs through the
 * base dialog's reload, loadInBackground and onDataLoaded cycle. That cycle fills two lists kept
 * in parallel: the files, and the labels the list view shows. Tapping a row closes the dialog,
 * shows a waiting dialog and restores the file on a background thread. When the restore succeeds,
 * the player's song list is refreshed.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.ScreenUtil;
import util.ToastUtil;


import app.player.AudioController;
import app.playlist.BackgroundExecutor;
import app.playlist.MusicManager;

import app.locale.LocaleUtil;

import skin.ThemeManager;

import ui.ImageCacheUtil;

import base.BaseDialog;

import loading.WaitingDialog;

import app.backup.BackupManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupRecoveryDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to fileNames by index, so the clicked row position picks the matching file.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Backs the ArrayAdapter directly, so clearing and refilling it, then notifying, updates the
     * list without a new adapter.
     */
    private final List<String> fileNames = new ArrayList<>();

    public static BackupRecoveryDialog newInstance() {
        return new BackupRecoveryDialog();
    }


    private void recoverBackup(File file) {
        boolean result = BackupManager.restore(activity, file);
        if (result) {
            AudioController.getInstance().updateMusicList(MusicManager.getInstance().getMusicList(-1));
            AudioController.getInstance().notifyListenersChanged();
        }
        // Runs after both success and failure.
        ImageCacheUtil.dismissAll();
        ToastUtil.show(activity, result ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, parent, false);
        emptyView = view.findViewById(R.id.music_add_empty);
        ListView listView = view.findViewById(R.id.music_add_listview);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        // Each row view, new or recycled, gets the current theme applied every time it is bound.
        adapter = new ArrayAdapter<String>(activity, R.layout.dialog_recovery_list_item, R.id.item_text, fileNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ThemeManager.getInstance().applyTheme(view, BackupRecoveryDialog.this);
                return view;
            }
        };
        listView.setAdapter(adapter);
        reload();
        return view;
    }

    @Override
    protected void reload() {
        // The empty view shows a loading text while the load runs. onDataLoaded swaps it for the
        // empty-backup message, so an empty list reads correctly afterwards.
        emptyView.setText(R.string.common_loading);
        super.reload();
    }

    @Override
    protected Object loadInBackground(Object tag) {
        return BackupManager.getBackupFiles();
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        // Guards against a load that finishes before createContentView has built the adapter.
        if (adapter != null) {
            List<File> list = (List<File>) data;
            files.clear();
            files.addAll(list);
            fileNames.clear();
            String prefix = activity.getString(R.string.list_backup) + " - ";
            String timeFormat = activity.getString(R.string.time_format);
            DateFormat dateFormat = new SimpleDateFormat(timeFormat, LocaleUtil.getLocale());
            for (File file : list) {
                // Each label is the backup prefix plus " - " and the file's last-modified time,
                // formatted with the time_format pattern in the app locale.
                String fileName = prefix + dateFormat.format(new Date(file.lastModified()));
                fileNames.add(fileName);
            }
            adapter.notifyDataSetChanged();
            emptyView.setText(R.string.list_backup_empty);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // Captured before the background task starts, so the task keeps its own file reference.
        File originalFile = files.get(position);
        WaitingDialog.show(activity, activity.getString(R.string.list_recovering));
        BackgroundExecutor.execute(() -> recoverBackup(originalFile));
    }

    @Override
    protected int computeHeight(Configuration configuration) {
        // Landscape uses 60% of screen width and portrait uses 45% of screen height. For example,
        // a 1080×2340 portrait screen gives (int)(2340 × 0.45) = 1053 px.
        return (int) ((ScreenUtil.isLandscape(configuration) ? ScreenUtil.getScreenWidth(activity) * 0.6f : ScreenUtil.getScreenHeight(activity) * 0.45f));
    }
}
