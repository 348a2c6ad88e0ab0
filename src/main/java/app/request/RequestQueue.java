package app.request;

import android.os.Handler;
import android.os.Looper;

import app.thread.ThreadManager;
import result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs config requests on the request executor and hands each result to its callback on the
 * main thread, unless the request was cancelled by its tag in between.
 */
public class RequestQueue {
    private static final RequestQueue instance = new RequestQueue();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> running = new ArrayList<>();

    public static RequestQueue getInstance() {
        return instance;
    }

    public <T> void submit(final Request<T> request) {
        synchronized (this.running) {
            this.running.add(request);
        }
        ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Result<T> result = request.execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (running) {
                            running.remove(request);
                        }
                        if (!request.cancelled && request.getCallback() != null) {
                            request.getCallback().onResult(result);
                        }
                    }
                });
            }
        });
    }

    public void cancel(String tag) {
        synchronized (this.running) {
            for (Request<?> request : this.running) {
                if (tag != null && tag.equals(request.getTag())) {
                    request.cancelled = true;
                }
            }
        }
    }
}
