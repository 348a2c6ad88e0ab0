package common;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.util.AppContext;

/**
 * Bit flags of an int value, and the overlay app-op mode of a package.
 */
public class AppOpsChecker {

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int removeFlag(int value, int flag) {
        return value & ~flag;
    }

    // Adds both flags, which take the place of a flag the caller has removed
    public static int replaceFlags(int value, int flag, int otherFlag) {
        return value | flag | otherFlag;
    }

    /**
     * True when the "draw over other apps" op of the package is in the given mode
     * (AppOpsManager.MODE_*, e.g. 2 = MODE_ERRORED).
     */
    public static boolean checkOp(String packageName, int mode) {
        Context context = AppContext.getInstance().getContext();
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return manager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, info.uid, packageName) == mode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
