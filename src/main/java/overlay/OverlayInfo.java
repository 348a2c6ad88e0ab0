package overlay;

/**
 * Vendor permission page needed besides the system overlay permission. Type 0: none, 1: a page
 * checked through AppOps.
 */
public class OverlayInfo {
    private final int type;
    private final String appName;
    private final String packageName;

    public OverlayInfo(int type, String appName, String packageName) {
        this.type = type;
        this.appName = appName;
        this.packageName = packageName;
    }

    public int getType() {
        return this.type;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
