/*
 * Lists sound-effect groups below a fixed header view, with one row per group showing an icon, a
 * name and a use button. Position 0 is the header, with view type 2, so group rows are offset by
 * one from the list. The use button makes its group current in AudioEffectManager and sets the
 * enabled state to the inverse of what the button shows. refreshUsageState resends an
 * "updateState" payload so rows re-read which group is in use without a full rebind. Groups with
 * id 1 or more also get a button that opens EffectGroupMenuDialog for that group.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.EffectGroupMenuDialog;
import effect.AudioEffectManager;
import skin.ThemeManager;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.ListUtils;
import util.ViewUtil;

import audio.free.music.equalizer.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;

import java.util.List;

public class EffectGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    /**
     * Given by the caller and used as-is as the only view of the holder at position 0.
     */
    private View headerView;
    private List<EffectGroup> groups;
    private LayoutInflater inflater;

    public EffectGroupAdapter(BaseActivity activity, View headerView) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.headerView = headerView;
    }

    public void refreshUsageState() {
        // The range starts at 1 to skip the header. For example, with 4 groups the count is 5 and
        // positions 1 to 4 get the payload.
        notifyItemRangeChanged(1, getItemCount() - 1, "updateState");
    }

    public void setGroups(List<EffectGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of groups, for the header row, so the count is 1 even
        // with no groups.
        return ListUtils.size(this.groups) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the header; every group row uses the default type.
        return position == 0 ? 2 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 2) {
            return;
        }
        ((EffectGroupViewHolder) holder).bind(this.groups.get(position - 1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is checked. The header, empty payloads or any other first payload
        // fall back to a full bind.
        if (holder.getItemViewType() == 2 || payloads.isEmpty() || !"updateState".equals(payloads.get(0))) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ((EffectGroupViewHolder) holder).refreshUseState();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return viewType == 2 ? new SpacerViewHolder(this.headerView) : new EffectGroupViewHolder(this.inflater.inflate(R.layout.activity_effect_group_item, viewGroup, false));
    }

    private class EffectGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        private final ImageView moreView;
        private final TextView nameView;
        private final TextView useView;
        private EffectGroup group;

        public EffectGroupViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.group_effect_item_icon);
            this.moreView = view.findViewById(R.id.group_effect_item_more);
            this.nameView = view.findViewById(R.id.group_effect_item_name);
            this.useView = view.findViewById(R.id.group_effect_item_use);
            this.moreView.setOnClickListener(this);
            this.useView.setOnClickListener(this);
            // The use button's background and text color are state lists keyed on the selected
            // state, with the theme accent in one state. So setSelected in refreshUseState
            // switches both. The accent color is read once, when the holder is created.
            int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
            int radius = DensityUtil.dp2px(view.getContext(), 100.0f);
            int strokeWidth = DensityUtil.dp2px(view.getContext(), 1.5f);
            ViewUtil.setBackground(this.useView, ColorUtil.createSelectorDrawable(DrawableUtil.createRoundRect(radius, strokeWidth, -2130706433, 452984831), DrawableUtil.createRoundRect(radius, strokeWidth, accentColor, 452984831), null));
            this.useView.setTextColor(ColorUtil.createSelectedStateList(-2130706433, accentColor));
            ThemeManager.getInstance().applyTheme(view);
        }

        public void bind(EffectGroup effectGroup) {
            // Groups with id below 1 hide the menu and show their own icon. The name comes from
            // the string resource when one is set, otherwise from the stored name.
            this.group = effectGroup;
            // User-defined groups get the custom icon and a menu button
            if (effectGroup.getId() >= 1) {
                this.moreView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(R.drawable.vector_sound_custom);
            } else {
                this.moreView.setVisibility(View.GONE);
                this.iconView.setImageResource(effectGroup.getIconRes());
            }
            if (effectGroup.getNameRes() != 0) {
                this.nameView.setText(effectGroup.getNameRes());
            } else {
                this.nameView.setText(effectGroup.getName());
            }
            refreshUseState();
        }

        public void refreshUseState() {
            // A row reads "in use" only when effects are enabled and this group equals the
            // manager's current group. The current group with effects off still reads "use".
            boolean inUse = false;
            if (AudioEffectManager.getInstance().isEffectsEnabled() && this.group.equals(AudioEffectManager.getInstance().getCurrentGroup())) {
                inUse = true;
            }
            this.useView.setSelected(inUse);
            this.useView.setText(inUse ? R.string.in_use : R.string.use);
        }

        @Override
        public void onClick(View view) {
            if (view == this.moreView) {
                EffectGroupMenuDialog.newInstance(this.group).show(EffectGroupAdapter.this.activity.getSupportFragmentManager(), null);
            } else if (view == this.useView) {
                boolean enable = !this.useView.isSelected();
                AudioEffectManager.getInstance().setCurrentGroup(this.group, true);
                AudioEffectManager.getInstance().setEnabled(enable, true);
            }
        }
    }

    private class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View view) {
            super(view);
        }
    }
}
