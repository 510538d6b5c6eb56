// Stand-in for the Play services API client's callback interfaces (the client itself is f).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks extends f.b {
    }

    public interface OnConnectionFailedListener extends f.c {
    }
}
