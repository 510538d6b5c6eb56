// Stand-in for the Play services connection result under its public name.
package com.google.android.gms.common;

public class ConnectionResult extends b_2 {

    public ConnectionResult(int errorCode) {
        super(errorCode);
    }
}
