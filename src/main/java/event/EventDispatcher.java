/*
 * Delivers events to registered objects by reflection, invoking each public one-argument
 * @Subscribe method whose parameter type accepts the event. Dispatch runs on the caller's thread;
 * register and unregister may be called from any thread.
 */
package event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

/**
 * Publish/subscribe: registered objects get each dispatched event in their @Subscribe methods
 * whose parameter type accepts it.
 */
public class EventDispatcher {
    private final List<Object> subscribers = new ArrayList<>();

    public synchronized void register(Object subscriber) {
        // Duplicates are detected with equals, so registering twice still delivers each event
        // once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void dispatch(Object event) {
        List<Object> copy;
        // Delivery iterates over a snapshot taken under the lock, so subscribers may register or
        // unregister from inside a handler; one removed mid-dispatch still gets the current event.
        synchronized (this) {
            copy = new ArrayList<>(subscribers);
        }
        for (Object subscriber : copy) {
            // getMethods lists only public methods, inherited ones included, so a non-public
            // @Subscribe method is never called.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // A subscriber's unchecked exception is rethrown unwrapped, and it stops
                        // delivery to the remaining subscribers.
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
    }
}
