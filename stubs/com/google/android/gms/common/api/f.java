// Stand-in for the Play services API client (GoogleApiClient): there are no Play services here, so a connect always fails with SERVICE_MISSING.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class f {

    private final Handler main = new Handler(Looper.getMainLooper());
    private c failedListener;

    /** connect */
    public void b() {
        main.post(() -> {
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(1));
            }
        });
    }

    /** disconnect: drops a failure not yet reported */
    public void c() {
        main.removeCallbacksAndMessages(null);
    }

    /** isConnected */
    public boolean d() {
        return false;
    }

    /** Builder */
    public static class a_2 {

        private final f client = new f();

        public a_2(Context context) {
        }

        // No connection is ever made, so the connection callbacks are never called.
        public a_2 a(b callbacks) {
            return this;
        }

        public a_2 a(c listener) {
            client.failedListener = listener;
            return this;
        }

        public a_2 a(Api api) {
            return this;
        }

        public a_2 a(Scope scope) {
            return this;
        }

        /** build */
        public f b() {
            return client;
        }
    }

    /** ConnectionCallbacks */
    public interface b {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** OnConnectionFailedListener */
    public interface c {

        void onConnectionFailed(ConnectionResult result);
    }
}
