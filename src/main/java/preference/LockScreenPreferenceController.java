/*
 * Drives the lock screen settings: the on/off row, the clock time format and the background
 * source, all stored in MusicPreferences. The constructor binds the three rows and fills two
 * summaries from the stored values. onClick either toggles the lock screen or opens a
 * single-choice list that writes the picked value back and redraws the matching summary. Turning
 * the lock screen on first checks overlay info from OverlayManager, and this may redirect to an
 * overlay permission request or to a dialog that opens the grant screen. onStart registers the
 * callback that finishes that redirect, and onMessage keeps the row's checked state in step with
 * LockScreenChangedEvent.
 */
package preference;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import audio.free.music.equalizer.musicplayer.R;

import event.LockScreenChangedEvent;
import app.music.util.MusicPreferences;
import app.music.util.ThemeConfigFactory;
import overlay.OverlayCallback;
import overlay.OverlayInfo;
import overlay.OverlayManager;
import overlay.OverlayPermissionUtil;
import app.player.ScreenOnManager;
import dialog.AlertDialogs;
import ui.ImageCacheUtil;
import ui.ListDialog;
import common.AppOpsChecker;
import util.ConnectionUtil;
import common.DeviceUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

public class LockScreenPreferenceController extends PreferenceController implements View.OnClickListener {
    private final OverlayManager overlayManager = OverlayManager.getInstance();
    private PreferenceItemView lockBackground;
    private PreferenceItemView lockScreen;
    private PreferenceItemView lockTimeFormat;

    public LockScreenPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        this.lockScreen = baseActivity.findViewById(R.id.preference_lock_screen);
        this.lockScreen.setDefaultValue(!DeviceUtils.hasLockScreenSupport());
        this.lockScreen.setOnClickListener(this);
        this.lockTimeFormat = baseActivity.findViewById(R.id.preference_lock_time_format);
        this.lockTimeFormat.setOnClickListener(this);
        // Runs after lockTimeFormat is assigned, since the update writes into that field; the
        // background summary below follows the same order.
        updateTimeFormatSummary();
        this.lockBackground = baseActivity.findViewById(R.id.preference_lock_background);
        this.lockBackground.setOnClickListener(this);
        updateLockBackgroundSummary();
    }

    private void updateLockBackgroundSummary() {
        int summaryRes;
        // The background choice is stored under lock_background with a default of 1. A value of 0
        // shows the theme label and any other value shows the artwork label, matching positions 0
        // and 1 in the picker built in onClick.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 0) {
            summaryRes = R.string.lock_screen_theme;
        } else {
            summaryRes = R.string.lock_screen_artwork;
        }
        this.lockBackground.setSummeryOn(this.activity.getString(summaryRes));
    }

    private void updateTimeFormatSummary() {
        // The stored format indexes time_format_array directly. The picker stores only 0, 1 or 2,
        // so the array needs at least three entries.
        int lockTimeFormat = MusicPreferences.getInstance().getLockTimeFormat();
        this.lockTimeFormat.setSummeryOn(this.activity.getResources().getStringArray(R.array.time_format_array)[lockTimeFormat]);
    }

    /**
     * Names the app from overlayInfo in the message. Confirming hands the info to
     * OverlayManager.grant and clears the stored lock-permission flag, so the flag check in
     * onClick stops offering this dialog after that.
     */
    private void showOverlayPermissionDialog(final OverlayInfo overlayInfo) {
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this.activity);
        builder.title = this.activity.getString(R.string.permission_title);
        builder.message = this.activity.getString(R.string.permission_lock_screen, overlayInfo.getAppName());
        builder.positiveText = this.activity.getString(R.string.permission_open);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LockScreenPreferenceController.this.overlayManager.grant(LockScreenPreferenceController.this.activity, overlayInfo);
                MusicPreferences.getInstance().setLockPermission(false);
                ImageCacheUtil.dismissAll();
            }
        };
        AlertDialogs.show(this.activity, builder);
    }

    @Override
    public void onMessage(Object message) {
        super.onMessage(message);
        if (message instanceof LockScreenChangedEvent) {
            // The row follows the stored value after each change.
            this.lockScreen.setChecked(MusicPreferences.getInstance().isLockScreen());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is registered under 25, the same number the lock-screen redirect in onClick
        // passes. On a grant it stores the lock screen as on and reinitialises ScreenOnManager,
        // the same pair of steps the click path runs.
        OverlayPermissionUtil.request(this.activity, 25, new OverlayCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    MusicPreferences.getInstance().setLockScreen(true);
                    ScreenOnManager.getInstance().init();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        ListDialog.ListDialogBuilder builder;
        AdapterView.OnItemClickListener onItemClickListener;

        if (view.getId() == R.id.preference_lock_time_format) {
            // With no network available the tap is ignored and no picker opens.
            if (!ConnectionUtil.isNetworkAvailable()) {
                return;
            }
            List<String> items = new ArrayList<>(2);
            items.add(this.activity.getString(R.string.time_format_auto));
            items.add(this.activity.getString(R.string.time_format_12));
            items.add(this.activity.getString(R.string.time_format_24));
            builder = ThemeConfigFactory.createBaseConfig(this.activity);
            builder.items = items;
            // list order is auto, 12h, 24h; the stored value is shifted by one against it
            builder.selectedIndex = (MusicPreferences.getInstance().getLockTimeFormat() + 1) % 3;
            onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    ImageCacheUtil.dismissAll();
                    // Reverses the mapping above: position 0 (auto) stores 2, position 1 stores 0
                    // and position 2 stores 1. For example, a stored 2 preselects (2+1)%3 = 0,
                    // which is the auto entry again.
                    MusicPreferences.getInstance().setLockTimeFormat((position + 2) % 3);
                    LockScreenPreferenceController.this.updateTimeFormatSummary();
                }
            };
        } else if (view.getId() == R.id.preference_lock_screen) {
            // The new state is the opposite of the stored one, so each tap toggles the setting;
            // the extra checks below apply only when switching on.
            boolean isChecked = !MusicPreferences.getInstance().isLockScreen();
            if (isChecked) {
                OverlayInfo info = this.overlayManager.getInfo(this.activity, 4);
                // A type of 0 or a missing app name skips every permission step, and the new state
                // is stored directly.
                if (info.getType() != 0 && info.getAppName() != null) {
                    // For type 1, when AppOpsChecker.checkOp returns true for the package with
                    // MODE_ERRORED, the tap only starts the permission request under 25 and
                    // returns without storing anything; the onStart callback stores the state once
                    // permission is granted.
                    if (info.getType() == 1 && AppOpsChecker.checkOp(info.getPackageName(), AppOpsManager.MODE_ERRORED)) {
                        OverlayPermissionUtil.requestWithMessage(this.activity, this.activity.getString(R.string.permission_lock_screen, info.getAppName()), 25);
                        return;
                    }
                    // Otherwise the grant dialog appears only while the lock-permission flag is
                    // still set and a network is available, and in either case the new state is
                    // stored below without waiting for the dialog.
                    if (MusicPreferences.getInstance().isLockPermission() && ConnectionUtil.isNetworkAvailable()) {
                        showOverlayPermissionDialog(info);
                    }
                }
            }
            MusicPreferences.getInstance().setLockScreen(isChecked);
            ScreenOnManager.getInstance().init();
            return;
        } else if (view.getId() == R.id.preference_lock_background && ConnectionUtil.isNetworkAvailable()) {
            List<String> items = new ArrayList<>(2);
            items.add(this.activity.getString(R.string.lock_screen_theme));
            items.add(this.activity.getString(R.string.lock_screen_artwork));
            builder = ThemeConfigFactory.createBaseConfig(this.activity);
            builder.items = items;
            // The stored value doubles as the list position: 0 is theme and 1 is artwork.
            builder.selectedIndex = MusicPreferences.getInstance().getInt("lock_background", 1);
            onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    ImageCacheUtil.dismissAll();
                    MusicPreferences.getInstance().putInt("lock_background", position);
                    LockScreenPreferenceController.this.updateLockBackgroundSummary();
                }
            };
        } else {
            return;
        }
        // Reached only from the two picker branches, which both assign builder and the listener.
        builder.itemClickListener = onItemClickListener;
        ListDialog.show(this.activity, builder);
    }
}
