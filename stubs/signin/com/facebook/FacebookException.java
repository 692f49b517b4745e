// Stand-in for the Facebook SDK's com.facebook.FacebookException, written for this app; not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
