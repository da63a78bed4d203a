package callbacks;

/**
 * Callback that takes one argument; the one type behind the Callback names the library uses.
 */
public interface Callback<T> {
    /**
     * Callers may pass null; ActivityLeaderboards takes a null client as not signed in.
     */
    void run(T arg);
}
