package functions;

/**
 * Maps one value to another and may throw; the one type behind the Mapper names the library uses.
 */
public interface Mapper<TInput, TOutput> {
    /**
     * Declares Exception, so lambdas that throw checked exceptions fit.
     */
    TOutput call(TInput input) throws Exception;
}
