/*
 * Stand-in for the backend's promocode redeem and push registration (part of the backend
 * stand-in): client/burnPromocode gives a known promocode to the session user once, and
 * device/alive records the push id of the device.
 */
package com.velronor.blink.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class VoucherPushApi {
    static final int PROMOCODE_NOT_EXIST = 10001;
    static final int PROMOCODE_ALREADY_BURNT = 10021;
    static final int SESSION_EXPIRED = 80001;

    private final Store mStore;

    VoucherPushApi(Store store) {
        mStore = store;
    }

    void addRoutes(Map<String, JsonApi.Handler> routes) {
        routes.put("client/burnPromocode", this::burnPromocode);
        routes.put("device/alive", this::alive);
    }

    /** the app reads this reply's error inside "data" */
    private synchronized JsonObject burnPromocode(JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        Store.User found = mStore.userBySession(JsonApi.string(user, "userid"));
        if (found == null) {
            return JsonApi.data(JsonApi.error(SESSION_EXPIRED, "Your session has expired."));
        }
        Store.Promocode promocode = null;
        for (Store.Promocode p : mStore.promocodes) {
            if (p.name.equalsIgnoreCase(JsonApi.string(user, "promocode"))) {
                promocode = p;
            }
        }
        if (promocode == null) {
            return JsonApi.data(JsonApi.error(PROMOCODE_NOT_EXIST, "This promocode does not exist."));
        }
        if (found.vouchers == null) {
            found.vouchers = new ArrayList<>();
        }
        for (Store.Voucher v : found.vouchers) {
            if (v.promocodeId == promocode.id) {
                return JsonApi.data(JsonApi.error(PROMOCODE_ALREADY_BURNT, "You have already redeemed this promocode."));
            }
        }
        long useId = 0;
        for (Store.User u : mStore.users) {
            for (Store.Voucher v : u.vouchers != null ? u.vouchers : new ArrayList<Store.Voucher>()) {
                useId = Math.max(useId, v.useId);
            }
        }
        Store.Voucher voucher = new Store.Voucher();
        voucher.useId = useId + 1;
        voucher.promocodeId = promocode.id;
        found.vouchers.add(voucher);
        JsonObject reply = new JsonObject();
        reply.add("promocodes", promocodes(mStore, found));
        return JsonApi.data(reply);
    }

    private JsonObject alive(JsonObject data) {
        mStore.pushIds.put(JsonApi.string(data, "deviceId"), JsonApi.string(data, "push"));
        return JsonApi.data(new JsonObject());
    }

    /** the user's vouchers as the app's BHPromocode list, the newest first */
    static JsonArray promocodes(Store store, Store.User user) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000L;
        List<Store.Voucher> vouchers = user.vouchers != null ? user.vouchers : new ArrayList<Store.Voucher>();
        for (int i = vouchers.size() - 1; i >= 0; i--) {
            Store.Voucher voucher = vouchers.get(i);
            Store.Promocode p = store.promocode(voucher.promocodeId);
            JsonObject json = new JsonObject();
            json.addProperty("promocode_id", p.id);
            json.addProperty("promocode_use_id", voucher.useId);
            json.addProperty("name", p.name);
            json.addProperty("description", p.description);
            json.addProperty("expiration_date", p.expiry());
            json.addProperty("minimum_amount", p.minimumAmount);
            json.addProperty("valid", p.expiry() > now);
            json.addProperty("used", voucher.used);
            json.addProperty("currency", symbol(store, p.currencyId));
            json.addProperty("discount_type", "currency");
            json.addProperty("discount_value", String.valueOf(p.value));
            list.add(json);
        }
        return list;
    }

    private static String symbol(Store store, short currencyId) {
        for (Store.Currency currency : store.currencies) {
            if (currency.id == currencyId) {
                return currency.symbol;
            }
        }
        return null;
    }
}
