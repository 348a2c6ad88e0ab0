/*
 * Keeps the video lock settings in the app-private "video_lock" preferences file, behind one
 * shared instance built from the application context on first use. Each setter writes with
 * apply(), so the change is saved in the background but getters see it at once. The pattern and
 * number passwords are stored apart, so switching style keeps both. getPassword picks the one for
 * the current style, and LockManager relies on it to decide whether any lock is needed.
 */
package lib.app.video.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContext;

/**
 * The video lock's settings: the lock style (pattern or number), when to lock again (0 at once,
 * 1 later), the two passwords and the security question.
 */
public class LockPreference {
    /**
     * Made by the synchronized getInstance, so two threads asking at once still get the same
     * object.
     */
    private static LockPreference instance;
    private final SharedPreferences prefs;

    private LockPreference(Context context) {
        this.prefs = context.getSharedPreferences("video_lock", Context.MODE_PRIVATE);
    }

    public static synchronized LockPreference getInstance() {
        if (instance == null) {
            instance = new LockPreference(AppContext.getInstance().getContext());
        }
        return instance;
    }

    public boolean isPatternLock() {
        // With nothing stored this is true, so a fresh install uses the pattern style.
        return prefs.getBoolean("pattern_lock", true);
    }

    public void setPatternLock(boolean patternLock) {
        prefs.edit().putBoolean("pattern_lock", patternLock).apply();
    }

    public int getLockDelayMode() {
        // 0 unless set; LockManager delays only for 1, and any other value locks at once.
        return prefs.getInt("lock_delay_mode", 0);
    }

    public void setLockDelayMode(int mode) {
        prefs.edit().putInt("lock_delay_mode", mode).apply();
    }

    public String getPatternPassword() {
        return prefs.getString("pattern_password", null);
    }

    public void setPatternPassword(String password) {
        prefs.edit().putString("pattern_password", password).apply();
    }

    public String getNumberPassword() {
        return prefs.getString("number_password", null);
    }

    public void setNumberPassword(String password) {
        prefs.edit().putString("number_password", password).apply();
    }

    public String getQuestion() {
        return prefs.getString("question", null);
    }

    public String getAnswer() {
        return prefs.getString("answer", null);
    }

    public void setQuestion(String question, String answer) {
        prefs.edit().putString("question", question).putString("answer", answer).apply();
    }

    /**
     * The password of the current style, or null when none is set.
     */
    public String getPassword() {
        // The style and its password can disagree: with a number password saved but the pattern
        // style on, this is null and LockManager then asks for no lock.
        return isPatternLock() ? getPatternPassword() : getNumberPassword();
    }
}
