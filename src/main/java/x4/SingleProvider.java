package x4;

/**
 * Supplies a value on request.
 */
public interface SingleProvider<T> {
    /**
     * Unlike Mapper.call, takes no input and declares no checked exception.
     */
    T call();
}
