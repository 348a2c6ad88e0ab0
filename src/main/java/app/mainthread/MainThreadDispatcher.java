/*
 * Provides a single EventDispatcher whose dispatch always delivers events on the main thread. A
 * call from any other thread posts the event to a main-looper Handler, and the posted task calls
 * dispatch again, which now takes the direct branch. Posts from one thread keep their order
 * because the Handler queue runs them first in, first out.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import event.EventDispatcher;

public class MainThreadDispatcher extends EventDispatcher {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile MainThreadDispatcher instance;

    private Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(Object event) {
        // Events posted from a background thread are re-dispatched on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This now runs on the main looper, so the call goes straight to the
                    // superclass dispatch.
                    getInstance().dispatch(event);
                }
            });
        } else {
            super.dispatch(event);
        }
    }
}
