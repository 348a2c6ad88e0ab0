/*
 * Lets the user pick one of fourteen page effects from a vertical list and saves the choice.
 * selectedIndex starts from MusicPreferences and changes as rows are tapped. It is written back
 * only when OK is pressed, so any other way of dismissing discards the choice. The inner adapter
 * and view holder read and write the outer selectedIndex directly, and each tap redraws all rows
 * to move the highlight.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.ScreenUtil;
import util.ViewUtil;
import util.ColorUtil;

import app.music.util.MusicPreferences;

import skin.SkinTheme;
import skin.ThemeManager;
import base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PageEffectDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * A position in the list that createEffectItems returns, and also the value stored in
     * preferences.
     */
    private int selectedIndex;
    private EffectAdapter adapter;

    public static PageEffectDialog newInstance() {
        return new PageEffectDialog();
    }

    /**
     * Position i is saved as index i, so reordering or inserting items changes which effect a
     * stored index selects.
     */
    private List<EffectItem> createEffectItems() {
        List<EffectItem> list = new ArrayList<>(14);
        list.add(new EffectItem(R.string.page_effect_default, R.drawable.page_effect_default));
        list.add(new EffectItem(R.string.page_effect_1, R.drawable.page_effect_1));
        list.add(new EffectItem(R.string.page_effect_2, R.drawable.page_effect_2));
        list.add(new EffectItem(R.string.page_effect_3, R.drawable.page_effect_3));
        list.add(new EffectItem(R.string.page_effect_4, R.drawable.page_effect_4));
        list.add(new EffectItem(R.string.page_effect_5, R.drawable.page_effect_5));
        list.add(new EffectItem(R.string.page_effect_6, R.drawable.page_effect_6));
        list.add(new EffectItem(R.string.page_effect_7, R.drawable.page_effect_7));
        list.add(new EffectItem(R.string.page_effect_8, R.drawable.page_effect_8));
        list.add(new EffectItem(R.string.page_effect_9, R.drawable.page_effect_9));
        list.add(new EffectItem(R.string.page_effect_10, R.drawable.page_effect_10));
        list.add(new EffectItem(R.string.page_effect_11, R.drawable.page_effect_11));
        list.add(new EffectItem(R.string.page_effect_12, R.drawable.page_effect_12));
        list.add(new EffectItem(R.string.page_effect_13, R.drawable.page_effect_13));
        return list;
    }

    @Override
    protected int getDialogSize(Configuration configuration) {
        // The dialog is 60% of the screen width; for example, 1080 px gives 648.
        return (int) (ScreenUtil.getScreenWidth(activity) * 0.6f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The preference is written only here, on OK.
            dismiss();
            MusicPreferences.getInstance().setPageEffectIndex(selectedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedIndex = MusicPreferences.getInstance().getPageEffectIndex();
        View view = inflater.inflate(R.layout.dialog_page_effect, null);
        RecyclerView recyclerView = view.findViewById(R.id.shuffle_setting_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        // The saved index is scrolled to the top with zero offset.
        manager.scrollToPositionWithOffset(MusicPreferences.getInstance().getPageEffectIndex(), 0);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new EffectAdapter(inflater, createEffectItems()));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    /**
     * iconRes 0 means bind leaves the image untouched.
     */
    private static class EffectItem {
        int titleRes;
        int iconRes;

        public EffectItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        List<EffectItem> items;
        LayoutInflater inflater;

        EffectAdapter(LayoutInflater inflater, List<EffectItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectViewHolder(inflater.inflate(R.layout.dialog_page_effect_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SkinTheme theme;
        ImageView image;
        TextView text;
        EffectItem item;
        int position;

        EffectViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            text = itemView.findViewById(R.id.item_text);
            itemView.setOnClickListener(this);
            // The theme is read once when the holder is created and used for every later bind.
            theme = ThemeManager.getInstance().getCurrentTheme();
            // ColorUtil.createStateDrawable gets transparent and the accent colour at alpha 26 of
            // 255, about 10% opacity.
            ViewUtil.setBackground(itemView, ColorUtil.createStateDrawable(Color.TRANSPARENT, ColorUtils.setAlphaComponent(theme.getAccentColor(), 26)));
        }

        void bind(EffectItem item, int position) {
            this.item = item;
            this.position = position;
            text.setText(item.titleRes);
            if (item.iconRes != 0) {
                image.setImageResource(item.iconRes);
            }
            // Only the row at selectedIndex gets the accent colour on its text and icon; every
            // other row gets the text colour.
            if (position == selectedIndex) {
                text.setTextColor(theme.getAccentColor());
                image.setColorFilter(theme.getAccentColor());
            } else {
                text.setTextColor(theme.getTextColor());
                image.setColorFilter(theme.getTextColor());
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position captured in bind. notifyDataSetChanged rebinds every row, so the
            // old highlight is cleared and the new one drawn.
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }

    }

}
