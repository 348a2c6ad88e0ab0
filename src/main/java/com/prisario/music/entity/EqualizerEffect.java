package com.prisario.music.entity;

import android.content.Context;

/**
 * An equalizer preset: its id (1 = the user's custom curve), name and band gains in dB (-15..15).
 */
public class EqualizerEffect {

    private final int presetId;
    private String name;
    private final float[] bandGains;

    public EqualizerEffect(int presetId, String name, float[] bandGains) {
        this.presetId = presetId;
        this.name = name;
        this.bandGains = bandGains;
    }

    public int getPresetId() {
        return presetId;
    }

    public String getName() {
        return name;
    }

    /** The name shown to the user; the custom curve is named in the user's language. */
    public String getName(Context context) {
        return presetId == 1 ? context.getString(audio.free.music.equalizer.musicplayer.R.string.custom) : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBandGain(int band) {
        return band >= 0 && band < bandGains.length ? bandGains[band] : 0f;
    }
}
