// Stand-in for a Play services OAuth scope handed to the client builder.
package com.google.android.gms.common.api;

public final class Scope {
}
