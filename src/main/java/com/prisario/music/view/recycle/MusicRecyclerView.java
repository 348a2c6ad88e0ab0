package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's song lists. Row changes are not animated (rows are rebound in place).
 */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        this(context, null);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasFixedSize(true);
    }
}
