// Stand-in for the Play services connection result: an error code; results here never carry a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * This is always false here; in the SDK it is true when a pending intent is attached.
     */
    public boolean hasResolution() {
        return false;
    }

    /** Without a resolution there is nothing to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    public int getErrorCode() {
        return errorCode;
    }
}
