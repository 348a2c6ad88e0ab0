/*
 * Builds a header view that holds a horizontal strip of album cards for an artist screen. The
 * constructor inflates the header, sets up a horizontal RecyclerView with an 8 dp divider and
 * attaches the inner adapter. setAlbums hands a list to that adapter, which then redraws the whole
 * strip. Each card's holder keeps the MusicSet it last showed, so a tap opens the album screen for
 * that set. Each card also registers with the theme manager, so its banner background follows
 * light and dark themes.
 */
package app.equalizer.panel;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import skin.SkinTheme;
import skin.ThemeApplier;
import skin.ThemeManager;
import app.image.AlbumArtLoader;
import image.ImageOptions;

import app.music.util.MusicSetHelper;

import recycler.ItemAdapter;
import app.recycler.HorizontalDivider;

import java.util.List;

public class ArtistHeaderView {
    private BaseActivity activity;
    private AlbumAdapter adapter;
    private View headerView;

    public ArtistHeaderView(BaseActivity activity) {
        this.activity = activity;
        // The layout is inflated with no parent, so the layout params on its root are not applied
        // until the caller attaches the view somewhere.
        headerView = activity.getLayoutInflater().inflate(R.layout.layout_artist_header, null);
        RecyclerView albums = (RecyclerView) headerView.findViewById(R.id.recyclerview);
        albums.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        // The strip's size does not depend on how many albums it holds, so data changes can skip a
        // full relayout of the RecyclerView.
        albums.setHasFixedSize(true);
        albums.addItemDecoration(new HorizontalDivider.Builder(this.activity).size(DensityUtil.dp2px(this.activity, 8.0F)).build());
        adapter = new AlbumAdapter(this.activity.getLayoutInflater());
        albums.setAdapter(adapter);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setAlbums(List<MusicSet> albums) {
        adapter.setAlbums(albums);
    }

    /**
     * Keeps a reference to the list it is given rather than a copy. A null list shows as an empty
     * strip.
     */
    private class AlbumAdapter extends ItemAdapter {
        private List<MusicSet> albums;
        private LayoutInflater inflater;

        AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            // Before the first setAlbums the count is 0, so onBindItemHolder never reads the null
            // list.
            return albums != null ? albums.size() : 0;
        }

        @Override
        public void onBindItemHolder(ItemAdapter.ItemHolder holder, int position) {
            AlbumItemHolder albumHolder = (AlbumItemHolder) holder;
            MusicSet set = albums.get(position);
            AlbumArtLoader.load(albumHolder.cover, set, ImageOptions.create(2, false));
            albumHolder.title.setText(set.getName());
            albumHolder.artist.setText(MusicSetHelper.formatArtist(set.getArtist()));
            // Holders are recycled, so the set is stored on each bind and onClick opens whatever
            // album the card shows at that moment.
            albumHolder.musicSet = set;
        }

        @Override
        public long getItemId(int position) {
            // The ids are positions, so they identify slots in the strip, not particular albums.
            return position;
        }

        @Override
        public AlbumItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_artist_album_item, parent, false);
            return new AlbumItemHolder(view);
        }

        public void setAlbums(List<MusicSet> albums) {
            this.albums = albums;
            // Every card is rebound on each call; nothing compares the old and new lists.
            notifyDataSetChanged();
        }
    }

    private class AlbumItemHolder extends ItemAdapter.ItemHolder implements View.OnClickListener {
        ImageView cover;
        TextView title;
        TextView artist;
        MusicSet musicSet;

        public AlbumItemHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.music_item_album);
            title = (TextView) itemView.findViewById(R.id.music_item_title);
            artist = (TextView) itemView.findViewById(R.id.music_item_artist);
            this.itemView.setOnClickListener(this);
            // The applier only handles views tagged "albumItemBanner": a white background on light
            // themes, otherwise a semi-transparent dark one. Returning false leaves views with
            // other tags to other handling.
            ThemeManager.getInstance().register(this.itemView, new ThemeApplier() {
                @Override
                public boolean applyAttr(SkinTheme skinTheme, Object tag, View item) {
                    if ("albumItemBanner".equals(tag)) {
                        item.setBackgroundColor(skinTheme.isLightTheme() ? Color.WHITE : 0x263E3E3E);
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Uses the activity the header was built with, reached through the outer instance.
            ActivityAlbumMusic.start(ArtistHeaderView.this.activity, musicSet, false);
        }
    }
}
