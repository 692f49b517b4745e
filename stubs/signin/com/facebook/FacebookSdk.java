// Stand-in for the Facebook SDK's com.facebook.FacebookSdk, written for this app; not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    /** Nothing to set up: the stand-in has no app id, cache or network client. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
