package app.lock;

import android.app.Activity;
import android.content.Intent;

import com.prisario.music.activity.ActivitySetting;

/**
 * The lock-screen player's way to its settings: the settings screen, over the lock screen.
 */
public class LockScreenManager {

    public static void openLockSettings(Activity activity) {
        Intent intent = new Intent(activity, ActivitySetting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
