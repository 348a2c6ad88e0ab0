// Stand-in for the consent SDK's callback (no consent SDK in this build). result 0: consent given.
package consent;

public interface ConsentListener {
    void onConsentResult(int result);
}
