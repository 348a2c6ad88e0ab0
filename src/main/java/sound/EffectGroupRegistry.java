package sound;

import java.util.ArrayList;
import java.util.List;

import event.EffectGroupEvent;

/**
 * Screens that follow the sound effects register here; AudioEffectManager tells them each change.
 */
public class EffectGroupRegistry {
    private static final List<EffectGroupListener> listeners = new ArrayList<>();

    public interface EffectGroupListener {
        void onEffectGroupChanged(EffectGroupEvent event);
    }

    public static void register(EffectGroupListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(EffectGroupListener listener) {
        listeners.remove(listener);
    }

    public static void dispatch(EffectGroupEvent event) {
        for (EffectGroupListener listener : new ArrayList<>(listeners)) {
            listener.onEffectGroupChanged(event);
        }
    }
}
