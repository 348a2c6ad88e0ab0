/*
 * Carries a set of effect changes as OR-ed bit flags, one bit per kind of change. Receivers test
 * masks instead of comparing whole values, so one event can report several changes, e.g.
 * PRESET_CHANGED | BAND_CHANGED (4 | 16 = 20).
 */
package event;

/**
 * What changed in the audio effects, as bit flags.
 */
public class EffectGroupEvent {
    public static final int EQUALIZER_ENABLED = 1;
    public static final int BASS_ENABLED = 2;
    public static final int PRESET_CHANGED = 4;
    public static final int EFFECT_CHANGED = 8;
    public static final int BAND_CHANGED = 16;
    public static final int TEMPO_CHANGED = 32;
    public static final int GROUP_CHANGED = 64;
    public static final int SELECTION_CHANGED = 128;
    /**
     * All eight bits, 1 through 128, set (255).
     */
    public static final int TYPE_ALL = 0xFF;

    private final int flags;

    public EffectGroupEvent(int flags) {
        this.flags = flags;
    }

    public boolean hasAny(int mask) {
        return (flags & mask) != 0;
    }

    // Everything changed: views refresh all their controls
    public boolean isAll() {
        // Exact equality, so an event carrying only some of the flags is not treated as all.
        return flags == TYPE_ALL;
    }

    public boolean isEnabledChanged() {
        return hasAny(EQUALIZER_ENABLED);
    }

    public boolean isEqualizerChanged() {
        // True for any one of bits 1, 4 or 16: flags 20 gives true, flags 32 gives false.
        return hasAny(EQUALIZER_ENABLED | PRESET_CHANGED | BAND_CHANGED);
    }

    public boolean isTempoChanged() {
        return hasAny(TEMPO_CHANGED);
    }

    public boolean isGroupChanged() {
        return hasAny(GROUP_CHANGED);
    }

    public boolean isSelectionChanged() {
        return hasAny(SELECTION_CHANGED);
    }
}
