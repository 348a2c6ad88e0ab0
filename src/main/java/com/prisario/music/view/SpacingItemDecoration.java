/*
 * Gives every item of a RecyclerView an equal margin on all four sides.
 */
package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing on every side of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each side gets half the spacing, so two neighbours together leave the full gap between
        // them while the list's outer edges get only half. Integer division drops odd remainders:
        // spacing 9 gives 4 per side and 8 between items.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
