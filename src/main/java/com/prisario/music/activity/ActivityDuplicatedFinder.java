package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AndroidUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.adapter.DuplicateAdapter;
import app.dialog.CommonDialog;
import app.equalizer.panel.MusicSelectionViewModel;
import app.equalizer.panel.RecyclerEmptyModel;
import args.DeleteArgs;
import util.StatusBarUtil;
import util.ToastUtil;

/**
 * Finds songs whose files have the same content (opened from the playback settings). Each group
 * folds out to its copies; the check box in the title bar checks every copy but the first of
 * each group, and the checked copies are deleted through the delete dialog.
 */
public class ActivityDuplicatedFinder extends BaseActivity implements View.OnClickListener {
    private MusicSelectionViewModel viewModel;
    private DuplicateAdapter adapter;
    private RecyclerEmptyModel emptyModel;
    private ImageView selectAllView;
    private TextView progressView;

    public static void launch(BaseActivity activity) {
        AndroidUtil.start(activity, ActivityDuplicatedFinder.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duplicated_finder;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_duplicated_finder);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectAllView = view.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);
        view.findViewById(R.id.main_info_delete).setOnClickListener(this);
        progressView = view.findViewById(R.id.duplicate_progress);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The model outlives a rotation, and with it the scan and the selection.
        viewModel = new ViewModelProvider(this).get(MusicSelectionViewModel.class);
        adapter = new DuplicateAdapter(getLayoutInflater(), viewModel);
        recyclerView.setAdapter(adapter);
        emptyModel = new RecyclerEmptyModel(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyModel.setEmptyText(getString(R.string.duplicate_empty));

        viewModel.getState().observe(this, this::onStateChanged);
        viewModel.getSelection().observe(this, this::onSelectionChanged);
        if (!viewModel.hasScanTask()) {
            viewModel.startScan();
        }
    }

    private void onStateChanged(MusicSelectionViewModel.ScanState state) {
        if (state.loading) {
            progressView.setText(state.total > 0 ? getString(R.string.duplicate_progress, state.progress, state.total) : getString(R.string.scanning));
            emptyModel.setEmptyShown(false);
            adapter.setGroups(null);
            return;
        }
        progressView.setText(getString(R.string.duplicate_found, state.groups.size()));
        adapter.setGroups(state.groups);
        emptyModel.setEmptyShown(state.groups.isEmpty());
        selectAllView.setSelected(viewModel.isAllDuplicatesSelected());
    }

    private void onSelectionChanged(Set<Music> selection) {
        // isAllDuplicatesSelected: every copy but the first of each group is checked.
        selectAllView.setSelected(viewModel.isAllDuplicatesSelected());
        adapter.refreshAllItems();
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllView) {
            viewModel.toggleDuplicateSelection();
            return;
        }
        Set<Music> selection = viewModel.getSelection().getValue();
        if (selection == null || selection.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        List<Music> musics = new ArrayList<>(selection);
        // The delete dialog's binding removes the songs and tells the lists to reload.
        CommonDialog.newInstanceWithData(1, new DeleteArgs().setMusics(musics)).show(getSupportFragmentManager(), null);
    }

    @Override
    public void reload() {
        // The library changed: the selection goes and groups keep only songs still in it.
        viewModel.clearSelection();
    }
}
