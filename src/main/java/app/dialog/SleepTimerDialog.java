/*
 * Lets the user start, watch and cancel the sleep timer, and choose what happens when it ends.
 * Building the view reads the timer's minutes into sleepMinutes and highlights the matching preset
 * or the custom row through updateTimeSelection. It then registers as a SleepTimer listener and
 * replays the current status once. Presets restart the timer, the custom row opens
 * CustomTimeDialog, and the selected toggle cancels the timer. The after-timer operation index and
 * the timer-after-play flag are stored in MusicPreferences. The listener is removed in
 * onDestroyView, so timer updates reach this dialog only while its view exists.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import audio.free.music.equalizer.musicplayer.R;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

import skin.SkinTheme;
import skin.ThemeManager;

import ui.ImageCacheUtil;
import ui.ListDialog;

import timer.TimerOptions;

import app.music.util.MusicPreferences;
import app.music.util.ThemeConfigFactory;
import app.player.AudioController;
import app.player.MusicFilter;
import player.SleepTimer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseDialog;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener, SleepTimer.Listener {

    /**
     * Shows the remaining time while the status is 0, and is cleared on status 2.
     */
    private TextView selectTimeText;
    private TextView customTimeText;
    private TextView customText;
    /**
     * Selected on status 0, and cleared on status 2 or when sleepMinutes is 0 or less. Clicking it
     * while selected cancels the timer.
     */
    private ImageView selectImage;
    private TextView time10Item;
    private TextView time20Item;
    private TextView time30Item;
    private TextView time40Item;
    private TextView time50Item;
    private TextView time60Item;
    private TextView time90Item;
    private TextView time120Item;

    private TextView operationText;
    private ImageView operationTwoSelect;
    /**
     * Minutes of the current or just-picked timer. The values 10, 20, 30, 40, 50, 60, 90 and 120
     * map to preset items; any other positive value shows as custom; 0 or less selects nothing.
     */
    private int sleepMinutes;

    /**
     * Returns every preset and the custom row to unselected, with the accent color.
     * updateTimeSelection calls this first and then highlights at most one item in the theme
     * color.
     */
    private void resetTimeItems() {
        time10Item.setSelected(false);
        time20Item.setSelected(false);
        time30Item.setSelected(false);
        time40Item.setSelected(false);
        time50Item.setSelected(false);
        time60Item.setSelected(false);
        time90Item.setSelected(false);
        time120Item.setSelected(false);

        int color = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        customText.setSelected(false);
        // Restores the plain label, dropping the colon that updateTimeSelection adds for a custom
        // value.
        customText.setText(getResources().getString(R.string.custom));
        customText.setTextColor(color);
        customTimeText.setVisibility(View.GONE);

        time10Item.setTextColor(color);
        time20Item.setTextColor(color);
        time30Item.setTextColor(color);
        time40Item.setTextColor(color);
        time50Item.setTextColor(color);
        time60Item.setTextColor(color);
        time90Item.setTextColor(color);
        time120Item.setTextColor(color);

        // Tints each preset's compound drawables as well, so the icons match the text color.
        setItemTint(time10Item, color);
        setItemTint(time20Item, color);
        setItemTint(time30Item, color);
        setItemTint(time40Item, color);
        setItemTint(time50Item, color);
        setItemTint(time60Item, color);
        setItemTint(time90Item, color);
        setItemTint(time120Item, color);
    }

    public static SleepTimerDialog newInstance() {
        return new SleepTimerDialog();
    }

    /**
     * Each preset label is its number followed by the localized minute string; for example, the
     * first item is "10" plus R.string.min.
     */
    private void bindTimeItems(View view) {
        time10Item = view.findViewById(R.id.time_10);
        time10Item.setOnClickListener(this);
        time20Item = view.findViewById(R.id.time_20);
        time20Item.setOnClickListener(this);
        time30Item = view.findViewById(R.id.time_30);
        time30Item.setOnClickListener(this);
        time40Item = view.findViewById(R.id.time_40);
        time40Item.setOnClickListener(this);
        time50Item = view.findViewById(R.id.time_50);
        time50Item.setOnClickListener(this);
        time60Item = view.findViewById(R.id.time_60);
        time60Item.setOnClickListener(this);
        time90Item = view.findViewById(R.id.time_90);
        time90Item.setOnClickListener(this);
        time120Item = view.findViewById(R.id.time_120);
        time120Item.setOnClickListener(this);

        time10Item.setText("10" + getString(R.string.min));
        time20Item.setText("20" + getString(R.string.min));
        time30Item.setText("30" + getString(R.string.min));
        time40Item.setText("40" + getString(R.string.min));
        time50Item.setText("50" + getString(R.string.min));
        time60Item.setText("60" + getString(R.string.min));
        time90Item.setText("90" + getString(R.string.min));
        time120Item.setText("120" + getString(R.string.min));
    }

    private void updateTimeSelection() {
        resetTimeItems();
        SkinTheme theme = ThemeManager.getInstance().getCurrentTheme();
        int color = theme.getThemeColor();
        // For 0 or less only the toggle is cleared; all items stay as resetTimeItems left them.
        if (sleepMinutes <= 0) {
            selectImage.setSelected(false);
        } else {
            TextView timeView;
            if (sleepMinutes == 10) {
                time10Item.setSelected(true);
                time10Item.setTextColor(color);
                timeView = time10Item;
            } else if (sleepMinutes == 20) {
                time20Item.setSelected(true);
                time20Item.setTextColor(color);
                timeView = time20Item;
            } else if (sleepMinutes == 30) {
                time30Item.setSelected(true);
                time30Item.setTextColor(color);
                timeView = time30Item;
            } else if (sleepMinutes == 40) {
                time40Item.setSelected(true);
                time40Item.setTextColor(color);
                timeView = time40Item;
            } else if (sleepMinutes == 50) {
                time50Item.setSelected(true);
                time50Item.setTextColor(color);
                timeView = time50Item;
            } else if (sleepMinutes == 60) {
                time60Item.setSelected(true);
                time60Item.setTextColor(color);
                timeView = time60Item;
            } else if (sleepMinutes == 90) {
                time90Item.setSelected(true);
                time90Item.setTextColor(color);
                timeView = time90Item;
            } else if (sleepMinutes == 120) {
                time120Item.setSelected(true);
                time120Item.setTextColor(color);
                timeView = time120Item;
            } else {
                customText.setSelected(true);
                customText.setText(getResources().getString(R.string.custom) + ":");
                customText.setTextColor(theme.getThemeColor());
                customTimeText.setVisibility(View.VISIBLE);
                // The 1000L makes the final multiplication happen in long.
                customTimeText.setText(MusicFilter.formatTime(sleepMinutes * 60 * 1000L));
                // Returns before setItemTint, which is only applied to the preset items.
                return;
            }
            // Tints the selected preset's drawables in the theme color, replacing the accent tint
            // set by resetTimeItems.
            setItemTint(timeView, color);
        }
    }

    private void updateOperationText() {
        // Index 0 shows the stop-playing label; any other index shows the exit-player label.
        operationText.setText(MusicPreferences.getInstance().getAfterTimerOperation() == 0 ? R.string.sleep_stop_playing : R.string.sleep_exit_player);
    }

    private void setItemTint(TextView textView, int tintColor) {
        ColorStateList tint = ColorStateList.valueOf(tintColor);
        TextViewCompat.setCompoundDrawableTintList(textView, tint);
    }

    private void showOperationPicker() {
        // Positions 0 and 1 follow the same order as the stored operation index, so the saved
        // index highlights its own row.
        List<String> operations = new ArrayList<>(2);
        operations.add(getString(R.string.sleep_stop_playing));
        operations.add(getString(R.string.sleep_exit_player));
        ListDialog.ListDialogBuilder builder = ThemeConfigFactory.createBaseConfig(activity);
        builder.items = operations;
        int color = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        builder.selectedColor = color;
        int index = MusicPreferences.getInstance().getAfterTimerOperation();
        builder.selectedIndex = index;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageCacheUtil.dismissAll();
                // The clicked position is saved directly as the operation index. Then the label is
                // updated and SleepTimer is refreshed, so the new choice applies to a timer that
                // is already set.
                MusicPreferences.getInstance().setAfterTimerOperation(position);
                updateOperationText();
                SleepTimer.getInstance().refresh();
            }
        };
        ListDialog.show(activity, builder);
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Read before the views are built, so updateTimeSelection can highlight the current
        // preset.
        sleepMinutes = SleepTimer.getInstance().getMinutes();

        View view = layoutInflater.inflate(R.layout.dialog_sleep, null);

        selectTimeText = view.findViewById(R.id.select_time);
        selectImage = view.findViewById(R.id.select_img);
        customText = view.findViewById(R.id.custom_text);
        customTimeText = view.findViewById(R.id.custom_time_text);
        selectImage.setOnClickListener(this);
        view.findViewById(R.id.custom_layout).setOnClickListener(this);

        bindTimeItems(view);

        View sleepOperation1 = view.findViewById(R.id.sleep_item_operation_1);
        sleepOperation1.setOnClickListener(this);
        View sleepOperation2 = view.findViewById(R.id.sleep_item_operation_2);
        sleepOperation2.setOnClickListener(this);

        // updateTimeSelection touches only the time views, so it can run before the operation
        // views below are looked up.
        updateTimeSelection();

        operationText = view.findViewById(R.id.sleep_item_operation_text);
        operationTwoSelect = view.findViewById(R.id.sleep_operation_2_select);
        operationTwoSelect.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());
        updateOperationText();

        // Registers the listener, then replays the current status once, so the toggle and
        // remaining time are correct before the first timer callback.
        SleepTimer.getInstance().addListener(this);
        onSleepTimerUpdate(SleepTimer.getInstance().getStatus(), SleepTimer.getInstance().getRemaining());
        return view;
    }

    @Override
    public void onSleepTimerUpdate(int timerStatus, long remainingTime) {
        // Status 2 clears the toggle, the time text and all item highlights. Status 0 shows the
        // remaining time. Any other status changes nothing.
        if (timerStatus == 2) {
            selectImage.setSelected(false);
            selectTimeText.setText("");
            resetTimeItems();
        } else if (timerStatus == 0) {
            selectImage.setSelected(true);
            selectTimeText.setText(MusicFilter.formatTime(remainingTime));
        }
    }

    @Override
    public boolean applyAttr(SkinTheme theme, Object keyData, View view) {
        if ("selectTimeItem".equals(keyData)) {
            int radius = DensityUtil.dp2px(activity, 8);
            // StateListDrawable picks the first entry whose state matches, so order matters:
            // pressed is checked before selected, and default comes last.
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable pressDrawable = new GradientDrawable();
            pressDrawable.setCornerRadius(radius);
            // Translucent themes get dark fills and other themes light fills. The selected fill
            // uses a stronger alpha than the pressed and default fills.
            pressDrawable.setColor(theme.isTranslucent() ? 0x0D000000 : 0x0DFFFFFF);
            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setCornerRadius(radius);
            selectDrawable.setColor(!theme.isTranslucent() ? 0x33FFFFFF : 0x33000000);

            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setCornerRadius(radius);
            defaultDrawable.setColor(!theme.isTranslucent() ? 0x0DFFFFFF : 0x0D000000);

            drawable.addState(ColorUtil.STATE_PRESSED, pressDrawable);
            drawable.addState(ColorUtil.STATE_SELECTED, selectDrawable);
            drawable.addState(ColorUtil.STATE_DEFAULT, defaultDrawable);
            drawable.setState(ColorUtil.STATE_DEFAULT);
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("timeSelect".equals(keyData)) {
            // Same stroke colors as timeSelect2, but with a faint fill instead of a transparent
            // one.
            ViewUtil.setBackground(view,
                    DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 8), 1, !theme.isTranslucent() ? 0x33FFFFFF : 0x33000000,
                            !theme.isTranslucent() ?
                            0x0DFFFFFF : 0x0D000000));
            return true;
        } else if ("timeSelect2".equals(keyData)) {
            ViewUtil.setBackground(view,
                    DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 8), 1, !theme.isTranslucent() ? 0x33FFFFFF : 0x33000000,
                            Color.TRANSPARENT));
            return true;
        }
        return super.applyAttr(theme, keyData, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.select_img == id) {
            // The toggle only cancels. When it is not selected, clicking does nothing, so a timer
            // is started only from a preset or the custom dialog.
            if (selectImage.isSelected()) {
                selectImage.setSelected(false);
                SleepTimer.getInstance().cancel();
                ToastUtil.show(activity, R.string.sleep_timer_canceled);
            }
        } else if (R.id.custom_layout == id) {
            // Dismisses first, then opens CustomTimeDialog on the activity's fragment manager.
            dismiss();
            CustomTimeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (R.id.time_10 == id) {
            // Each preset sets sleepMinutes, refreshes the highlights, then starts the timer with
            // default TimerOptions. The toggle and remaining time change only through
            // onSleepTimerUpdate.
            sleepMinutes = 10;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_20 == id) {
            sleepMinutes = 20;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_30 == id) {
            sleepMinutes = 30;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_40 == id) {
            sleepMinutes = 40;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_50 == id) {
            sleepMinutes = 50;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_60 == id) {
            sleepMinutes = 60;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_90 == id) {
            sleepMinutes = 90;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.time_120 == id) {
            sleepMinutes = 120;
            updateTimeSelection();
            SleepTimer.getInstance().start(activity, sleepMinutes, TimeUnit.MINUTES, new TimerOptions());
        } else if (R.id.sleep_item_operation_2 == id) {
            // Flips the flag and saves it. Turning it off also calls cancelSleepTimer on
            // AudioController.
            boolean select = !operationTwoSelect.isSelected();
            operationTwoSelect.setSelected(select);
            MusicPreferences.getInstance().setTimerAfterPlay(select);
            if (!select) {
                AudioController.getInstance().cancelSleepTimer();
            }
        } else if (R.id.sleep_item_operation_1 == id) {
            showOperationPicker();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in createContentView; without it, SleepTimer would keep calling
        // into views that no longer exist.
        SleepTimer.getInstance().removeListener(this);
    }

    @Override
    protected float[] getCornerRadii() {
        // Indices 0 to 3 get 16 dp and the rest stay 0. Read as x/y corner pairs starting at
        // top-left, that rounds only the top corners.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 16));
        return radii;
    }
}
