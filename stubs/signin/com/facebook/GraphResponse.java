// Stand-in for the Facebook SDK's com.facebook.GraphResponse, written for this app; not the real SDK.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: " + (object != null ? object : "error: unknown access token") + "}";
    }
}
