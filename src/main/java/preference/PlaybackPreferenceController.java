/*
 * Binds the playback settings screen. Switch rows report through onPreferenceChanged, which passes
 * each new state to the player singletons, and tap rows go through onClick, which opens a picker,
 * an alert or another activity. Values chosen in the local pickers are written to MusicPreferences
 * and the matching summary is redrawn at once; values set by separate dialogs come back as events
 * through onMessage. The keep-alive row asks the system to leave the app out of battery
 * optimisation and sets a flag that onResume checks on return to report success. Bluetooth
 * auto-start is held as the row's selected state and, on Android 12 or later, needs the
 * BLUETOOTH_CONNECT permission before it can be turned on.
 */
package preference;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import audio.free.music.equalizer.musicplayer.R;

import effect.AudioEffectManager;
import app.dialog.FadeDurationDialog;
import app.dialog.ShakeLevelDialog;
import app.dialog.SimultaneousTipDialog;
import event.ConfigChangedEvent;
import event.HeadsetPlugEvent;
import event.SwipeChangedEvent;
import app.music.util.MusicPreferences;
import app.music.util.ThemeConfigFactory;
import permission.PermissionRequest;
import permission.PermissionUtil;
import app.player.AudioController;
import app.player.QualityLogoSetting;
import app.player.ShakeController;
import app.player.SimultaneousPlayManager;
import dialog.AlertDialogs;
import ui.ImageCacheUtil;
import ui.ListDialog;
import util.ChoiceUtil;
import common.DeviceUtils;
import common.Logger;
import util.RomUtil;
import util.ToastUtil;

import com.prisario.base.activity.FragmentDialog;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPreferenceController extends PreferenceController implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    /**
     * Set when a battery-optimisation screen is about to be started and cleared in onResume, so
     * the success toast only follows a return from that request.
     */
    private boolean batteryOptimizationRequested;
    private final PreferenceItemView bluetoothAutoStart;

    private final PreferenceItemView bluetoothLyric;

    /**
     * Runtime permission needed on Android 12 and later before bluetooth auto-start can be on. The
     * constructor and onClick both check it.
     */
    public static final String[] bluetoothPermissions = {
            Manifest.permission.BLUETOOTH_CONNECT
    };

    private final PreferenceItemView fadeDuration;
    private final PreferenceItemView gaplessPlayback;
    private final PreferenceItemView queueForSearching;
    private final PreferenceItemView shakeLevel;
    private final PreferenceItemView swipeChangeSongs;
    private final PreferenceItemView timeForwardBackward;

    public PlaybackPreferenceController(final BaseActivity activity) {
        super(activity);
        ((PreferenceItemView) activity.findViewById(R.id.preference_volume_fade)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_shake_change_music)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_simultaneous_play)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_show_forward_backward)).setOnPreferenceChangedListener(this);
        ((PreferenceItemView) activity.findViewById(R.id.preference_replay_song)).setOnPreferenceChangedListener(this);
        // The quality-logo row and its divider are hidden on every device.
        activity.findViewById(R.id.preference_quality_logo).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_quality_logo_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.preference_find_duplicate).setOnClickListener(this);
        this.timeForwardBackward = activity.findViewById(R.id.preference_time_forward_backward);
        this.timeForwardBackward.setOnClickListener(this);
        // Runs after timeForwardBackward is assigned; the shake, queue and fade summary calls
        // below follow the same order.
        updateTimeForwardSummary();
        this.bluetoothLyric = activity.findViewById(R.id.preference_bluetooth_lyric);
        this.bluetoothLyric.setOnClickListener(this);
        PreferenceItemView keepAliveBackground = activity.findViewById(R.id.preference_keep_alive_background);
        // The keep-alive row is shown only where DeviceUtils reports support. Otherwise the row
        // and its divider are hidden and no click listener is set.
        if (DeviceUtils.isKeepAliveSupported()) {
            keepAliveBackground.setOnClickListener(this);
        } else {
            keepAliveBackground.setVisibility(View.GONE);
            activity.findViewById(R.id.preference_keep_alive_background_divider).setVisibility(View.GONE);
        }
        this.shakeLevel = activity.findViewById(R.id.preference_shake_level);
        this.shakeLevel.setOnClickListener(this);
        updateShakeSummary();
        this.queueForSearching = activity.findViewById(R.id.preference_queue_for_searching);
        this.queueForSearching.setOnClickListener(this);
        updateQueueSummary();
        this.swipeChangeSongs = activity.findViewById(R.id.preference_swipe_change_songs);
        this.swipeChangeSongs.setOnPreferenceChangedListener(this);
        this.gaplessPlayback = activity.findViewById(R.id.preference_gapless_playback);
        this.gaplessPlayback.setOnPreferenceChangedListener(this);
        this.fadeDuration = activity.findViewById(R.id.preference_fade_duration);
        this.fadeDuration.setOnClickListener(this);
        this.bluetoothAutoStart = activity.findViewById(R.id.preference_bluetooth_auto_start);
        this.bluetoothAutoStart.setOnClickListener(this);
        // Drops a saved auto-start state on Android 12 and later when the Bluetooth permission is
        // not held, so the row is never shown as on without it.
        if (this.bluetoothAutoStart.isSelected() && DeviceUtils.isAndroid12OrLater() && !PermissionUtil.hasPermissions(activity, bluetoothPermissions)) {
            this.bluetoothAutoStart.setSelected(false);
        }
        updateFadeDurationTips();
    }

    /**
     * Positive action of the bluetooth lyric dialog: closes the dialog, then marks the row on and
     * enables the feature in AudioEffectManager. Cancelling leaves both off.
     */
    private void enableBluetoothLyric(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.bluetoothLyric.setSelected(true);
        AudioEffectManager.getInstance().setBluetoothLyricEnabled(true);
    }

    /**
     * Maps the clicked position through the same seconds array the dialog listed, so position 2
     * stores 15.
     */
    private void onTimeForwardSelected(int[] time, AdapterView<?> parent, View view, int position, long id) {
        ImageCacheUtil.dismissAll();
        MusicPreferences.getInstance().putInt("time_forward_backward", time[position]);
        updateTimeForwardSummary();
    }

    /**
     * A failure toast appears only when requestIgnoreBatteryOptimization could start none of its
     * screens.
     */
    private void onAvoidStopConfirmed(DialogInterface dialog, int which) {
        ImageCacheUtil.dismissAll();
        if (!requestIgnoreBatteryOptimization(this.activity)) {
            ToastUtil.show(this.activity, R.string.open_permission_failed);
        }
    }

    /**
     * Stores the position directly, 0 for all songs and 1 for search results, which is the same
     * encoding updateQueueSummary reads.
     */
    private void onQueueSelected(AdapterView<?> parent, View view, int position, long id) {
        ImageCacheUtil.dismissAll();
        MusicPreferences.getInstance().putInt("queue_for_searching", position);
        updateQueueSummary();
    }

    /**
     * Tries up to three screens in order and returns true as soon as one starts: a vendor
     * power-keeper page when RomUtil.isMiui() reports true, then the system request for this
     * package, then the general battery optimisation settings list. Each failure is logged before
     * the next screen is tried. Below API 23 nothing is attempted and the method returns false.
     */
    private boolean requestIgnoreBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag is set before any attempt, so onResume rechecks the optimisation state even
            // if every start fails.
            this.batteryOptimizationRequested = true;
            if (RomUtil.isMiui()) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                    intent.putExtra("package_name", context.getPackageName());
                    // A new-task flag is required here because context is typed only as Context
                    // and may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.error(getClass().getSimpleName(), e);
                }
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request action takes a package: URI to say which app is to be exempted.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e2) {
                Logger.error(getClass().getSimpleName(), e2);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e3) {
                    Logger.error(getClass().getSimpleName(), e3);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Gapless playback, on by default, forces the tip to 0 seconds. Otherwise the stored fade in
     * milliseconds is shown in whole seconds by integer division, so 3000 becomes 3 and 2500
     * becomes 2.
     */
    private void updateFadeDurationTips() {
        int seconds = MusicPreferences.getInstance().getBoolean("gapless_playback", true) ? 0 : MusicPreferences.getInstance().getInt("fade_duration", 3000) / 1000;
        this.fadeDuration.setTips(seconds + " " + this.activity.getString(R.string.seconds));
    }

    /**
     * The default of 15 seconds matches one of the picker choices in showTimeForwardDialog.
     */
    private void updateTimeForwardSummary() {
        int seconds = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        this.timeForwardBackward.setSummeryOn(seconds + "s");
    }

    private void showBluetoothLyricDialog() {
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this.activity);
        builder.title = this.activity.getString(R.string.bluetooth_lyric_dialog_title);
        builder.message = this.activity.getString(R.string.bluetooth_lyric_dialog_msg);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveText = this.activity.getString(R.string.confirm);
        builder.positiveListener = (dialog, which) -> enableBluetoothLyric(dialog, which);
        AlertDialogs.show(this.activity, builder);
    }

    private void showTimeForwardDialog() {
        // Choices in seconds; onTimeForwardSelected maps list positions back through this same
        // array.
        int[] times = {5, 10, 15, 20, 30, 60};
        List<String> items = new ArrayList<>(2);
        for (int i : times) {
            items.add(i + "s");
        }
        int selectedTime = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        ListDialog.ListDialogBuilder builder = ThemeConfigFactory.createBaseConfig(this.activity);
        builder.title = this.activity.getString(R.string.select_time);
        builder.items = items;
        // ChoiceUtil locates the stored seconds value among times to preselect its entry.
        builder.selectedIndex = ChoiceUtil.findIndex(times, selectedTime);
        builder.checkIconRes = R.drawable.vector_single_check_selector;
        builder.itemClickListener = (parent, view, position, id) -> onTimeForwardSelected(times, parent, view, position, id);
        ListDialog.show(this.activity, builder);
    }

    private void showAvoidStopDialog() {
        AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this.activity);
        builder.title = this.activity.getString(R.string.avoid_stop_title);
        builder.message = this.activity.getString(R.string.avoid_stop_content);
        builder.positiveText = this.activity.getString(R.string.grant_permission);
        builder.negativeText = this.activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> onAvoidStopConfirmed(dialog, which);
        AlertDialogs.show(this.activity, builder);
    }

    private void showQueueDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(this.activity.getString(R.string.queue_all_songs));
        items.add(this.activity.getString(R.string.queue_search_result));
        ListDialog.ListDialogBuilder builder = ThemeConfigFactory.createBaseConfig(this.activity);
        builder.title = this.activity.getString(R.string.queue_for_searching);
        builder.items = items;
        // The stored value is used as the list position, with 0 for all songs and 1 for search
        // results.
        builder.selectedIndex = MusicPreferences.getInstance().getQueueForSearching();
        builder.itemClickListener = (parent, view, position, id) -> onQueueSelected(parent, view, position, id);
        ListDialog.show(this.activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean checked) {
        if (preferenceItemView.getId() == R.id.preference_volume_fade) {
            AudioController.getInstance().setFadeEnabled(checked);
        } else if (preferenceItemView.getId() == R.id.preference_gapless_playback) {
            AudioController.getInstance().setGapless(checked);
            // Turning gapless off while the stored fade is 0 resets the fade to the 3000 ms
            // default, so the tip below shows 3 seconds instead of 0.
            if (!checked && MusicPreferences.getInstance().getInt("fade_duration", 3000) == 0) {
                MusicPreferences.getInstance().putInt("fade_duration", 3000);
            }
            updateFadeDurationTips();
        } else if (preferenceItemView.getId() == R.id.preference_shake_change_music) {
            ShakeController.getInstance().setEnabled(checked);
        } else if (preferenceItemView.getId() == R.id.preference_quality_logo) {
            QualityLogoSetting.setQualityLogo(checked);
        } else if (preferenceItemView.getId() == R.id.preference_simultaneous_play) {
            SimultaneousPlayManager.getInstance().setEnabled(checked);
            // The tip dialog appears only when the feature is switched on, not when it is switched
            // off.
            if (checked) {
                SimultaneousTipDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
            }
        } else if (preferenceItemView.getId() == R.id.preference_swipe_change_songs) {
            // The swipe setting is not applied here; it is broadcast as an event to
            // AudioController's listeners.
            AudioController.getInstance().postToListeners(new SwipeChangedEvent(checked));
        }
    }

    @Override
    public void onMessage(Object message) {
        super.onMessage(message);
        // After the shake dialog reports a change, the summary is redrawn from MusicPreferences.
        if (message instanceof ShakeLevelDialog.ShakeLevelChangedEvent) {
            updateShakeSummary();
        } else if (message instanceof ConfigChangedEvent) {
            // A config change refreshes the fade tips and the gapless row from the stored choice:
            // a fade of 0 seconds plays gapless.
            updateFadeDurationTips();
            this.gaplessPlayback.setChecked(MusicPreferences.getInstance().getBoolean("gapless_playback", true));
        } else if (message instanceof HeadsetPlugEvent) {
            // A headset plug event marks bluetooth auto-start as on and then has
            // HeadsetPlugController check the connection state.
            this.bluetoothAutoStart.setSelected(true);
            HeadsetPlugController.getInstance().checkState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so that later resumes stay silent. The toast appears only if
        // the app is now exempt; otherwise the return passes without a message.
        if (this.batteryOptimizationRequested) {
            this.batteryOptimizationRequested = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(this.activity.getPackageName())) {
                    ToastUtil.show(this.activity, R.string.succeed);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Assigned only by the shake-level and fade-duration branches, which fall through to the
        // shared show call at the end; every other branch returns first.
        FragmentDialog dialog;
        if (view.getId() == R.id.preference_shake_level) {
            dialog = ShakeLevelDialog.newInstance();
        } else if (view.getId() == R.id.preference_find_duplicate) {
            ActivityDuplicatedFinder.launch(this.activity);
            return;
        } else if (view.getId() == R.id.preference_bluetooth_lyric) {
            // Turning bluetooth lyrics on goes through a confirmation dialog, while turning them
            // off takes effect at once.
            if (!this.bluetoothLyric.isSelected()) {
                showBluetoothLyricDialog();
                return;
            } else {
                this.bluetoothLyric.setSelected(false);
                AudioEffectManager.getInstance().setBluetoothLyricEnabled(false);
                return;
            }
        } else if (view.getId() == R.id.preference_keep_alive_background) {
            // On API 23 and later, an app that is already exempt only gets a success toast;
            // otherwise the explanation dialog leads to the request. On older versions the tap
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(this.activity.getPackageName())) {
                    ToastUtil.show(this.activity, R.string.succeed);
                    return;
                }
                showAvoidStopDialog();
                return;
            }
            return;
        } else if (view.getId() == R.id.preference_fade_duration) {
            dialog = FadeDurationDialog.newInstance();
        } else if (view.getId() == R.id.preference_time_forward_backward) {
            showTimeForwardDialog();
            return;
        } else if (view.getId() == R.id.preference_bluetooth_auto_start) {
            // Turning auto-start off is immediate. Turning it on under Android 12 or later without
            // the permission starts a request with code 11 and a rationale message and leaves the
            // row off; otherwise the row is switched on directly.
            if (this.bluetoothAutoStart.isSelected()) {
                this.bluetoothAutoStart.setSelected(false);
                return;
            } else if (DeviceUtils.isAndroid12OrLater() && !PermissionUtil.hasPermissions(this.activity, bluetoothPermissions)) {
                AlertDialogs.AlertDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this.activity);
                builder.message = this.activity.getString(R.string.permission_bluetooth_connect_ask);
                PermissionUtil.request(new PermissionRequest.PermissionRequestBuilder(this.activity, 11, bluetoothPermissions).setDialog(builder).build());
                return;
            } else {
                this.bluetoothAutoStart.setSelected(true);
                return;
            }
        } else if (view.getId() != R.id.preference_queue_for_searching) {
            return;
        } else {
            showQueueDialog();
            return;
        }
        dialog.show(this.activity.getSupportFragmentManager(), null);
    }

    /**
     * A stored 0 shows the all-songs label, and any other value shows the search-result label.
     */
    public void updateQueueSummary() {
        int queueForSearching = MusicPreferences.getInstance().getQueueForSearching();
        this.queueForSearching.setSummeryOn(queueForSearching == 0 ? this.activity.getString(R.string.queue_all_songs) : this.activity.getString(R.string.queue_search_result));
    }

    /**
     * Turns the stored level into a display number as level*15+1, cut to an int: 0 shows 1, 1.0
     * shows 16, and 0.5 gives 8.5, which shows 8.
     */
    public void updateShakeSummary() {
        int level = (int) ((MusicPreferences.getInstance().getShakeLevel() * 15.0f) + 1.0f);
        this.shakeLevel.setSummeryOn(String.valueOf(level));
    }
}
