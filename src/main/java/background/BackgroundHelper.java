package background;

import android.widget.ImageView;

import app.image.AlbumArtLoader;
import app.player.AudioController;
import skin.ThemeManager;

public class BackgroundHelper {

    /**
     * The view's background becomes the playing song's cover, blurred and darkened.
     */
    public static void applyBackground(ImageView view) {
        AlbumArtLoader.applyBackground(view, AudioController.getInstance().getCurrentMusic(),
                ThemeManager.getInstance().getCurrentTheme().getType());
    }
}
