// Stand-in for the ad loader / gift-wall SDK (no ad SDK in this build): nothing is loaded and
// the gift wall does not open.
package ads;

import android.content.Context;

import adload.AdLoaderBuilder;

public class AdLoaderManager {
    private static final AdLoaderManager INSTANCE = new AdLoaderManager();

    public static AdLoaderManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdLoaderBuilder builder) {
    }

    public void openGiftWall(Context context) {
    }
}
