package com.fenvolia.retrofit;

import com.fenvolia.retrofit.args.ClientArgs;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.picker2.ThreadUtil;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Turns service methods that return Single into calls run on a background thread. An HTTP error
 * status fails the Single with a RetrofitException; with onNextInUIThread the result is delivered
 * on the main thread.
 */
public class CallAdapterFactoryFenvolia extends CallAdapter.Factory {
    private final ClientArgs clientArgs;

    private CallAdapterFactoryFenvolia(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    public static CallAdapterFactoryFenvolia create(ClientArgs clientArgs) {
        return new CallAdapterFactoryFenvolia(clientArgs);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other factories; a raw Single without a type
        // argument isn't handled.
        if (getRawType(returnType) != Single.class || !(returnType instanceof ParameterizedType))
            return null;
        // The body type is Single's type argument, e.g. Single<User> has the body converted to
        // User; the upper bound also covers Single<? extends User>.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Single<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public Single<Object> adapt(final Call<Object> call) {
                Single<Object> single = Single.fromCallable(() -> {
                    // A clone per subscription, so the Single can be subscribed again.
                    Response<Object> response = call.clone().execute();
                    if (!response.isSuccessful())
                        throw new RetrofitException(response);
                    // A null body, such as from a 204, fails the Single, since RxJava 2 doesn't
                    // allow null values.
                    return response.body();
                }).subscribeOn(ThreadUtil.getBackgroundScheduler());
                // The call always runs on the background scheduler; only delivery moves to the
                // main thread.
                if (clientArgs.onNextInUIThread())
                    single = single.observeOn(ThreadUtil.getMainScheduler());
                return single;
            }
        };
    }
}
