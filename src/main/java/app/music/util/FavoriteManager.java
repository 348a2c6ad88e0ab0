package app.music.util;

import android.view.View;

/**
 * The little bounce a heart button gives when the song's favourite state is toggled.
 */
public class FavoriteManager {

    private static final FavoriteManager instance = new FavoriteManager();

    public static FavoriteManager getInstance() {
        return instance;
    }

    public void playAnimation(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
