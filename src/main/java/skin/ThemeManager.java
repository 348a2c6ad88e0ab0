package skin;

import android.view.View;
import android.view.ViewGroup;

import app.skin.ThemeProvider;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * The skin engine. Reads and switches the current theme through the provider, and paints view
 * trees: every view whose tag (its android:tag, or the tag given at register) names a skin
 * attribute goes first to the caller's applier, then to the applier registered on it or an
 * ancestor, then to the provider's default applier.
 */
public class ThemeManager {
    private static volatile ThemeManager instance;
    private ThemeProvider provider;
    /**
     * Views registered with their own applier and tag. Weak keys, so recycled screens drop out.
     * Touched on the main thread only.
     */
    private final WeakHashMap<View, Registration> registrations = new WeakHashMap<>();

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public void setProvider(ThemeProvider provider) {
        this.provider = provider;
    }

    /**
     * The app's theme store, unless setProvider gave another one.
     */
    public ThemeProvider getProvider() {
        if (this.provider == null) {
            this.provider = app.theme.ThemeManager.getInstance();
        }
        return this.provider;
    }

    public SkinTheme getCurrentTheme() {
        return getProvider().getTheme();
    }

    /**
     * The provider saves the theme and tells every screen.
     */
    public void setCurrentTheme(SkinTheme theme) {
        getProvider().setTheme(theme);
    }

    public void applyTheme(View root) {
        applyTheme(root, getCurrentTheme(), null);
    }

    public void applyTheme(View root, ThemeApplier applier) {
        applyTheme(root, getCurrentTheme(), applier);
    }

    /**
     * Paints root and all its descendants with the theme. A null applier leaves the tags to the
     * registered and default appliers.
     */
    public void applyTheme(View root, SkinTheme theme, ThemeApplier applier) {
        if (root != null && theme != null) {
            applyTree(root, theme, applier, null);
        }
    }

    /**
     * Paints one view as if its tag were the given one; its children are left alone.
     */
    public void applyTheme(View view, ThemeApplier applier, String tag) {
        applyTheme(view, getCurrentTheme(), applier, tag);
    }

    public void applyTheme(View view, SkinTheme theme, ThemeApplier applier, String tag) {
        if (view != null && theme != null) {
            Registration registration = this.registrations.get(view);
            applyAttr(theme, tag, view, applier, registration == null ? null : registration.applier);
        }
    }

    public void register(View view) {
        register(view, null, null);
    }

    public void register(View view, ThemeApplier applier) {
        register(view, applier, null);
    }

    /**
     * Remembers the applier (and the tag, for a view without android:tag) for later passes over
     * any tree holding the view, and paints the view with the current theme now.
     */
    public void register(View view, ThemeApplier applier, String tag) {
        this.registrations.put(view, new Registration(applier, tag));
        applyTheme(view, getCurrentTheme(), null);
    }

    /**
     * Forgets what was registered on root and its descendants, e.g. on a recycled row.
     */
    public void clearTheme(View root) {
        Iterator<View> iterator = this.registrations.keySet().iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view != null && isInside(view, root)) {
                iterator.remove();
            }
        }
    }

    private static boolean isInside(View view, View root) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }

    private void applyTree(View view, SkinTheme theme, ThemeApplier applier, ThemeApplier inherited) {
        Registration registration = this.registrations.get(view);
        Object tag = view.getTag();
        if (registration != null) {
            if (registration.applier != null) {
                inherited = registration.applier;
            }
            if (registration.tag != null) {
                tag = registration.tag;
            }
        }
        if (tag != null) {
            applyAttr(theme, tag, view, applier, inherited);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTree(group.getChildAt(i), theme, applier, inherited);
            }
        }
    }

    private void applyAttr(SkinTheme theme, Object tag, View view, ThemeApplier applier, ThemeApplier inherited) {
        if (applier != null && applier.applyAttr(theme, tag, view)) {
            return;
        }
        if (inherited != null && inherited != applier && inherited.applyAttr(theme, tag, view)) {
            return;
        }
        getProvider().getThemeApplier().applyAttr(theme, tag, view);
    }

    private static final class Registration {
        final ThemeApplier applier;
        final String tag;

        Registration(ThemeApplier applier, String tag) {
            this.applier = applier;
            this.tag = tag;
        }
    }
}
