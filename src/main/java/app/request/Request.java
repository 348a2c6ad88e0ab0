package app.request;

import android.content.Context;

import app.request.policy.Timeout;
import app.util.AppContext;
import common.Logger;
import configloader.ConfigLoader;
import result.Result;
import result.ResultCallback;
import versionconfig.VersionConfigLoader;
import versionconfig.VersionStore;

/**
 * Loads a config on a worker thread: the cached or bundled copy, and with refresh also the
 * server's copy when the server's version time is newer than both the stored one and the
 * bundled one.
 */
public class Request<T> {
    private String tag;
    private ConfigLoader<T> configLoader;
    private VersionConfigLoader versionLoader;
    private VersionStore versionStore;
    private boolean refresh;
    private Timeout delay = new Timeout(10000);
    private ResultCallback<T> callback;
    volatile boolean cancelled;

    public String getTag() {
        return this.tag;
    }

    public ResultCallback<T> getCallback() {
        return this.callback;
    }

    /**
     * Runs off the main thread. Status is OK whenever some copy of the config parsed.
     */
    Result<T> execute() {
        Context context = AppContext.getInstance().getContext();
        T data = null;
        try {
            data = this.configLoader.load(context);
        } catch (Exception e) {
            Logger.d("Request " + this.tag, e);
        }
        if (this.refresh && !this.cancelled && this.versionLoader != null && this.versionStore != null) {
            long current = Math.max(this.versionStore.getVersionTime(), this.versionLoader.loadBundledVersion(context));
            long remote = this.versionLoader.loadRemoteVersion(this.delay.getMillis());
            if (isNewer(remote, current) && this.configLoader.download(this.delay.getMillis())) {
                try {
                    data = this.configLoader.load(context);
                    this.versionStore.setVersionTime(remote);
                } catch (Exception e) {
                    Logger.d("Request " + this.tag, e);
                }
            }
        }
        return new Result<>(data == null ? Result.STATUS_FAILED : Result.STATUS_OK, data);
    }

    /**
     * The version rule: only a strictly newer remote version is downloaded; -1 (unreachable)
     * never is.
     */
    public static boolean isNewer(long remote, long current) {
        return remote > 0 && remote > current;
    }

    public static class Builder<T> {
        private final Request<T> request = new Request<>();

        public Builder<T> setTag(String tag) {
            this.request.tag = tag;
            return this;
        }

        public Builder<T> setConfigLoader(ConfigLoader<T> loader) {
            this.request.configLoader = loader;
            return this;
        }

        public Builder<T> setVersionLoader(VersionConfigLoader loader) {
            this.request.versionLoader = loader;
            return this;
        }

        public Builder<T> setVersionStore(VersionStore store) {
            this.request.versionStore = store;
            return this;
        }

        public Builder<T> setRefresh(boolean refresh) {
            this.request.refresh = refresh;
            return this;
        }

        public Builder<T> setDelay(Timeout delay) {
            this.request.delay = delay;
            return this;
        }

        public Builder<T> setCallback(ResultCallback<T> callback) {
            this.request.callback = callback;
            return this;
        }

        public Request<T> build() {
            return this.request;
        }
    }
}
