// Stand-in for Google Play services' com.google.android.gms.common.api.Status, written for this app; not the real SDK.
package com.google.android.gms.common.api;

/** The outcome of a sign-out or revoke; those always succeed in the stand-in. */
public final class Status {
    public Status() {}
}
