package com.prisario.music.entity;

import java.util.Locale;

/**
 * Tempo and pitch as fractions 0..1 of their bars (0.5 = normal speed and pitch). State 1 means
 * the user's own values, other states a preset.
 */
public class TempoEffect {

    private final float tempo;
    private final float pitch;
    private final int state;

    public TempoEffect(float tempo, float pitch, int state) {
        this.tempo = tempo;
        this.pitch = pitch;
        this.state = state;
    }

    public float getTempo() {
        return tempo;
    }

    public float getPitch() {
        return pitch;
    }

    public int getState() {
        return state;
    }

    /** The speed as a factor: the lower half of the bar is 0.5x..1x, the upper half 1x..2x. */
    public float getSpeed() {
        return tempo <= 0.5f ? 0.5f + tempo : tempo * 2;
    }

    /** The speed as a factor, 0.5x to 2.0x: "1.00x" at 0.5. */
    public String getText() {
        return String.format(Locale.US, "%.2fx", getSpeed());
    }
}
