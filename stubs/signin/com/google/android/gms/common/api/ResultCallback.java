// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback, written for this app; not the real SDK.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
