/*
 * Base settings for one request, read by the dispatcher through getters. Subclasses supply the URL
 * and the callback. The defaults are priority 1, a 30 s connect timeout, a 15 s read timeout, zero
 * retries and cache use turned on.
 */
package app.request;

import java.util.concurrent.Executor;

import dispatch.ResponseConverter;
import app.thread.ThreadManager;

public abstract class RequestConfig {
    protected String url;
    protected int type;
    protected int retryCount;
    protected int priority = 1;
    protected ResponseConverter converter;
    protected RequestListener callback;
    protected Executor executor;
    protected int connectTimeout = 30000;
    protected int readTimeout = 15000;
    protected RequestCache cache;
    protected long startTime;
    protected boolean useCache = true;
    protected String tag;

    public abstract String getUrl();

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public abstract RequestListener getCallback();

    public ResponseConverter getConverter() {
        return converter;
    }

    public Executor getExecutor() {
        // When no executor was set, the shared ThreadManager executor is used and remembered for
        // later calls.
        if (executor == null) {
            executor = ThreadManager.getExecutor();
        }
        return executor;
    }

    public RequestCache getCache() {
        return cache;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns null here, so there is no error handler unless a subclass overrides this.
     */
    public ErrorHandler getErrorHandler() {
        return null;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUseCache() {
        return useCache;
    }
}
