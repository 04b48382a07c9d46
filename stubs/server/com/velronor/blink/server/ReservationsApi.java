/*
 * Stand-in for the backend's reservation and page calls (part of the backend stand-in):
 * client/getBookings, hotel/getDetailsV2, hotel/getTac, device/getPage, booking_invoice/new and
 * booking_invoice/send, on the Store's bookings, hotels, pages and invoices.
 */
package com.velronor.blink.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ReservationsApi {
    static final int PAGE_SIZE = 10;
    static final int INVALID_CONSTRAINTS = 10014;
    static final int INVOICE_PENDING_BOOKING = 10030;
    static final int SESSION_EXPIRED = 80001;

    private final Store mStore;
    private final Gson mGson = new Gson();

    ReservationsApi(Store store) {
        mStore = store;
    }

    void addRoutes(Map<String, JsonApi.Handler> routes) {
        routes.put("client/getBookings", this::getBookings);
        routes.put("hotel/getDetailsV2", this::getDetails);
        routes.put("hotel/getTac", this::getTac);
        routes.put("device/getPage", this::getPage);
        routes.put("booking_invoice/new", this::newInvoice);
        routes.put("booking_invoice/send", this::sendInvoice);
    }

    private JsonObject getBookings(JsonObject data) {
        Store.User user = mStore.userBySession(JsonApi.string(data, "token"));
        if (user == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        List<Store.Booking> mine = new ArrayList<>();
        for (Store.Booking booking : mStore.bookings.values()) {
            if (booking.userId == user.id) {
                mine.add(booking);
            }
        }
        mine.sort(Comparator.comparingLong((Store.Booking b) -> b.created).thenComparingInt(b -> b.id).reversed());
        String lang = JsonApi.string(data, "lang");
        JsonArray bookings = new JsonArray();
        for (int i = data.get("offset").getAsInt(); i < mine.size() && bookings.size() < PAGE_SIZE; i++) {
            bookings.add(reservation(mine.get(i), lang));
        }
        JsonObject reply = new JsonObject();
        reply.add("bookings", bookings);
        return JsonApi.data(reply);
    }

    private JsonObject reservation(Store.Booking b, String lang) {
        Store.Hotel hotel = mStore.hotel(b.hotelId);
        long firstDay = Math.floorDiv(b.fromDate, Store.DAY);
        double blinkPrice = 0;
        for (long day = firstDay; day < firstDay + b.nights; day++) {
            blinkPrice += hotel.price(day);
        }
        JsonObject r = new JsonObject();
        r.addProperty("booking_id", b.id);
        r.addProperty("booking_number", String.format("B%06d", b.id));
        r.addProperty("booking_completed", "COMPLETED".equals(b.status));
        r.addProperty("booking_hash", b.hash);
        r.addProperty("checkIn_date", b.fromDate);
        r.addProperty("checkOut_date", b.fromDate + b.nights * Store.DAY);
        r.addProperty("guest_email", b.email);
        r.addProperty("guest_name", b.guestName);
        r.addProperty("hotel_hotelId", hotel.id);
        r.addProperty("hotel_name", hotel.name);
        r.addProperty("hotel_address", address(hotel));
        r.addProperty("hotel_phone_number", hotel.phone);
        r.addProperty("hotel_email", hotel.email);
        r.addProperty("hotel_latitude", hotel.latitude);
        r.addProperty("hotel_longitude", hotel.longitude);
        r.addProperty("hotel_starRating", hotel.stars);
        r.addProperty("hotel_button_image", mStore.mediaUrl("hotel", hotel.id, "thumbnail"));
        r.addProperty("hotel_first_gallery_image", mStore.mediaUrl("hotel", hotel.id, "gallery"));
        for (Store.Currency currency : mStore.currencies) {
            if (currency.id == hotel.currencyId) {
                r.addProperty("hotel_currency_unit", currency.symbol);
            }
        }
        for (Store.HotelType type : mStore.hotelTypes) {
            if (type.id == hotel.typeId) {
                r.addProperty("hotel_type", type.name.in(lang));
            }
        }
        r.addProperty("reference_price", hotel.referencePrice * b.nights);
        r.addProperty("blink_price", blinkPrice);
        r.addProperty("blink_origin", b.blinkOrigin);
        r.addProperty("reservation_city", areaName(hotel.subareaId, lang));
        if (b.promocodeId != 0) {
            Store.Promocode promocode = mStore.promocode(b.promocodeId);
            JsonObject conversion = new JsonObject();
            conversion.addProperty("amount", String.valueOf(promocode.value));
            JsonArray conversions = new JsonArray();
            conversions.add(conversion);
            JsonObject p = new JsonObject();
            p.addProperty("promocode_id", promocode.id);
            p.addProperty("name", promocode.name);
            p.addProperty("discount_type", "currency");
            p.addProperty("discount_value", String.valueOf(promocode.value));
            p.add("discount_conversions", conversions);
            r.add("promocode", p);
        }
        Store.Invoice invoice = invoiceOf(b.id);
        if (invoice != null) {
            r.add("invoice", invoice(invoice));
        }
        return r;
    }

    /** a hotel's information entries: the slogan, the features, then one entry per detail */
    private JsonObject getDetails(JsonObject data) {
        Store.Hotel hotel = mStore.hotel(data.getAsJsonObject("hotel_detail").get("hotelId").getAsLong());
        if (hotel == null) {
            return JsonApi.error(INVALID_CONSTRAINTS, "Unknown hotel.");
        }
        String lang = JsonApi.string(data, "lang");
        List<String> services = new ArrayList<>();
        for (Store.Named service : mStore.serviceTypes) {
            services.add(service.name.in(lang));
        }
        String type = "";
        for (Store.HotelType t : mStore.hotelTypes) {
            if (t.id == hotel.typeId) {
                type = t.name.in(lang);
            }
        }
        JsonArray info = new JsonArray();
        info.add(info("slogan", hotel.stars + "-star " + type + " hotel in " + areaName(hotel.subareaId, lang) + ", rated " + hotel.rating, null));
        info.add(info("Features", String.join(", ", services), null));
        info.add(info("Address", address(hotel), mStore.mediaUrl("icon", hotel.id, "address")));
        info.add(info("Phone", hotel.phone, mStore.mediaUrl("icon", hotel.id, "phone")));
        info.add(info("E-mail", hotel.email, null));
        JsonObject detail = new JsonObject();
        detail.addProperty("hotelId", hotel.id);
        detail.addProperty("name", hotel.name);
        detail.add("info", info);
        JsonObject reply = new JsonObject();
        reply.add("hotel_detail", detail);
        return reply;
    }

    private JsonObject getTac(JsonObject data) {
        Store.Hotel hotel = mStore.hotel(data.get("hotelId").getAsLong());
        if (hotel == null) {
            return JsonApi.error(INVALID_CONSTRAINTS, "Unknown hotel.");
        }
        Store.Page page = new Store.Page();
        page.title = hotel.name;
        page.sections = mStore.pages.get("hotel_tac").sections;
        return pages(page);
    }

    private JsonObject getPage(JsonObject data) {
        Store.Page page = mStore.pages.get(JsonApi.string(data, "pageName"));
        if (page == null) {
            return JsonApi.error(INVALID_CONSTRAINTS, "Unknown page.");
        }
        return pages(page);
    }

    private JsonObject pages(Store.Page page) {
        JsonArray list = new JsonArray();
        list.add(mGson.toJsonTree(page));
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }

    /** stores an invoice for a confirmed booking of the session user and mails it */
    private synchronized JsonObject newInvoice(JsonObject data) {
        Store.User user = mStore.userBySession(JsonApi.string(data, "session_id"));
        if (user == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        JsonObject form = data.getAsJsonObject("booking_invoice_data");
        int bookingId = form.get("booking_id").getAsInt();
        Store.Booking booking = null;
        for (Store.Booking b : mStore.bookings.values()) {
            if (b.id == bookingId && b.userId == user.id) {
                booking = b;
            }
        }
        if (booking == null) {
            return JsonApi.error(INVALID_CONSTRAINTS, "Unknown booking.");
        }
        if (!"COMPLETED".equals(booking.status)) {
            return JsonApi.error(INVOICE_PENDING_BOOKING, "The booking is not confirmed yet.");
        }
        Store.Invoice invoice = new Store.Invoice();
        invoice.id = mStore.invoices.size() + 1;
        invoice.bookingId = bookingId;
        invoice.comercialName = JsonApi.string(form, "comercial_name");
        invoice.vatNumber = JsonApi.string(form, "vat_number");
        invoice.address = JsonApi.string(form, "address");
        invoice.city = JsonApi.string(form, "city");
        invoice.postalCode = JsonApi.string(form, "postal_code");
        invoice.country = JsonApi.string(form, "country");
        invoice.email = JsonApi.string(form, "email");
        mStore.invoices.put(invoice.id, invoice);
        return mailed(invoice);
    }

    private JsonObject sendInvoice(JsonObject data) {
        Store.User user = mStore.userBySession(JsonApi.string(data, "session_id"));
        if (user == null) {
            return JsonApi.error(SESSION_EXPIRED, "Your session has expired.");
        }
        Store.Invoice invoice = mStore.invoices.get(data.get("booking_invoice_id").getAsInt());
        Store.Booking booking = null;
        for (Store.Booking b : mStore.bookings.values()) {
            if (invoice != null && b.id == invoice.bookingId && b.userId == user.id) {
                booking = b;
            }
        }
        if (booking == null) {
            return JsonApi.error(INVALID_CONSTRAINTS, "Unknown invoice.");
        }
        return mailed(invoice);
    }

    private JsonObject mailed(Store.Invoice invoice) {
        mStore.mails.add(invoice.email + ": invoice " + invoice.id + " for booking " + String.format("B%06d", invoice.bookingId));
        JsonObject reply = new JsonObject();
        reply.add("booking_invoice", invoice(invoice));
        return JsonApi.data(reply);
    }

    private Store.Invoice invoiceOf(int bookingId) {
        Store.Invoice latest = null;
        for (Store.Invoice invoice : mStore.invoices.values()) {
            if (invoice.bookingId == bookingId && (latest == null || invoice.id > latest.id)) {
                latest = invoice;
            }
        }
        return latest;
    }

    private static JsonObject invoice(Store.Invoice invoice) {
        JsonObject i = new JsonObject();
        i.addProperty("booking_invoice_id", invoice.id);
        i.addProperty("comercial_name", invoice.comercialName);
        i.addProperty("vat_number", invoice.vatNumber);
        i.addProperty("address", invoice.address);
        i.addProperty("city", invoice.city);
        i.addProperty("postal_code", invoice.postalCode);
        i.addProperty("country", invoice.country);
        i.addProperty("email", invoice.email);
        return i;
    }

    private static JsonObject info(String field, String value, String icon) {
        JsonObject i = new JsonObject();
        i.addProperty("field", field);
        i.addProperty("value", value);
        i.addProperty("icon", icon);
        return i;
    }

    private static String address(Store.Hotel hotel) {
        Store.Address a = hotel.address;
        return a.street + " " + a.number + ", " + a.postalCode + " " + a.city;
    }

    private String areaName(long subareaId, String lang) {
        for (Store.Country country : mStore.countries) {
            for (Store.Category category : country.categories) {
                for (Store.Area area : category.areas) {
                    for (Store.Named subarea : area.subareas) {
                        if (subarea.id == subareaId) {
                            return area.name.in(lang);
                        }
                    }
                }
            }
        }
        return null;
    }
}
