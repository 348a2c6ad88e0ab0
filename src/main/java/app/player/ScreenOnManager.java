/*
 * Singleton that, when the lock-screen preference is on, listens for screen-on broadcasts. On each
 * one it can ask the service to refresh its notification and, if setLockEnabled(true) was called,
 * opens LockActivity. init re-registers the receiver so a changed preference takes effect, then
 * posts LockScreenChangedEvent.
 */
package app.player;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.AppContext;
import common.DeviceUtils;
import app.util.ResUtil;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.service.MusicPlayService;

import event.LockScreenChangedEvent;

import app.music.util.MusicPreferences;

public class ScreenOnManager {

    private static ScreenOnManager instance;
    private ScreenOnReceiver receiver;
    private boolean lockEnabled = false;

    public static ScreenOnManager getInstance() {
        if (instance == null) {
            synchronized (ScreenOnManager.class) {
                if (instance == null) {
                    instance = new ScreenOnManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unregistering first clears receiver, so registerReceiver reads the current preference again
     * rather than keeping an old registration.
     */
    public void init() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            unregisterReceiver(application);
            registerReceiver(application);
        }

        AudioController.getInstance().postToListeners(new LockScreenChangedEvent());
    }

    public void registerReceiver(Context context) {
        // The null check prevents a second registration; a disabled preference leaves no receiver
        // at all.
        if (MusicPreferences.getInstance().isLockScreen() && receiver == null) {
            receiver = new ScreenOnReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            ResUtil.registerReceiver(context, receiver, intentFilter, true);
        }
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private final class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and a missing application are ignored.
            if (intent == null) return;
            Application application = AppContext.getInstance().getApplication();
            if (application == null) return;
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The notification refresh runs even when the lock is disabled; the lock check
                // comes after it.
                if (DeviceUtils.shouldRefreshNotification() && MusicPlayService.isRunning()) {
                    MusicPlayService.sendCommand(application, "ACTION_UPDATE_NOTIFICATION");
                }
                if (!lockEnabled)
                    return;
                LockActivity.open(context);
            }
        }
    }
}
