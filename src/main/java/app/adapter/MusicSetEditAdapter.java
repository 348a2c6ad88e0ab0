/*
 * Shows music sets in a multi-select edit list that can switch between a list row and a grid cell
 * layout. Each bind applies the theme, including a custom selectBox2 check box built in applyAttr.
 * It then fills the title, detail text and check state, taking the check state from selectedSets.
 * Tapping a row flips its check box, adds or removes the set in selectedSets and calls the
 * activity's onSelectionChanged. Subclasses supply the holder through createViewHolder and may
 * draw images by overriding loadImage.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import app.util.ListUtils;
import util.ViewUtil;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import app.music.util.MusicSetHelper;
import app.music.util.TextStyleUtil;

import skin.SkinTheme;
import skin.ThemeApplier;
import theme.ThemeColors;
import skin.ThemeManager;

import java.io.File;
import java.util.Collection;
import java.util.List;

public abstract class MusicSetEditAdapter extends BaseRecyclerAdapter<MusicSetEditAdapter.MusicSetViewHolder>
        implements ThemeApplier {
    protected final LayoutInflater inflater;
    protected final ActivityMusicSetEdit activity;
    protected final RecyclerView recyclerView;
    protected final List<MusicSet> musicSets;
    /**
     * This is the caller's collection, changed in place by row clicks, so the activity sees the
     * same selection.
     */
    protected final Collection<MusicSet> selectedSets;
    protected boolean selectMode;
    /**
     * Read by getItemViewType. setGridMode only stores it, so rows already created keep their
     * layout until the adapter is refreshed.
     */
    public boolean gridMode;

    public MusicSetEditAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView, List<MusicSet> musicSets, Collection<MusicSet> selectedSets) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.musicSets = musicSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object key, View view) {
        // Only the selectBox2 key is handled. It returns true even when the view is not an
        // ImageView, so that key is claimed either way, and any other key returns false.
        if ("selectBox2".equals(key)) {
            if (view instanceof ImageView) {
                // For the unselected look, a fixed-tint background layer sits under an outline
                // tinted from the theme's text color through ThemeColors.getTintColor.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected_bg), activity.getResources().getDrawable(R.drawable.vector_multi_select_unselected)});
                DrawableCompat.setTintList(layerDrawable.getDrawable(0), ColorStateList.valueOf(855638016));
                DrawableCompat.setTintList(layerDrawable.getDrawable(1), ColorStateList.valueOf(ThemeColors.getTintColor(theme.getTextColor())));
                Drawable checkedDrawable = activity.getResources().getDrawable(R.drawable.vector_multi_select_selected);
                // For the selected look, a single drawable is tinted with the theme's selected
                // color.
                DrawableCompat.setTintList(checkedDrawable, ColorStateList.valueOf(theme.getSelectedColor()));
                StateListDrawable drawable = new StateListDrawable();
                // A StateListDrawable uses the first entry that matches, so the selected state is
                // added before the default one.
                drawable.addState(ColorUtil.STATE_SELECTED, checkedDrawable);
                drawable.addState(ColorUtil.STATE_DEFAULT, layerDrawable);
                drawable.setState(ColorUtil.STATE_DEFAULT);
                ((ImageView) view).setImageDrawable(drawable);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(musicSets);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 2 in grid mode and type 1 otherwise. onCreateViewHolder inflates the list
        // layout for 1 and the grid layout for any other type.
        return gridMode ? 2 : 1;
    }

    /**
     * 加载图片
     *
     * @param imageView imageView.setImageDrawable
     * @param musicSet  musicSet
     * @param position  position
     */
    protected void loadImage(ImageView imageView, MusicSet musicSet, int position) {
    }

    abstract protected MusicSetViewHolder createViewHolder(View view);

    @Override
    public void onBindViewHolder(MusicSetViewHolder holder, int position) {
        // Reapplied on every bind, so recycled rows pick up the current theme, including
        // selectBox2, before their content is set.
        ThemeManager.getInstance().applyTheme(holder.itemView, this);
        holder.bind(musicSets.get(position), position);
    }

    @Override
    public MusicSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(inflater.inflate(viewType == 1 ? R.layout.activity_music_set_edit_item : R.layout.activity_music_set_edit_grid, parent, false));
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public class MusicSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView artistView;
        public ImageView albumImage;
        public ImageView checkBox;
        public TextView countView;
        public MusicSet musicSet;

        public MusicSetViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            checkBox.setClickable(false);
            albumImage = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            TextStyleUtil.applyStyle(titleView, artistView);
            countView = itemView.findViewById(R.id.music_item_count);
            itemView.setOnClickListener(this);

        }

        public void bind(MusicSet musicSet, int position) {
            this.musicSet = musicSet;
            bindImage(musicSet, position);
            // countView may be absent from one of the two layouts, hence the null checks. It is
            // hidden first and shown again only for sets with id -6.
            if (countView != null) {
                ViewUtil.setVisible(countView, false);
            }
            // For id -6 the name is treated as a file path. A name of "/a/b/Rock" gives the title
            // "Rock", while the detail line shows the whole "/a/b/Rock".
            if (this.musicSet.getId() == -6) {
                titleView.setText(new File(this.musicSet.getName()).getName());
                artistView.setText(this.musicSet.getName());
                if (countView != null) {
                    countView.setText(MusicSetHelper.formatCount(this.musicSet.getCount()));
                    countView.setVisibility(View.VISIBLE);
                }
            } else {
                titleView.setText(this.musicSet.getName());
                artistView.setText(MusicSetHelper.formatDetails(this.musicSet));
            }
            // Both branches set the ellipsize mode because holders are recycled. For id -5 long
            // detail text is cut in the middle, and for every other id it is cut at the end.
            if (musicSet.getId() == -5) {
                artistView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                artistView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The check state comes from selectedSets on each bind, so a recycled holder does not
            // keep another set's state.
            checkBox.setSelected(selectedSets.contains(this.musicSet));
        }

        public void bindImage(MusicSet musicSet, int position) {
            loadImage(albumImage, musicSet, position);
        }

        @Override
        public void onClick(View v) {
            // The flipped box state decides whether musicSet is added or removed, and then the
            // activity is told through onSelectionChanged.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedSets.add(musicSet);
            } else {
                selectedSets.remove(musicSet);
            }
            activity.onSelectionChanged();
        }
    }


}
