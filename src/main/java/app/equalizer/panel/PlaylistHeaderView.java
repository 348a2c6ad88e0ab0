/*
 * Builds the playlist header from a grid of four fixed sets, a playlist count label and an add
 * button. Column count follows orientation. After each layout or column change, the visible cell
 * titles are given equal line counts so the cells line up. Count updates are passed through to the
 * adapter, which refreshes the visible cells in place.
 */
package app.equalizer.panel;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import audio.free.music.equalizer.musicplayer.R;

import util.ScreenUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;

import skin.SkinTheme;
import skin.ThemeManager;

import java.util.List;

import app.dialog.PlaylistEditDialog;

public class PlaylistHeaderView implements View.OnClickListener {
    private final BaseActivity activity;
    private final View view;
    private final GridView grid;
    private final PlaylistHeaderAdapter adapter;
    private final TextView countText;

    public PlaylistHeaderView(BaseActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.view = activity.getLayoutInflater().inflate(R.layout.fragment_playlist_header, parent, false);
        grid = view.findViewById(R.id.playlist_header_grid);
        // Chooses columns from the configuration at build time; updateColumns must be called on a
        // configuration change to follow rotation.
        grid.setNumColumns(columnsFor(activity.getResources().getConfiguration()));
        adapter = new PlaylistHeaderAdapter(activity);
        grid.setAdapter(adapter);
        countText = view.findViewById(R.id.playlist_header_list_count);
        view.findViewById(R.id.playlist_header_list_add).setOnClickListener(this);
        // Line counts exist only after the text is laid out, so the equalizing waits until the
        // grid has been laid out.
        ViewUtil.runAfterLayout(grid, this::onGridLaidOut);
    }

    private int columnsFor(Configuration configure) {
        // Landscape shows all four header sets in one row, and portrait shows them in two rows of
        // two.
        return ScreenUtil.isLandscape(configure) ? 4 : 2;
    }

    private void onGridLaidOut() {
        updateLineCounts();
    }

    /**
     * Uses the largest line count among the visible titles: with counts 1, 2 and 1, every title is
     * set to 2 lines. When every title fits on one line, nothing is changed.
     */
    private void updateLineCounts() {
        List<TextView> titleViews = adapter.collectTitleViews(grid);
        int maxLines = 0;
        for (TextView view : titleViews) {
            maxLines = Math.max(maxLines, view.getLineCount());
        }
        if (maxLines > 1) {
            for (TextView view : titleViews) {
                view.setLines(maxLines);
            }
        }
    }

    public View getView() {
        return view;
    }

    public void updateColumns(Configuration configuration) {
        if (grid != null) {
            grid.setNumColumns(columnsFor(configuration));
            grid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so this runs only for the next frame after the column change.
                    grid.getViewTreeObserver().removeOnPreDrawListener(this);
                    updateLineCounts();
                    // Returning false skips this frame, so the grid is drawn again with the
                    // updated line counts.
                    return false;
                }
            });
        }
    }

    public void applyTheme(SkinTheme skinTheme) {
        ThemeManager.getInstance().applyTheme(view, skinTheme, null);
    }

    public void setItemCounts(int[] counts) {
        adapter.applyCounts(grid, counts);
    }

    public void setCount(int count) {
        // Shown in parentheses, for example 7 becomes "(7)".
        countText.setText("(" + count + ")");
    }

    public void setCounts(int recentPlayCount, int mostPlayedCount) {
        adapter.setCounts(grid, recentPlayCount, mostPlayedCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playlist_header_list_add) {
            PlaylistEditDialog.createForTarget(0).show(activity.getSupportFragmentManager(), null);
        }
    }
}
