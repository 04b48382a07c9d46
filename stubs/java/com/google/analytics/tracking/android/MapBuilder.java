// Stand-in for Google Analytics v3 MapBuilder: builds hit parameter maps.
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mMap = new HashMap<>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public static MapBuilder createTransaction(String transactionId, String affiliation, Double revenue, Double tax,
                                               Double shipping, String currencyCode) {
        return new MapBuilder().set("&t", "transaction").set("&ti", transactionId).set("&ta", affiliation)
                .set("&tr", String.valueOf(revenue)).set("&tt", String.valueOf(tax))
                .set("&ts", String.valueOf(shipping)).set("&cu", currencyCode);
    }

    public static MapBuilder createItem(String transactionId, String name, String sku, String category, Double price,
                                        Long quantity, String currencyCode) {
        return new MapBuilder().set("&t", "item").set("&ti", transactionId).set("&in", name).set("&ic", sku)
                .set("&iv", category).set("&ip", String.valueOf(price)).set("&iq", String.valueOf(quantity))
                .set("&cu", currencyCode);
    }

    /** A null value leaves the key out. */
    public MapBuilder set(String key, String value) {
        if (value != null) {
            mMap.put(key, value);
        }
        return this;
    }

    public MapBuilder setAll(Map<String, String> params) {
        mMap.putAll(params);
        return this;
    }

    public MapBuilder setCampaignParamsFromUrl(String url) {
        Uri uri = Uri.parse(url);
        set("&cs", uri.getQueryParameter("utm_source"));
        set("&cm", uri.getQueryParameter("utm_medium"));
        set("&cn", uri.getQueryParameter("utm_campaign"));
        set("&ck", uri.getQueryParameter("utm_term"));
        set("&cc", uri.getQueryParameter("utm_content"));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mMap);
    }
}
