/*
 * Turns wired headset, audio-becoming-noisy and Bluetooth link broadcasts into play or pause calls
 * on AudioController, each only when its MusicPreferences switch is on. One process-wide instance
 * registers itself with the application context. register reads the current wired state before
 * listening, and headsetOn is then used to drop plug broadcasts that repeat the known state. The
 * registered flag makes a second register or unregister call do nothing.
 */
package com.prisario.music.model.player.module;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.music.util.MusicPreferences;
import app.player.AudioController;
import app.util.AppContext;

/**
 * Follows headsets and Bluetooth: pauses when they go (and on "becoming noisy"), plays when they
 * come, each as the playback preferences say.
 */
public class HeadsetPlugController extends BroadcastReceiver {
    private static HeadsetPlugController instance;
    /**
     * Guards the pairing, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean registered;
    private boolean headsetOn;

    public static HeadsetPlugController getInstance() {
        if (instance == null) {
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    instance = new HeadsetPlugController();
                }
            }
        }
        return instance;
    }

    public void register() {
        if (registered) {
            return;
        }
        registered = true;
        // Read before registering so the sticky plug broadcast delivered on registration matches
        // headsetOn and is dropped.
        checkState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        AppContext.getInstance().getContext().registerReceiver(this, filter);
    }

    public void unregister() {
        if (registered) {
            registered = false;
            AppContext.getInstance().getContext().unregisterReceiver(this);
        }
    }

    /**
     * Re-reads whether a wired headset is plugged in now.
     */
    public void checkState() {
        AudioManager audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as unplugged.
        headsetOn = audioManager != null && audioManager.isWiredHeadsetOn();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MusicPreferences preferences = MusicPreferences.getInstance();
        AudioController controller = AudioController.getInstance();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A missing extra counts as unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            // The sticky broadcast at registration repeats the current state, which is no change.
            if (plugged == headsetOn) {
                return;
            }
            headsetOn = plugged;
            if (plugged && preferences.isHeadsetInPlay()) {
                controller.play();
            } else if (!plugged && preferences.isHeadsetOutStop()) {
                controller.pause();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            if (preferences.isHeadsetOutStop()) {
                controller.pause();
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            // This fires for the link of any Bluetooth device, not only audio ones.
            if (preferences.isBluetoothAutoStart()) {
                controller.play();
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            if (preferences.isBluetoothAutoStop()) {
                controller.pause();
            }
        }
    }
}
