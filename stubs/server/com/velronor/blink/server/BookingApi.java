/*
 * Stand-in for the backend's booking calls (part of the backend stand-in):
 * client/getPreBookingDetailsV2, client/addBookingV2 (a room lock, then the booking paid by card
 * or through the payment SDK) and client/getPromocodesV2, over the Store's hotels, rooms,
 * vouchers and bookings. A paid booking is PROCESSING, then COMPLETED once processed; a refused
 * one is kept with its refusal.
 */
package com.velronor.blink.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

class BookingApi {
    static final int BANK_PAYMENT_ISSUE = 9001;
    static final int ROOM_NOT_AVAILABLE = 9008;
    static final int BOOKING_NOT_COMPLETED = 9009;
    static final int BOOKING_PRICE_CHANGED = 9020;
    static final int INVALID_CONSTRAINTS = 10014;
    static final int SESSION_EXPIRED = 80001;
    /** how long a paid booking stays PROCESSING */
    static final long PROCESSING_MS = 1000;

    private final Store mStore;
    /** rooms held for a payment, by booking hash */
    private final Map<String, Store.Booking> mLocks = new HashMap<>();
    /** the hash of the lock each device holds */
    private final Map<String, String> mDeviceLocks = new HashMap<>();

    BookingApi(Store store) {
        mStore = store;
    }

    void addRoutes(Map<String, JsonApi.Handler> routes) {
        routes.put("client/getPreBookingDetailsV2", this::preBookingDetails);
        routes.put("client/addBookingV2", this::addBooking);
        routes.put("client/getPromocodesV2", this::promocodes);
    }

    private JsonObject preBookingDetails(JsonObject data) {
        Store.Hotel hotel = mStore.hotel(data.get("hotelId").getAsLong());
        if (hotel == null) {
            return JsonApi.error(ROOM_NOT_AVAILABLE, "This hotel can't be booked.");
        }
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", mStore.mediaUrl("hotel", hotel.id, "thumbnail"));
        thumbnail.addProperty("url_retina", mStore.mediaUrl("hotel", hotel.id, "thumbnail"));
        JsonObject detail = new JsonObject();
        detail.addProperty("hotelId", hotel.id);
        detail.addProperty("name", hotel.name);
        detail.addProperty("address", hotel.address.street + ", " + hotel.address.number + ", " + hotel.address.city);
        detail.addProperty("phone_number", hotel.phone);
        detail.addProperty("starRating", hotel.stars);
        detail.addProperty("currencyunit", symbol(hotel.currencyId));
        detail.addProperty("latitude", hotel.latitude);
        detail.addProperty("longitude", hotel.longitude);
        detail.addProperty("extPaymentAllowed", hotel.extPaymentAllowed);
        detail.add("defaultThumbnail", thumbnail);
        JsonArray usable = new JsonArray();
        Store.User user = mStore.userBySession(JsonApi.string(data, "session_id"));
        if (user != null) {
            for (JsonElement promocode : vouchers(user, hotel)) {
                JsonObject p = promocode.getAsJsonObject();
                if (p.get("valid").getAsBoolean() && !p.get("used").getAsBoolean()) {
                    usable.add(p);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("hotel_detail", detail);
        reply.add("promocodes", usable);
        return JsonApi.data(reply);
    }

    /** the session user's vouchers, valid where the hotel's currency is theirs */
    private JsonObject promocodes(JsonObject data) {
        Store.User user = mStore.userBySession(JsonApi.string(data, "session_id"));
        if (user == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        JsonObject reply = new JsonObject();
        reply.add("promocodes", vouchers(user, mStore.hotel(data.get("hotelId").getAsLong())));
        return JsonApi.data(reply);
    }

    private JsonArray vouchers(Store.User user, Store.Hotel hotel) {
        JsonArray promocodes = VoucherPushApi.promocodes(mStore, user);
        for (JsonElement promocode : promocodes) {
            JsonObject p = promocode.getAsJsonObject();
            if (hotel == null || !symbol(hotel.currencyId).equals(JsonApi.string(p, "currency"))) {
                p.addProperty("valid", false);
            }
        }
        return promocodes;
    }

    /** with lockRoom: holds a room for the nights; with the lock's id and hash: the paid booking */
    private synchronized JsonObject addBooking(JsonObject data) {
        JsonObject request = data.getAsJsonObject("booking");
        Store.User user = mStore.userBySession(JsonApi.string(data, "session_id"));
        if (request.has("lockRoom")) {
            return lock(request, user, JsonApi.string(data, "deviceId"));
        }
        Store.Booking booking = mLocks.get(JsonApi.string(request, "booking_hash"));
        if (booking == null || booking.id != request.get("booking_id").getAsInt()) {
            return JsonApi.error(BOOKING_NOT_COMPLETED, "The room is no longer held for this booking.");
        }
        if (request.has("paymentInfo")) {
            JsonObject card = request.getAsJsonObject("paymentInfo");
            String number = JsonApi.string(card, "cardNumber");
            number = number == null ? "" : number.replaceAll("\\s", "");
            YearMonth expiry = YearMonth.from(Instant.ofEpochSecond(card.get("cardExpiry").getAsLong()).atZone(ZoneOffset.UTC));
            if (booking.amount > 0 && (!luhn(number) || expiry.isBefore(YearMonth.now(ZoneOffset.UTC)))) {
                return refuse(booking, "The bank refused the card.");
            }
            booking.payment = "card " + number.substring(Math.max(0, number.length() - 4));
        } else {
            booking.payment = JsonApi.string(request.getAsJsonObject("externalPaymentInfo"), "externalPaymentId");
            if (booking.amount > 0 && (booking.payment == null || booking.payment.isEmpty())) {
                return refuse(booking, "The payment was not made.");
            }
        }
        mLocks.remove(booking.hash);
        mDeviceLocks.values().remove(booking.hash);
        if (booking.promocodeId != 0) {
            voucher(mStore.user(booking.userId), booking.promocodeId).used = true;
        }
        booking.status = "PROCESSING";
        booking.created = System.currentTimeMillis();
        mStore.bookings.put(booking.hash, booking);
        CompletableFuture.runAsync(() -> booking.status = "COMPLETED", CompletableFuture.delayedExecutor(PROCESSING_MS, TimeUnit.MILLISECONDS));
        return reply(booking);
    }

    /** keeps the refused booking with its refusal, which booking.getBookingStatus answers */
    private JsonObject refuse(Store.Booking booking, String refusal) {
        booking.refusal = refusal;
        mStore.refused.put(booking.hash, booking);
        return JsonApi.error(BANK_PAYMENT_ISSUE, refusal);
    }

    private JsonObject lock(JsonObject request, Store.User user, String deviceId) {
        Store.Hotel hotel = mStore.hotel(request.get("hotelId").getAsLong());
        if (hotel == null) {
            return JsonApi.error(ROOM_NOT_AVAILABLE, "This hotel can't be booked.");
        }
        // a device holds one room at most: its earlier lock, left unpaid, is released
        Store.Booking earlier = mLocks.remove(mDeviceLocks.remove(String.valueOf(deviceId)));
        if (earlier != null) {
            takeRooms(earlier, -1);
        }
        Store.Booking booking = new Store.Booking();
        booking.hotelId = hotel.id;
        booking.fromDate = request.get("fromDay").getAsLong();
        booking.nights = request.get("noOfDays").getAsInt();
        booking.userId = user != null ? user.id : 0;
        booking.guestName = JsonApi.string(request, "guestName");
        booking.email = JsonApi.string(request, "email");
        booking.phone = JsonApi.string(request, "phone");
        long firstDay = Math.floorDiv(booking.fromDate, Store.DAY);
        double price = 0;
        for (long day = firstDay; day < firstDay + booking.nights; day++) {
            if (mStore.roomsLeft(hotel, day) <= 0) {
                return JsonApi.error(ROOM_NOT_AVAILABLE, "There is no room left at " + hotel.name + " for these nights.");
            }
            price += hotel.price(day);
        }
        if (request.has("promocodeId")) {
            Store.Voucher voucher = voucher(user, request.get("promocodeId").getAsLong());
            Store.Promocode promocode = voucher != null ? mStore.promocode(voucher.promocodeId) : null;
            if (promocode == null || voucher.used || promocode.expiry() * 1000L < System.currentTimeMillis()
                    || promocode.currencyId != hotel.currencyId || promocode.minimumAmount > price) {
                return JsonApi.error(INVALID_CONSTRAINTS, "This voucher can't be used for this booking.");
            }
            booking.promocodeId = promocode.id;
            price = Math.max(0, price - promocode.value);
        }
        booking.amount = Math.round(price * 100) / 100.0;
        if (Math.abs(request.get("amount").getAsDouble() - booking.amount) >= 0.01) {
            return JsonApi.error(BOOKING_PRICE_CHANGED, String.format(Locale.ROOT, "The price of this stay has changed to %.2f%s.", booking.amount, symbol(hotel.currencyId)));
        }
        takeRooms(booking, 1);
        booking.id = nextId();
        booking.hash = UUID.randomUUID().toString().replace("-", "");
        mLocks.put(booking.hash, booking);
        mDeviceLocks.put(String.valueOf(deviceId), booking.hash);
        return reply(booking);
    }

    private void takeRooms(Store.Booking booking, int rooms) {
        long firstDay = Math.floorDiv(booking.fromDate, Store.DAY);
        for (long day = firstDay; day < firstDay + booking.nights; day++) {
            mStore.roomsTaken.merge(booking.hotelId + "/" + day, rooms, Integer::sum);
        }
    }

    private int nextId() {
        int id = 0;
        for (Store.Booking booking : mStore.bookings.values()) {
            id = Math.max(id, booking.id);
        }
        for (Store.Booking booking : mLocks.values()) {
            id = Math.max(id, booking.id);
        }
        return id + 1;
    }

    /** the user's voucher of the promocode (the app's voucher fakeId) */
    private static Store.Voucher voucher(Store.User user, long promocodeId) {
        if (user != null && user.vouchers != null) {
            for (Store.Voucher voucher : user.vouchers) {
                if (voucher.promocodeId == promocodeId) {
                    return voucher;
                }
            }
        }
        return null;
    }

    private static JsonObject reply(Store.Booking booking) {
        JsonObject reservation = new JsonObject();
        reservation.addProperty("booking_id", booking.id);
        reservation.addProperty("booking_hash", booking.hash);
        JsonObject reply = new JsonObject();
        reply.add("booking", reservation);
        return JsonApi.data(reply);
    }

    private String symbol(short currencyId) {
        for (Store.Currency currency : mStore.currencies) {
            if (currency.id == currencyId) {
                return currency.symbol;
            }
        }
        return "";
    }

    /** the Luhn check digit test of a card number */
    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
