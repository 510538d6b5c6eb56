// Stand-in for the Play services connection result: an error code; results here never carry a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class b_2 {

    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    /** hasResolution */
    public boolean a() {
        return false;
    }

    /** startResolutionForResult: without a resolution there is nothing to start */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }
}
