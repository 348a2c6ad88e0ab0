package task;

import android.app.Activity;

import java.util.ArrayList;

import app.player.AudioController;
import base.ActivityHost;

/**
 * Quits the app: stops playback and the service, then closes every open screen.
 */
public class AppExitTask {

    public void execute() {
        AudioController.getInstance().stopPlayback();
        for (ActivityHost host : new ArrayList<>(AudioController.getInstance().getListeners())) {
            if (host instanceof Activity) {
                ((Activity) host).finish();
            }
        }
    }
}
