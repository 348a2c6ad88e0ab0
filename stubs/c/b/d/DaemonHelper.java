// Stand-in for the keep-alive (daemon) SDK (not in this build): a() gives the helper, and its
// start calls a(Context) / b(Context) do nothing.
package c.b.d;

import android.content.Context;

public class DaemonHelper {
    private static final DaemonHelper INSTANCE = new DaemonHelper();

    public static DaemonHelper a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }

    public void b(Context context) {
    }
}
