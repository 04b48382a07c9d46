/*
 * Stand-in for the backend's account calls (part of the backend stand-in): client/login, register,
 * recoverPassword, loginByFacebookToken, loginByGoogleToken, logout and edit, on the Store's users
 * and sessions. A session id is the otID the app sends back (session_id, token, init's otID).
 */
package com.velronor.blink.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

class AccountApi {
    static final int WRONG_CREDENTIALS = 957;
    static final int EMAIL_ALREADY_REGISTERED = 1000;
    static final int WRONG_FACEBOOK_CREDENTIALS = 2000;
    static final int EMAIL_INVALID = 20001;
    static final int SESSION_EXPIRED = 80001;

    private final Store mStore;

    AccountApi(Store store) {
        mStore = store;
    }

    void addRoutes(Map<String, JsonApi.Handler> routes) {
        routes.put("client/login", this::login);
        routes.put("client/register", this::register);
        routes.put("client/recoverPassword", this::recoverPassword);
        routes.put("client/loginByFacebookToken", data -> loginByToken(data, "facebook_id", "facebook:", WRONG_FACEBOOK_CREDENTIALS));
        routes.put("client/loginByGoogleToken", data -> loginByToken(data, "google_token", "google:", WRONG_CREDENTIALS));
        routes.put("client/logout", this::logout);
        routes.put("client/edit", this::edit);
    }

    private JsonObject login(JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        Store.User found = byEmail(JsonApi.string(user, "email"));
        if (found == null || !found.password.equals(JsonApi.string(user, "password"))) {
            return JsonApi.error(WRONG_CREDENTIALS, "Wrong e-mail or password.");
        }
        return signedIn(found, false);
    }

    private synchronized JsonObject register(JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        String email = JsonApi.string(user, "email");
        if (byEmail(email) != null) {
            return JsonApi.error(EMAIL_ALREADY_REGISTERED, "This e-mail is already registered.");
        }
        Store.User created = newUser(email, JsonApi.string(user, "firstname"), JsonApi.string(user, "lastname"));
        created.password = JsonApi.string(user, "password");
        return signedIn(created, true);
    }

    private JsonObject recoverPassword(JsonObject data) {
        String email = JsonApi.string(data, "email");
        if (byEmail(email) == null) {
            return JsonApi.error(EMAIL_INVALID, "No account has this e-mail.");
        }
        mStore.mails.add(email + ": password recovery");
        return JsonApi.data(new JsonObject());
    }

    /** the token is prefix + the device account's name; its user is the one with that e-mail, made on first use */
    private synchronized JsonObject loginByToken(JsonObject data, String key, String prefix, int failure) {
        String token = JsonApi.string(data.getAsJsonObject("user"), key);
        if (token == null || !token.startsWith(prefix)) {
            return JsonApi.error(failure, "The sign-in could not be verified.");
        }
        String email = token.substring(prefix.length());
        Store.User found = byEmail(email);
        boolean created = found == null;
        if (created) {
            found = newUser(email, email.split("@")[0], "");
        }
        return signedIn(found, created);
    }

    private JsonObject logout(JsonObject data) {
        String session = JsonApi.string(data.getAsJsonObject("user"), "session_id");
        if (session == null || mStore.sessions.remove(session) == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        JsonObject logout = new JsonObject();
        logout.add("logout", new JsonObject());
        return JsonApi.data(logout);
    }

    private JsonObject edit(JsonObject data) {
        JsonObject user = data.getAsJsonObject("user");
        String session = JsonApi.string(user, "token");
        Store.User found = mStore.userBySession(session);
        if (found == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        found.firstName = JsonApi.string(user, "firstName");
        found.lastName = JsonApi.string(user, "lastName");
        found.phone = JsonApi.string(user, "phone");
        if (user.has("personaId")) {
            found.peopleId = user.get("personaId").getAsLong();
        }
        return reply(found, session, false);
    }

    private Store.User byEmail(String email) {
        for (Store.User user : mStore.users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Store.User newUser(String email, String firstName, String lastName) {
        Store.User user = new Store.User();
        for (Store.User other : mStore.users) {
            user.id = Math.max(user.id, other.id);
        }
        user.id++;
        user.email = email;
        user.firstName = firstName;
        user.lastName = lastName;
        user.publicId = String.format("u-%04d", user.id);
        user.invitePromocode = firstName.toUpperCase().replaceAll("[^A-Z]", "") + user.id;
        mStore.users.add(user);
        return user;
    }

    private JsonObject signedIn(Store.User user, boolean newUser) {
        String session = UUID.randomUUID().toString();
        mStore.sessions.put(session, user.id);
        return reply(user, session, newUser);
    }

    /** {"data":{"user":BHUser}} */
    private JsonObject reply(Store.User user, String session, boolean newUser) {
        Store.PromocodeSettings promocodes = mStore.promocodeSettings;
        String currency = null;
        for (Store.Currency c : mStore.currencies) {
            if (c.id == promocodes.currencyId) {
                currency = c.symbol;
            }
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("invite_promocode_name", user.invitePromocode);
        settings.addProperty("invite_promocode_currency", currency);
        settings.addProperty("invite_promocode_value", promocodes.inviteValue);
        settings.addProperty("receive_promocode_currency", currency);
        settings.addProperty("receive_promocode_value", promocodes.receiveValue);
        JsonObject json = new JsonObject();
        json.addProperty("userId", String.valueOf(user.id));
        json.addProperty("session_id", session);
        json.addProperty("email", user.email);
        json.addProperty("firstname", user.firstName);
        json.addProperty("lastname", user.lastName);
        json.addProperty("phone", user.phone);
        json.addProperty("newUser", newUser);
        json.addProperty("personaId", user.peopleId);
        json.addProperty("savedMoney", user.moneySaved);
        json.addProperty("publicId", user.publicId);
        json.add("promocodes", VoucherPushApi.promocodes(mStore, user));
        json.add("promocode_settings", settings);
        JsonObject payload = new JsonObject();
        payload.add("user", json);
        return JsonApi.data(payload);
    }
}
