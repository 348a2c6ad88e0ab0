// Stand-in for the consent SDK (no consent SDK in this build): no form is shown and the
// caller hears at once that consent is given (result 0).
package consent;

import android.app.Activity;

public class ConsentManager {
    public static void requestConsent(Activity activity, ConsentBuilder builder) {
        if (builder.listener != null) {
            builder.listener.onConsentResult(0);
        }
    }
}
