package callbacks;

/**
 * Receives an activity result: request code, result code and data.
 */
public interface ResultCallback<TFirst, TSecond, TThird> {
    /**
     * Called once for each result, with the three values in that order.
     */
    void run(TFirst first, TSecond second, TThird third);
}
