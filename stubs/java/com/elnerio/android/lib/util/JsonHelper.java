// Stand-in for the payment SDK's JsonHelper: the "data" object of a reply, or the reply itself.
package com.elnerio.android.lib.util;

import org.json.JSONObject;

public final class JsonHelper {

    private JsonHelper() {
    }

    public static JSONObject getData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }
}
