// Stand-in for the Play services API client: there are no Play services here, so a connect always fails with SERVICE_MISSING.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnConnectionFailedListener failedListener;

    public void connect() {
        main.post(() -> {
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        });
    }

    /** Drops a failure not yet reported. */
    public void disconnect() {
        main.removeCallbacksAndMessages(null);
    }

    public boolean isConnected() {
        return false;
    }

    public static class Builder {

        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        // No connection is ever made, so the connection callbacks are never called.
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * This checks nothing, while the SDK's build throws when no Api was added.
         */
        public GoogleApiClient build() {
            return client;
        }
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
