// Stand-in for a Play services API token handed to the client builder.
package com.google.android.gms.common.api;

public final class Api {
}
