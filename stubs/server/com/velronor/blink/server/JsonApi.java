/*
 * Stand-in for the app's backend, JSON half: POST /api/{service}/{method}.json with the form field
 * j = {"data":{...}} (request keys plus the common keys the engine adds). Replies have the shapes
 * the app's response classes map; errors are {"error":{"errorCode":N,"errorMessage":"..."}}.
 */
package com.velronor.blink.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonApi {
    /** server error codes (the app's BHException.ExceptionType) */
    public static final int OLD_APP = 10005;

    /** answers the whole reply for the request's "data" object */
    interface Handler {
        JsonObject handle(JsonObject data);
    }

    private final Store mStore;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final List<JsonObject> mEvents = new ArrayList<>();
    private volatile String mMinApiVersion = "2.1.3";
    private volatile JsonObject mLastRequest;

    public JsonApi(Store store) {
        mStore = store;
        mRoutes.put("event/save", this::saveEvents);
        new VoucherPushApi(store).addRoutes(mRoutes);
        new AccountApi(store).addRoutes(mRoutes);
        new ReservationsApi(store).addRoutes(mRoutes);
        new BookingApi(store).addRoutes(mRoutes);
    }

    public BlinkServer.Reply handle(String serviceAndMethod, HttpExchange exchange, byte[] body) {
        Handler handler = mRoutes.get(serviceAndMethod);
        if (handler == null) {
            return null;
        }
        JsonObject data;
        try {
            JsonObject j = JsonParser.parseString(formField(body, "j")).getAsJsonObject();
            data = j.getAsJsonObject("data");
            mLastRequest = j;
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return reply(400, error(0, "field j must hold {\"data\":{...}}"));
        }
        try {
            if (olderThan(string(data, "apiVer"), mMinApiVersion)) {
                return reply(200, error(OLD_APP, "This version of the app is no longer supported. Please update it."));
            }
            return reply(200, handler.handle(data));
        } catch (RuntimeException e) {
            return reply(500, error(0, e.toString()));
        }
    }

    /** the oldest API version served; older requests get OLD_APP */
    public void setMinApiVersion(String version) {
        mMinApiVersion = version;
    }

    /** the last j received by a known route */
    public JsonObject getLastRequest() {
        return mLastRequest;
    }

    /** the events received by event/save, in order */
    public List<JsonObject> getEvents() {
        synchronized (mEvents) {
            return new ArrayList<>(mEvents);
        }
    }

    private JsonObject saveEvents(JsonObject data) {
        JsonArray events = data.getAsJsonArray("events");
        synchronized (mEvents) {
            for (JsonElement event : events) {
                mEvents.add(event.getAsJsonObject());
            }
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("saved", events.size());
        return data(saved);
    }

    /** {"data":payload} */
    static JsonObject data(JsonObject payload) {
        JsonObject reply = new JsonObject();
        reply.add("data", payload);
        return reply;
    }

    /** {"error":{...}}; put at the top of a reply or inside "data", where the caller reads it */
    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BlinkServer.Reply reply(int status, JsonObject json) {
        return new BlinkServer.Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String formField(byte[] body, String name) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static boolean olderThan(String version, String min) {
        if (version == null) {
            return true;
        }
        String[] v = version.split("\\.");
        String[] m = min.split("\\.");
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            int a = i < v.length ? Integer.parseInt(v[i]) : 0;
            int b = i < m.length ? Integer.parseInt(m[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }
}
