/*
 * Shows one round swatch per preset colour and one extra tile after them that opens the colour
 * picker. The caller passes the colours and a listener, and calls setSelectedColor to mark the
 * current accent. Every bind builds a fresh oval. A preset swatch gets a ring only when its colour
 * equals selectedColor, while the last tile is always a faint ring. A tap on a swatch marks it
 * selected and redraws every row before the listener is told of the colour; a tap on the last tile
 * only asks the listener to show the picker.
 */
package adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

/**
 * Grid of preset accent swatches, followed by one tile that opens the free color picker. The
 * selected swatch is drawn with a white ring.
 */
public class AccentColorAdapter extends RecyclerView.Adapter<AccentColorAdapter.SwatchHolder> {

    /**
     * Callbacks for the two kinds of tile: a preset colour was chosen, or the free picker should
     * open.
     */
    public interface OnColorItemListener {
        void onSwatchSelected(int color);

        void showPicker();
    }

    private final LayoutInflater inflater;
    private final int[] colors;
    private OnColorItemListener listener;
    /**
     * Compared by exact int value with each preset in onBindViewHolder, so only a swatch whose
     * ARGB value is identical gets the ring.
     */
    private int selectedColor;

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setListener(OnColorItemListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws all rows, because the ring has to leave the old swatch as well as appear on the new
     * one.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more row than colours for the picker tile: with 8 presets there are 9 rows, and
        // position 8 is the picker.
        return this.colors.length + 1;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(this.inflater.inflate(R.layout.activity_sbar_lyric_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // A new drawable on every bind, so a recycled row never keeps the ring or fill of the
        // swatch it showed before.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        if (position < this.colors.length) {
            int color = this.colors[position];
            swatch.setColor(color);
            if (color == this.selectedColor) {
                // Stroke width is in pixels, so the ring's thickness on screen depends on the
                // display density.
                swatch.setStroke(6, 0xFFFFFFFF);
            }
        } else {
            // The picker tile: an empty ring.
            swatch.setStroke(6, 0x80FFFFFF);
        }
        holder.imageView.setImageDrawable(swatch);
    }

    class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        SwatchHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the adapter is changing, so such a tap is dropped
            // instead of indexing the array.
            if (listener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position < colors.length) {
                // The selection is marked and redrawn first, so the ring has already moved when
                // the listener runs.
                setSelectedColor(colors[position]);
                listener.onSwatchSelected(colors[position]);
            } else {
                listener.showPicker();
            }
        }
    }
}
