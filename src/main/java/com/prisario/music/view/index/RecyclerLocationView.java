/*
 * Shows a button while a chosen row lies outside the attached list's visible range. It needs
 * showing to be allowed, a list to be attached and a position of at least 0. updateShown
 * recomputes visibility after every scroll, attach, detach, permission change and position change.
 * A tap scrolls to the row and hides the button until the next recompute.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "locate" button: shown (when allowed) while the marked row (the playing song) is off
 * screen; a tap scrolls the attached list to that row.
 */
public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    /**
     * A single listener instance, so removeOnScrollListener can find and remove the same object
     * that was added.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            updateShown();
        }
    };
    private RecyclerView recyclerView;
    private boolean allowShown;
    private int position = -1;

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void attach(RecyclerView recyclerView) {
        // Unhooks any previous list first so its scrolls stop driving this view; attaching the
        // same list again removes and re-adds, so the listener is never registered twice.
        detach(this.recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        updateShown();
    }

    public void detach(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            // Detaching a list that isn't the current one only removes the listener and leaves the
            // attached list in place.
            if (recyclerView == this.recyclerView) {
                this.recyclerView = null;
            }
        }
        updateShown();
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        updateShown();
    }

    public void setPosition(int position) {
        this.position = position;
        updateShown();
    }

    private boolean isPositionVisible() {
        // Without a LinearLayoutManager the row counts as visible, so the button stays hidden.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return true;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // NO_POSITION means no rows are laid out yet, which also counts as visible. With rows
        // 10–20 on screen and position 25, this returns false and the button shows.
        return first == RecyclerView.NO_POSITION || (position >= first && position <= last);
    }

    private void updateShown() {
        // recyclerView is checked before isPositionVisible because that method dereferences it;
        // the && order prevents a null dereference.
        boolean shown = allowShown && recyclerView != null && position >= 0 && !isPositionVisible();
        setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
            // Hidden at once; the scroll that follows triggers onScrolled, which recomputes
            // visibility.
            setVisibility(GONE);
        }
    }
}
