// Stand-in for play-services-base's GoogleApiClient: keeps the options given to addApi; connecting
// needs no Play services, so it succeeds at once and tells the ConnectionCallbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final Map<Api<?>, Object> options;
    private boolean connected;
    private ConnectionCallbacks callbacks;

    private GoogleApiClient(Context context, Map<Api<?>, Object> options) {
        this.context = context;
        this.options = options;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <O> O getOptions(Api<O> api) {
        return (O) options.get(api);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
        // onConnected runs inside connect, with a null hint; in the library connect returns first
        // and the callback comes later.
        if (callbacks != null) callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final Context context;
        private final Map<Api<?>, Object> options = new HashMap<>();
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
            this.context = context;
            this.callbacks = callbacks;
        }

        public Builder addApi(Api<?> api) {
            options.put(api, null);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Ignored: unlike the library, this client is not connected and disconnected with the
         * activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, options);
            client.callbacks = callbacks;
            return client;
        }
    }
}
