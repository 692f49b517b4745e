// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, written for this app; not the real SDK.
package com.google.android.gms.common;

/** Never made: the stand-in's GoogleApiClient has nothing to connect to, so it never fails to connect. */
public final class ConnectionResult {
    private ConnectionResult() {}
}
