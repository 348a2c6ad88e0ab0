/*
 * Lets the user reorder the library tabs and switch them on or off, working on a list loaded from
 * TabListHelper when the view is created. Check boxes write straight into the tab items, and the
 * arrows move an item in the list and then rebuild every row. Nothing is stored until OK. OK
 * refuses to save when no tab is ticked; otherwise it saves the list and posts TabsChangedEvent
 * through the activity.
 */
package app.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.equalizer.panel.TabListHelper;
import audio.free.music.equalizer.musicplayer.R;
import base.BaseDialogFragment;
import skin.ThemeManager;
import util.ToastUtil;

/**
 * Order and visibility of the seven library tabs: tick to show, arrows to move; OK saves.
 */
public class LibraryOrderDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Edited in place by the rows; Cancel drops the changes because the list is never saved.
     */
    private List<TabListHelper.TabItem> tabs;
    private LinearLayout rows;

    public static class TabsChangedEvent {
    }

    public static LibraryOrderDialog newInstance() {
        return new LibraryOrderDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.tabs = TabListHelper.loadTabList();
        int padding = dp(16);
        LinearLayout content = new LinearLayout(this.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);
        TextView title = new TextView(this.activity);
        title.setText(R.string.library_order);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTag("dialogTitle");
        content.addView(title);
        this.rows = new LinearLayout(this.activity);
        this.rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(this.rows);
        bindRows();

        LinearLayout buttons = new LinearLayout(this.activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(createButton(R.string.cancel, R.id.dialog_button_cancel));
        buttons.addView(createButton(R.string.ok, R.id.dialog_button_ok));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    private TextView createButton(int textRes, int id) {
        TextView button = new TextView(this.activity);
        button.setId(id);
        button.setText(textRes);
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setTag("dialogButton");
        button.setOnClickListener(this);
        return button;
    }

    /**
     * All rows are rebuilt after every move, so each arrow's captured positions and enabled state
     * match the new order.
     */
    private void bindRows() {
        this.rows.removeAllViews();
        for (int i = 0; i < this.tabs.size(); i++) {
            final TabListHelper.TabItem tab = this.tabs.get(i);
            final int position = i;
            LinearLayout row = new LinearLayout(this.activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            CheckBox box = new CheckBox(this.activity);
            box.setText(TabListHelper.getTabTitle(this.activity, tab.id));
            box.setChecked(tab.enabled);
            box.setTextColor(ThemeManager.getInstance().getCurrentTheme().getDialogTextColor());
            // Ticking writes the tab item at once; only OK stores it.
            box.setOnCheckedChangeListener((buttonView, isChecked) -> tab.enabled = isChecked);
            row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Up targets the row above and down the row below; createArrow disables a target
            // outside the list.
            row.addView(createArrow("\u25B2", position, position - 1));
            row.addView(createArrow("\u25BC", position, position + 1));
            this.rows.addView(row);
        }
    }

    private View createArrow(String text, final int from, final int to) {
        TextView arrow = new TextView(this.activity);
        arrow.setText(text);
        arrow.setPadding(dp(12), dp(8), dp(12), dp(8));
        // With 7 tabs, row 0's up arrow targets -1 and row 6's down arrow targets 7, so both are
        // disabled and dimmed.
        arrow.setEnabled(to >= 0 && to < this.tabs.size());
        arrow.setTextColor(ThemeManager.getInstance().getCurrentTheme().getDialogTextColor());
        arrow.setAlpha(arrow.isEnabled() ? 1f : 0.3f);
        arrow.setOnClickListener(v -> {
            // Removing first and then inserting at the target swaps neighbours: moving index 2
            // down removes it, and inserting at 3 puts it after the item that was at 3.
            this.tabs.add(to, this.tabs.remove(from));
            bindRows();
        });
        return arrow;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The library needs at least one tab to show.
            if (TabListHelper.countVisibleTabs(this.tabs) == 0) {
                ToastUtil.show(this.activity, R.string.library_order_none);
                return;
            }
            TabListHelper.saveTabList(this.tabs);
            // The event is posted after the save, so anyone reloading on it reads the new order.
            this.activity.postEvent(new TabsChangedEvent());
        }
        dismiss();
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, which becomes
        // 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
