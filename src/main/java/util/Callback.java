package util;

/**
 * Receives one result. The returned flag tells the caller whether the result was used.
 */
public interface Callback<T> {
    boolean onResult(T t);
}
