/*
 * Shows a fixed array of colors as a RecyclerView list of rounded swatches and reports which one
 * is tapped. Each holder keeps its own color and compares it with the adapter's shared
 * selectedColor to decide whether to draw the highlight ring. setSelectedColor rebinds every row
 * with the "updateState" payload, so only the ring is redrawn and the swatch drawable is left as
 * it is.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import listener.ItemClickListener;
import util.DensityUtil;
import util.DrawableUtil;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] colors;
    /**
     * This starts at 0 until setSelectedColor is called, so a swatch whose value is 0 counts as
     * selected at first.
     */
    private int selectedColor;
    private ItemClickListener<Integer> listener;
    private final Context context;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Selection is matched by value, not by position, so if the array holds the same color
        // twice, both swatches show the ring.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setOnColorClickListener(ItemClickListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.bindColor(colors[position]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty or different payload list falls through to super, which the RecyclerView
        // library routes to the two-argument onBindViewHolder for a full bind.
        if (payloads.contains("updateState")) ((ColorViewHolder) holder).refreshSelection();
        else super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, parent, false));
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView colorView;
        /**
         * The bound color is cached here so that refreshSelection and onClick never need the
         * adapter position to find it.
         */
        private int color;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        void bindColor(int color) {
            this.color = color;
            // The swatch is built with a 4dp corner radius and filled with the color. The ring is
            // set as the background, so the two never replace each other.
            Drawable drawable = DrawableUtil.createRoundRect(DensityUtil.dp2px(context, 4), 0, 0, color);
            colorView.setImageDrawable(drawable);
            refreshSelection();
        }

        void refreshSelection() {
            if (selectedColor == color) {
                // The ring uses 4dp and 2dp sizes with the swatch color and a translucent white
                // (alpha 0x33). Unselected rows reset to a transparent background so a recycled
                // holder does not keep an old ring.
                Drawable drawable = DrawableUtil.createRing(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 2), color, 0x33FFFFFF);
                colorView.setBackground(drawable);
            } else colorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item is no longer
            // bound.
            if (listener != null) listener.onItemClick(color, v, getAdapterPosition());
        }
    }
}
