package effect;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import audio.free.music.equalizer.musicplayer.R;

import app.mainthread.MainThreadDispatcher;
import app.music.util.MusicPreferences;

import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;

import engine.PlayerEngine;
import prefs.Preferences;
import event.EffectGroupEvent;
import sound.EffectGroupRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sound effects of the player. Every setting is kept in the preferences; the ones Android
 * offers are applied to the player's audio session (equalizer bands, bass boost, reverb preset,
 * 3D rotate as virtualizer), tempo and pitch go to the engine, and balance to its volume.
 * Each change is told through MainThreadDispatcher and EffectGroupRegistry as an EffectGroupEvent.
 * The user's groups keep a copy of the settings each, in the preferences file "effect_groups".
 */
public class AudioEffectManager {
    private static final String TAG = "AudioEffectManager";
    private static final int BAND_COUNT = 10;
    private static final int[] BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private static AudioEffectManager instance;
    private final MusicPreferences prefs = MusicPreferences.getInstance();
    /**
     * The user's groups: "id:name" and "id:" before each setting key the group keeps.
     */
    private final Preferences groups = new Preferences("effect_groups");
    private PlayerEngine engine;
    private int audioSession;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private PresetReverb presetReverb;
    private Virtualizer virtualizer;

    public static AudioEffectManager getInstance() {
        if (instance == null) {
            synchronized (AudioEffectManager.class) {
                if (instance == null) {
                    instance = new AudioEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Settings are read lazily from the preferences, so there is nothing to load here.
     */
    public void init(Context context) {
    }

    /**
     * The engine that takes tempo, pitch and balance.
     */
    public void attachEngine(PlayerEngine engine) {
        this.engine = engine;
        apply();
    }

    public void setAudioSession(int audioSession) {
        if (this.audioSession == audioSession && equalizer != null) {
            return;
        }
        release();
        this.audioSession = audioSession;
        try {
            equalizer = new Equalizer(0, audioSession);
            bassBoost = new BassBoost(0, audioSession);
            presetReverb = new PresetReverb(0, audioSession);
            virtualizer = new Virtualizer(0, audioSession);
        } catch (RuntimeException | LinkageError e) {
            // Not every device (nor Robolectric) offers these effects; the settings still apply
            // to tempo, pitch and balance.
            Log.e(TAG, "effects unavailable", e);
        }
        apply();
    }

    public void release() {
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (presetReverb != null) presetReverb.release();
        if (virtualizer != null) virtualizer.release();
        equalizer = null;
        bassBoost = null;
        presetReverb = null;
        virtualizer = null;
    }

    // ========== master switch and group ==========
    public boolean isEffectsEnabled() {
        return prefs.getBoolean("effect_enabled", false);
    }

    public void setEnabled(boolean enabled, boolean byUser) {
        prefs.putBoolean("effect_enabled", enabled);
        changed(EffectGroupEvent.TYPE_ALL);
    }

    public EffectGroup getCurrentGroup() {
        return getGroup(prefs.getInt("effect_group_id", 0));
    }

    /**
     * Makes the group current. A group other than the current one brings its settings in place
     * of the current ones; the default group (0) brings every setting back to its default.
     */
    public void setCurrentGroup(EffectGroup group, boolean notify) {
        if (group.getId() != prefs.getInt("effect_group_id", 0)) {
            Map<String, Object> settings = new HashMap<>();
            for (String key : prefs.getPreferences().getAll().keySet()) {
                if (isGroupKey(key)) {
                    settings.put(key, null);
                }
            }
            String prefix = group.getId() + ":";
            for (Map.Entry<String, ?> entry : groups.getPreferences().getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && isGroupKey(entry.getKey().substring(prefix.length()))) {
                    settings.put(entry.getKey().substring(prefix.length()), entry.getValue());
                }
            }
            settings.put("effect_group_id", group.getId());
            prefs.putAll(settings);
        }
        if (notify) {
            changed(EffectGroupEvent.TYPE_ALL);
        }
    }

    /**
     * The default group, then the user's own (ids from 1) in the order they were saved.
     */
    public List<EffectGroup> getGroups() {
        List<EffectGroup> list = new ArrayList<>();
        for (String key : groups.getPreferences().getAll().keySet()) {
            if (key.endsWith(":name")) {
                list.add(getGroup(Integer.parseInt(key.substring(0, key.indexOf(':')))));
            }
        }
        Collections.sort(list, (a, b) -> a.getId() - b.getId());
        list.add(0, getGroup(0));
        return list;
    }

    /**
     * Keeps the current settings as a new group of the user's, which becomes the current one.
     */
    public void saveGroup(String name) {
        List<EffectGroup> list = getGroups();
        int id = Math.max(1, list.get(list.size() - 1).getId() + 1);
        groups.putString(id + ":name", name);
        prefs.putInt("effect_group_id", id);
        changed(EffectGroupEvent.GROUP_CHANGED);
    }

    public void renameGroup(EffectGroup group) {
        groups.putString(group.getId() + ":name", group.getName());
        changed(EffectGroupEvent.GROUP_CHANGED);
    }

    /**
     * Deleting the current group goes back to the default one.
     */
    public void deleteGroup(EffectGroup group) {
        if (group.equals(getCurrentGroup())) {
            setCurrentGroup(getGroup(0), false);
        }
        Map<String, Object> removed = new HashMap<>();
        for (String key : groups.getPreferences().getAll().keySet()) {
            if (key.startsWith(group.getId() + ":")) {
                removed.put(key, null);
            }
        }
        groups.putAll(removed);
        changed(EffectGroupEvent.TYPE_ALL);
    }

    private EffectGroup getGroup(int id) {
        if (id < 1) {
            return new EffectGroup(0, "", R.string.effect_group_default, R.drawable.vector_sound_default);
        }
        return new EffectGroup(id, groups.getString(id + ":name", ""), 0, 0);
    }

    /**
     * The settings a group keeps: every effect key but the master switch and the group's id.
     */
    private static boolean isGroupKey(String key) {
        return key.startsWith("effect_") && !key.equals("effect_enabled") && !key.equals("effect_group_id");
    }

    // ========== equalizer ==========
    public boolean isEqualizerEnabled() {
        return prefs.getBoolean("effect_equalizer_enabled", true);
    }

    public void setEqualizerEnabled(boolean enabled) {
        setEffectSwitch("effect_equalizer_enabled", enabled, EffectGroupEvent.EQUALIZER_ENABLED);
    }

    public EqualizerEffect getEqualizerEffect() {
        float[] gains = new float[BAND_COUNT];
        for (int i = 0; i < BAND_COUNT; i++) {
            gains[i] = prefs.getFloat("effect_band_" + i, 0f);
        }
        return new EqualizerEffect(prefs.getInt("effect_preset_id", 1), prefs.getString("effect_preset_name", ""), gains);
    }

    /**
     * @param gain dB, -15..15; a hand-set band makes the curve the custom preset (id 1)
     */
    public void setEqualizerBandGain(Context context, int band, float gain) {
        prefs.putFloat("effect_band_" + band, gain);
        prefs.putInt("effect_preset_id", 1);
        changed(EffectGroupEvent.BAND_CHANGED);
    }

    public String getBandLabel(int band) {
        int hz = BAND_FREQUENCIES[band];
        return hz >= 1000 ? (hz / 1000) + "K" : String.valueOf(hz);
    }

    public boolean isBassEnabled() {
        return prefs.getBoolean("effect_bass_enabled", true);
    }

    public int getReverbPreset() {
        return prefs.getInt("effect_reverb", 0);
    }

    public void setReverbPreset(int index) {
        setInt("effect_reverb", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    // ========== tempo and the multi-effect presets ==========
    public TempoEffect getTempoEffect() {
        return new TempoEffect(prefs.getFloat("effect_tempo", 0.5f), prefs.getFloat("effect_pitch", 0.5f),
                prefs.getInt("effect_tempo_state", 1));
    }

    /**
     * @param tempo 0..1 for 0.5x..2x, 0.5 normal
     * @param pitch 0..1 for -12..+12 semitones, 0.5 normal
     */
    public void setTempoAndPitch(Context context, float tempo, float pitch) {
        // A tempo or pitch set anywhere (the now-playing tempo dialog too) switches the sound
        // changer on, so it is heard.
        prefs.putBoolean("effect_sound_changer", true);
        prefs.putFloat("effect_tempo", tempo);
        prefs.putFloat("effect_pitch", pitch);
        changed(EffectGroupEvent.TEMPO_CHANGED);
    }

    public boolean isSoundChangerEnabled() {
        return prefs.getBoolean("effect_sound_changer", false);
    }

    public void setSoundChangerEnabled(boolean enabled) {
        setEffectSwitch("effect_sound_changer", enabled, EffectGroupEvent.EFFECT_CHANGED);
    }

    public int getCompressPreset() {
        return prefs.getInt("effect_compress", -1);
    }

    public void setCompressPreset(int index) {
        setInt("effect_compress", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    public int getAutoWahPreset() {
        return prefs.getInt("effect_auto_wah", -1);
    }

    public void setAutoWahPreset(int index) {
        setInt("effect_auto_wah", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    public int getDistortionPreset() {
        return prefs.getInt("effect_distortion", -1);
    }

    public void setDistortionPreset(int index) {
        setInt("effect_distortion", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    public int getPhaserPreset() {
        return prefs.getInt("effect_phaser", -1);
    }

    public void setPhaserPreset(int index) {
        setInt("effect_phaser", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    public int getChorusPreset() {
        return prefs.getInt("effect_chorus", -1);
    }

    public void setChorusPreset(int index) {
        setInt("effect_chorus", index, EffectGroupEvent.EFFECT_CHANGED);
    }

    // ========== boost, rotate, reverse, balance, sample rate (fractions 0..1) ==========
    public float getBoost() {
        return prefs.getFloat("effect_boost", 0f);
    }

    public void setBoost(float value, boolean notify) {
        prefs.putFloat("effect_boost", value);
        if (notify) {
            changed(EffectGroupEvent.EFFECT_CHANGED);
        }
    }

    public boolean isBoostEnabled() {
        return prefs.getBoolean("effect_boost_enabled", false);
    }

    public void setBoostEnabled(boolean enabled) {
        setBoolean("effect_boost_enabled", enabled);
    }

    public float getRotate() {
        return prefs.getFloat("effect_rotate", 0f);
    }

    public void setRotate(float value) {
        setFloat("effect_rotate", value);
    }

    public boolean isRotateEnabled() {
        return prefs.getBoolean("effect_rotate_enabled", false);
    }

    public void setRotateEnabled(boolean enabled) {
        setBoolean("effect_rotate_enabled", enabled);
    }

    public float getReverse() {
        return prefs.getFloat("effect_reverse", 0f);
    }

    public void setReverse(float value) {
        setFloat("effect_reverse", value);
    }

    public boolean isReverseEnabled() {
        return prefs.getBoolean("effect_reverse_enabled", false);
    }

    public void setReverseEnabled(boolean enabled) {
        setBoolean("effect_reverse_enabled", enabled);
    }

    /**
     * 0 is all left, 0.5 the middle, 1 all right.
     */
    public float getBalance() {
        return prefs.getFloat("effect_balance", 0.5f);
    }

    public void setBalance(float value) {
        setFloat("effect_balance", value);
    }

    public boolean isBalanceEnabled() {
        return prefs.getBoolean("effect_balance_enabled", false);
    }

    public void setBalanceEnabled(boolean enabled) {
        setBoolean("effect_balance_enabled", enabled);
    }

    public float getSampleRate() {
        return prefs.getFloat("effect_sample_rate", 0f);
    }

    public void setSampleRate(float value) {
        setFloat("effect_sample_rate", value);
    }

    public boolean isSampleRateEnabled() {
        return prefs.getBoolean("effect_sample_rate_enabled", false);
    }

    public void setSampleRateEnabled(boolean enabled) {
        setBoolean("effect_sample_rate_enabled", enabled);
    }

    /**
     * Sends the song title to Bluetooth displays in place of the lyric line when off.
     */
    public void setBluetoothLyricEnabled(boolean enabled) {
        prefs.putBoolean("bluetooth_lyric", enabled);
    }

    // ========== applying ==========
    private void setInt(String key, int value, int flags) {
        prefs.putInt(key, value);
        changed(flags);
    }

    private void setFloat(String key, float value) {
        prefs.putFloat(key, value);
        changed(EffectGroupEvent.EFFECT_CHANGED);
    }

    /**
     * The equalizer and the sound changer play only while the effects are on, so switching one
     * on turns them on too.
     */
    private void setEffectSwitch(String key, boolean enabled, int flags) {
        prefs.putBoolean(key, enabled);
        if (enabled && !isEffectsEnabled()) {
            setEnabled(true, true);
            return;
        }
        changed(flags);
    }

    private void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        changed(EffectGroupEvent.EFFECT_CHANGED);
    }

    private void changed(int flags) {
        // A group of the user's keeps the settings made while it is current.
        int id = prefs.getInt("effect_group_id", 0);
        if (id >= 1) {
            Map<String, Object> settings = new HashMap<>();
            for (Map.Entry<String, ?> entry : prefs.getPreferences().getAll().entrySet()) {
                if (isGroupKey(entry.getKey())) {
                    settings.put(id + ":" + entry.getKey(), entry.getValue());
                }
            }
            groups.putAll(settings);
        }
        apply();
        EffectGroupEvent event = new EffectGroupEvent(flags);
        MainThreadDispatcher.getInstance().dispatch(event);
        EffectGroupRegistry.dispatch(event);
    }

    private void apply() {
        boolean on = isEffectsEnabled();
        try {
            if (equalizer != null) {
                equalizer.setEnabled(on && isEqualizerEnabled());
                short bands = equalizer.getNumberOfBands();
                // Each of the ten bars acts on the device band its frequency falls in.
                float[] sums = new float[bands];
                int[] counts = new int[bands];
                for (int i = 0; i < BAND_COUNT; i++) {
                    short band = equalizer.getBand(BAND_FREQUENCIES[i] * 1000);
                    if (band >= 0 && band < bands) {
                        sums[band] += prefs.getFloat("effect_band_" + i, 0f);
                        counts[band]++;
                    }
                }
                for (short b = 0; b < bands; b++) {
                    // A device band takes the mean of its bars; one that holds none, the nearest bar.
                    int index = nearestBand(equalizer.getCenterFreq(b) / 1000);
                    float gain = counts[b] > 0 ? sums[b] / counts[b] : prefs.getFloat("effect_band_" + index, 0f);
                    short level = (short) (gain * 100);
                    short[] range = equalizer.getBandLevelRange();
                    equalizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], level)));
                }
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(on && isBassEnabled() && isBoostEnabled());
                bassBoost.setStrength((short) (getBoost() * 1000));
            }
            if (presetReverb != null) {
                presetReverb.setEnabled(on && getReverbPreset() > 0);
                presetReverb.setPreset((short) Math.max(0, Math.min(PresetReverb.PRESET_PLATE, getReverbPreset())));
            }
            if (virtualizer != null) {
                virtualizer.setEnabled(on && isRotateEnabled());
                virtualizer.setStrength((short) (getRotate() * 1000));
            }
        } catch (RuntimeException | LinkageError e) {
            Log.e(TAG, "apply failed", e);
        }
        if (engine != null) {
            TempoEffect tempo = getTempoEffect();
            boolean changer = on && isSoundChangerEnabled();
            float speed = changer ? tempo.getSpeed() : 1f;
            float pitch = changer ? (float) Math.pow(2, (tempo.getPitch() - 0.5f) * 2) : 1f;
            float balance = on && isBalanceEnabled() ? getBalance() : 0.5f;
            engine.setEffects(speed, pitch, Math.min(1f, 2 * (1 - balance)), Math.min(1f, 2 * balance));
        }
    }

    private static int nearestBand(int hz) {
        int best = 0;
        for (int i = 1; i < BAND_FREQUENCIES.length; i++) {
            if (Math.abs(BAND_FREQUENCIES[i] - hz) < Math.abs(BAND_FREQUENCIES[best] - hz)) {
                best = i;
            }
        }
        return best;
    }
}
