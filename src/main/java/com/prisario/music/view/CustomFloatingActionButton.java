package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

import app.player.AudioController;

/**
 * The round "shuffle all" button over a song list. Bound to a list (and a set) it shows itself,
 * hides while the list scrolls down when following the list, and plays the set shuffled on a tap.
 */
public class CustomFloatingActionButton extends AppCompatImageView implements View.OnClickListener {

    private final GradientDrawable background = new GradientDrawable();
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (followRecyclerScroll && dy != 0) {
                setShown(dy < 0);
            }
        }
    };
    private RecyclerView recyclerView;
    private MusicSet musicSet;
    private boolean followRecyclerScroll = true;

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setShape(GradientDrawable.OVAL);
        setNormalColor(0xFF26A69A);
        setBackground(background);
        setOnClickListener(this);
    }

    public void setNormalColor(int color) {
        background.setColor(color);
    }

    public void setFollowRecyclerScroll(boolean follow) {
        this.followRecyclerScroll = follow;
    }

    public void setShown(boolean shown) {
        animate().cancel();
        animate().alpha(shown ? 1f : 0f).setDuration(200).start();
    }

    /**
     * Binds the button to a list and the set it plays (no set: all songs); a null list unbinds
     * and hides it.
     */
    public void bind(RecyclerView recyclerView, MusicSet musicSet) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.musicSet = musicSet;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        setShown(recyclerView != null);
    }

    @Override
    public void onClick(View v) {
        if (recyclerView != null) {
            AudioController.getInstance().playMusicSet(musicSet != null ? musicSet : MusicSet.allSongs(), null);
        }
    }
}
