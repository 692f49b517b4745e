// Stand-in for Google Play services' com.google.android.gms.common.api.Api, written for this app; not the real SDK.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with; O is the type of its options. */
public final class Api<O> {
    public Api() {}
}
