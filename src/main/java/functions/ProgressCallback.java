package functions;

/**
 * Reports progress as two values, such as done and total.
 */
public interface ProgressCallback<TFirst, TSecond> {
    /**
     * Both values come in one call, e.g. run(3, 10) for three of ten.
     */
    void run(TFirst first, TSecond second);
}
