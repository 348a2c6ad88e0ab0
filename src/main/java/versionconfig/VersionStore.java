package versionconfig;

/**
 * Keeps the version time of the catalogue that is cached on the device.
 */
public abstract class VersionStore {
    public abstract long getVersionTime();

    public abstract void setVersionTime(long version);
}
