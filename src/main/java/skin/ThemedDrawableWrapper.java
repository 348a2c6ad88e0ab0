package skin;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Draws the wrapped drawable with a translucent overlay color on top. The overlay starts as 0,
 * which draws nothing.
 */
public class ThemedDrawableWrapper extends LayerDrawable {

    public ThemedDrawableWrapper(Drawable drawable) {
        super(new Drawable[]{drawable, new ColorDrawable(0)});
    }

    public void setOverlayColor(int color) {
        ((ColorDrawable) getDrawable(1)).setColor(color);
        invalidateSelf();
    }
}
