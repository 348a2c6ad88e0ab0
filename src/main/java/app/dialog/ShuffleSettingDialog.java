/*
 * Shows a checklist of seven song sources and saves which of them show a shuffle button. Each
 * ShuffleItem starts with its stored state, a row tap flips its enabled flag, and nothing is
 * written until OK, which dismisses and then calls saveShuffleSettings. Across recreation the live
 * list is kept in Prefs under "DialogShuffleSettingItems" rather than in the Bundle. loadItems
 * reuses that list only when there is saved state and the list holds seven items. In portrait the
 * dialog height is capped at two thirds of the screen.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.free.music.equalizer.musicplayer.R;

import util.DensityUtil;
import util.Prefs;
import util.ScreenUtil;

import skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import base.BaseDialogFragment;

import app.music.util.MusicPreferences;

public class ShuffleSettingDialog extends BaseDialogFragment implements View.OnClickListener {
    private ShuffleItemAdapter adapter;

    /**
     * An inner class, so it can pass the dialog to ThemeManager.applyTheme and theme each row as
     * it is created.
     */
    private class ShuffleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView text;
        ShuffleItem item;

        ShuffleItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.shuffle_setting_item_image);
            text = view.findViewById(R.id.shuffle_setting_item_text);
            view.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(view, ShuffleSettingDialog.this);
        }

        void bind(ShuffleItem shuffleItem) {
            item = shuffleItem;
            text.setText(shuffleItem.titleRes);
            image.setSelected(shuffleItem.enabled);
        }

        @Override
        public void onClick(View view) {
            // Flips both the icon state and the bound item, so the adapter's list holds the
            // choices that saveShuffleSettings and onSaveInstanceState read.
            boolean selected = !image.isSelected();
            image.setSelected(selected);
            item.enabled = selected;
        }
    }

    private class ShuffleItemAdapter extends RecyclerView.Adapter<ShuffleItemHolder> {
        List<ShuffleItem> items;
        LayoutInflater inflater;

        ShuffleItemAdapter(LayoutInflater layoutInflater, List<ShuffleItem> list) {
            items = list;
            inflater = layoutInflater;
        }

        @Override
        public void onBindViewHolder(ShuffleItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ShuffleItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ShuffleItemHolder(inflater.inflate(R.layout.dialog_shuffle_setting_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ShuffleItem {
        int titleRes;
        /**
         * The key passed to MusicPreferences for this source's shuffle-button setting.
         */
        int value;
        boolean enabled;

        public ShuffleItem(int titleRes, int value) {
            this.titleRes = titleRes;
            this.value = value;
            // The initial state is read from preferences once, at construction.
            enabled = MusicPreferences.getInstance().isShowShuffleButton(value);
        }
    }

    public static class ShuffleChangedEvent {
    }

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    private void saveShuffleSettings() {
        boolean changed = false;
        int enabledCount = 0;
        for (ShuffleItem item : adapter.items) {
            // Only items whose flag differs from the stored value are written, while the loop
            // counts enabled items across the whole list.
            if (item.enabled != MusicPreferences.getInstance().isShowShuffleButton(item.value)) {
                if (!changed) {
                    changed = true;
                }
                MusicPreferences.getInstance().setShowShuffleButton(item.value, item.enabled);
            }
            if (item.enabled) {
                enabledCount++;
            }
        }
        // With any change, the overall flag is set to "at least one enabled", so turning all seven
        // off stores false. With no change, neither the flag nor the event is written.
        if (changed) {
            MusicPreferences.getInstance().setShowShuffleButton(enabledCount > 0);
            activity.postEvent(new ShuffleChangedEvent());
        }
    }

    private List<ShuffleItem> loadItems(Bundle bundle) {
        List<ShuffleItem> list = null;
        // After recreation, reuse the selection kept in onSaveInstanceState
        if (bundle != null) {
            list = (List) Prefs.get("DialogShuffleSettingItems", true);
        }
        // A stored list of any other size is ignored and the items are rebuilt from preferences.
        if (list != null && list.size() == 7) {
            return list;
        }
        List<ShuffleItem> items = new ArrayList<>(6);
        items.add(new ShuffleItem(R.string.recent, -2));
        items.add(new ShuffleItem(R.string.playlists, 1));
        items.add(new ShuffleItem(R.string.tracks, -1));
        items.add(new ShuffleItem(R.string.albums, -5));
        items.add(new ShuffleItem(R.string.artists, -4));
        items.add(new ShuffleItem(R.string.genres, -8));
        items.add(new ShuffleItem(R.string.folders, -6));
        return items;
    }

    @Override
    protected int computeHeight(Configuration configuration) {
        if (ScreenUtil.isLandscape(activity)) {
            return super.computeHeight(configuration);
        }
        // Example: seven items give dp2px(7 * 48 + 120 = 456 dp), plus 20 sp in pixels, plus 20
        // px. The two-thirds cap is returned only when that total exceeds it, so adapter must
        // already be set.
        int contentHeight = DensityUtil.dp2px(activity, ((adapter.getItemCount() * 48) + 120)) + DensityUtil.spToPx(activity, 20.0f) + 20;
        int maxHeight = (ScreenUtil.getScreenHeight(activity) * 2) / 3;
        return contentHeight > maxHeight ? maxHeight : super.computeHeight(configuration);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // Dismisses before saving; the save reads only the adapter's items, not the views.
            dismiss();
            saveShuffleSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new ShuffleItemAdapter(inflater, loadItems(savedInstanceState)));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live item objects, so toggles made before recreation carry over to loadItems.
        Prefs.put("DialogShuffleSettingItems", adapter.items);
    }
}
