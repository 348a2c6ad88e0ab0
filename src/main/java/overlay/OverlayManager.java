package overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Knows the vendor pages (MIUI security centre) where extra overlay rights such as "show on lock
 * screen" are granted.
 */
public class OverlayManager {
    private static final OverlayManager instance = new OverlayManager();

    public static OverlayManager getInstance() {
        return instance;
    }

    /**
     * The feature code (4 = lock screen) names the right asked for; other ROMs need no extra page.
     */
    public OverlayInfo getInfo(Context context, int feature) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return new OverlayInfo(1, "Security", context.getPackageName());
        }
        return new OverlayInfo(0, null, context.getPackageName());
    }

    /**
     * Opens the vendor page for this app, else the app's system settings page.
     */
    public void grant(Activity activity, OverlayInfo info) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", info.getPackageName());
        if (info.getType() == 0 || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + info.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
