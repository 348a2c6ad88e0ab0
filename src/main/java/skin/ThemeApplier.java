package skin;

import android.view.View;

/**
 * Applies one skin attribute (a view's tag) to one view. Returns true when it handled the tag,
 * false to let the next applier try.
 */
public interface ThemeApplier {
    boolean applyAttr(SkinTheme theme, Object tag, View view);
}
