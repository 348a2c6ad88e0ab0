package app.player;

import android.app.Service;

/**
 * Holds the running playback service so the controller can take it out of the foreground
 * before the engine stops.
 */
public class ServiceController {
    private static ServiceController instance;
    private Service service;

    public static ServiceController getInstance() {
        if (instance == null) {
            synchronized (ServiceController.class) {
                if (instance == null) {
                    instance = new ServiceController();
                }
            }
        }
        return instance;
    }

    public void attach(Service service) {
        this.service = service;
    }

    public void detach(Service service) {
        if (this.service == service) {
            this.service = null;
        }
    }

    /**
     * Removes the notification and lets the system stop the service.
     */
    public void stopService() {
        if (service != null) {
            service.stopForeground(true);
        }
    }
}
