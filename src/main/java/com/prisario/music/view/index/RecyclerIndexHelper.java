/*
 * Keeps the display titles in data order. When the bar reports a letter, it finds the first title
 * whose initial maps to that letter, turns that data index into an adapter position through the
 * optional sections and scrolls the list there. setData must receive the same list the adapter
 * shows, or the indices won't line up. release unhooks the bar and drops every view reference,
 * after which letter selections are ignored.
 */
package com.prisario.music.view.index;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.music.util.MusicSetSections;

/**
 * Joins a RecyclerIndexBar to a list: a touched letter scrolls the list to the first item whose
 * title starts with it ("#" = not a letter). The bar shows only for lists sorted by title.
 */
public class RecyclerIndexHelper implements RecyclerIndexBar.OnLetterSelectedListener {

    private RecyclerView recyclerView;
    private RecyclerIndexBar indexBar;
    private MusicSetSections sections;
    /**
     * Index i here is the data index of the i-th item given to setData; it is rebuilt from scratch
     * on each call.
     */
    private final List<String> titles = new ArrayList<>();

    public RecyclerIndexHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnLetterSelectedListener(this);
        }
    }

    public void setSections(MusicSetSections sections) {
        this.sections = sections;
    }

    public void setData(MusicSet musicSet, List<Music> musics) {
        titles.clear();
        if (musics != null) {
            for (Music music : musics) {
                titles.add(music.getTitle());
            }
        }
        refresh();
    }

    public void setData(int setId, List<MusicSet> musicSets) {
        titles.clear();
        if (musicSets != null) {
            for (MusicSet set : musicSets) {
                titles.add(set.getName());
            }
        }
        refresh();
    }

    public void refresh() {
        if (indexBar != null) {
            // The bar is hidden when there are zero or one titles, since there is nothing to jump
            // between.
            indexBar.setVisibility(titles.size() > 1 ? RecyclerIndexBar.VISIBLE : RecyclerIndexBar.GONE);
        }
    }

    static String letterOf(String title) {
        // Null, empty and whitespace-only titles all fall under "#".
        if (title == null || title.trim().isEmpty()) {
            return "#";
        }
        // Leading spaces are skipped and only ASCII A–Z after upper-casing counts as a letter: "
        // beat" gives "B", while "2Pac" and "élan" both give "#".
        char c = Character.toUpperCase(title.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * The data index of the first title under the letter, or -1 when there is none.
     */
    public int getPositionForLetter(String letter) {
        // A linear scan where the first match wins, so in a list sorted by initial the jump lands
        // on the start of that letter's group.
        for (int i = 0; i < titles.size(); i++) {
            if (letterOf(titles.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLetterSelected(String letter) {
        int index = getPositionForLetter(letter);
        if (index < 0 || recyclerView == null) {
            return;
        }
        // Sections account for extra rows the adapter inserts among the data; without them, data
        // and adapter positions are taken as equal.
        int position = sections != null ? sections.toAdapterPosition(index) : index;
        // scrollToPositionWithOffset with 0 puts the row at the top edge, whereas scrollToPosition
        // only brings it somewhere into view.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public void release() {
        if (indexBar != null) {
            indexBar.setOnLetterSelectedListener(null);
        }
        recyclerView = null;
        indexBar = null;
        sections = null;
    }
}
