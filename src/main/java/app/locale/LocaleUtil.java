package app.locale;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The locale the app shows its texts in.
 */
public class LocaleUtil {

    public static Locale getLocale() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        return locale != null ? locale : Locale.getDefault();
    }
}
