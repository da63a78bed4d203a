package app.picker2;

import io.reactivex.Single;
import kotlin.jvm.functions.Function0;

/**
 * Singles made from Kotlin-style function objects.
 */
public class SingleUtil {
    /**
     * Calls source only when subscribed, and subscribes to the Single it returns.
     */
    public static <T> Single<T> defer(Function0<Single<T>> source) {
        // The method reference adapts the Kotlin Function0 to RxJava's Callable, for Java callers
        // holding Kotlin lambdas.
        return Single.defer(source::invoke);
    }

    /**
     * Runs callable when subscribed and emits what it returns.
     */
    public static <T> Single<T> fromCallable(Function0<T> callable) {
        return Single.fromCallable(callable::invoke);
    }
}
