package lib.app.video.model;

import android.text.TextUtils;

import lib.app.video.util.LockPreference;

/**
 * Whether the video lock must be verified. Once verified it stays open until the video module is
 * left: at once in lock delay mode 0, five minutes later in mode 1.
 */
public class LockManager {
    private static final long LOCK_LATER_DELAY = 5 * 60 * 1000;
    private static final LockManager instance = new LockManager();

    private boolean unlocked;
    // When a later lock takes effect, in ms since 1970; 0 when none is pending.
    private long lockTime;

    public static LockManager getInstance() {
        return instance;
    }

    public boolean isLockRequired() {
        if (TextUtils.isEmpty(LockPreference.getInstance().getPassword())) {
            return false;
        }
        if (unlocked && lockTime > 0 && System.currentTimeMillis() >= lockTime) {
            unlocked = false;
        }
        return !unlocked;
    }

    public void onVerified() {
        unlocked = true;
        lockTime = 0;
    }

    /**
     * The user left the video module.
     */
    public void lock() {
        if (LockPreference.getInstance().getLockDelayMode() == 1) {
            lockTime = System.currentTimeMillis() + LOCK_LATER_DELAY;
        } else {
            unlocked = false;
        }
    }
}
