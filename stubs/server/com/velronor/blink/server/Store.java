/*
 * Stand-in for the backend's data (part of the backend stand-in): the catalogue seeded from
 * seed.json beside this file (read from the project dir, the working dir of Maven and the
 * launcher) and the state the calls build up in memory (sessions, bookings, rooms taken).
 */
package com.velronor.blink.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {
    public static final String SEED_FILE = "stubs/server/com/velronor/blink/server/seed.json";
    public static final long DAY = 86400L;
    private static final Pattern MEDIA = Pattern.compile("/media/(\\w+)/(\\d+)/(\\w+)\\.png");

    /** a text per language code */
    public static class Text extends java.util.HashMap<String, String> {
        public String in(String lang) {
            return containsKey(lang) ? get(lang) : get("en");
        }
    }

    public static class Currency {
        public short id;
        public String symbol;
        public String code;
    }

    public static class Named {
        public long id;
        public Text name;
    }

    public static class HotelType extends Named {
        public short[] color;
    }

    public static class People {
        public long id;
        public Text title;
    }

    public static class Settings {
        public boolean anonymousBooking;
        public boolean debugMode;
        /** the newest app version: device.init tells older apps an update is available */
        public String latestVersion;
        public long translationFileVersion;
        public short supportedSizes;
        public boolean redeemPromocodeAvailable;
    }

    public static class PromocodeSettings {
        public short currencyId;
        public double inviteValue;
        public double receiveValue;
    }

    public static class Country extends Named {
        public String isoCode;
        public List<Category> categories;
    }

    public static class Category {
        public long typeId;
        public List<Area> areas;
    }

    public static class Area extends Named {
        public double latitude;
        public double longitude;
        public List<Named> subareas;
    }

    public static class Address {
        public String street;
        public String number;
        public String city;
        public String postalCode;
    }

    public static class Hotel {
        public long id;
        public long subareaId;
        public long typeId;
        public String name;
        public int stars;
        public String rating;
        public Address address;
        public String phone;
        public String email;
        public double latitude;
        public double longitude;
        public short currencyId;
        public double referencePrice;
        /** blink price a night, Monday to Sunday */
        public double[] prices;
        public int rooms;
        /** days from the seed's load day on which the hotel is full */
        public int[] fullNights;
        /** 1: paid through the payment SDK, else by card */
        public int extPaymentAllowed;

        public double price(long epochDay) {
            return prices[LocalDate.ofEpochDay(epochDay).getDayOfWeek().getValue() - 1];
        }
    }

    public static class User {
        public long id;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String phone;
        public double moneySaved;
        public String publicId;
        public long peopleId;
        public String invitePromocode;
        /** the promocodes given to the user, in the order given */
        public List<Voucher> vouchers;
    }

    public static class Promocode {
        public long id;
        public String name;
        public String description;
        public short currencyId;
        public double value;
        public double minimumAmount;
        /** days from today to the end of its validity (negative: expired) */
        public int expiresInDays;

        /** the last second of its validity, epoch seconds */
        public long expiry() {
            return (today() + expiresInDays + 1) * DAY - 1;
        }
    }

    /** a promocode given to a user */
    public static class Voucher {
        public long useId;
        public long promocodeId;
        public boolean used;
    }

    public static class Booking {
        public String hash;
        public int id;
        public long userId;
        public long hotelId;
        /** check-in, epoch seconds (the app's fromDay) */
        public long fromDate;
        public int nights;
        /** a BookingStatus name: PROCESSING, COMPLETED or PENDING */
        public String status = "PROCESSING";
        public String guestName;
        public String email;
        public String phone;
        /** the price paid, the voucher's value off */
        public double amount;
        /** the voucher's promocode id, 0 for none */
        public long promocodeId;
        /** "card" and its last four digits, or the payment SDK's transaction id */
        public String payment;
        /** when it was made, epoch ms (client/getBookings lists the newest first) */
        public long created = System.currentTimeMillis();
        /** made through the app; false: through an aggregator */
        public boolean blinkOrigin = true;
        /** why its payment was refused, for booking.getBookingStatus */
        public String refusal;
    }

    public static class Invoice {
        public int id;
        public int bookingId;
        public String comercialName;
        public String vatNumber;
        public String address;
        public String city;
        public String postalCode;
        public String country;
        public String email;
    }

    public static class Page {
        public String title;
        public List<Section> sections;
    }

    public static class Section {
        public String title;
        public String content;
    }

    public List<Currency> currencies;
    public List<Named> categoryTypes;
    public List<HotelType> hotelTypes;
    public List<People> people;
    public List<Named> serviceTypes;
    public Map<String, String> phones;
    public Settings settings;
    public short maxNights;
    public PromocodeSettings promocodeSettings;
    public List<Country> countries;
    public List<Hotel> hotels;
    public List<User> users;
    public List<Promocode> promocodes;
    public Map<String, Page> pages;
    /** the bookings made before the stand-in started */
    public List<Booking> reservations;

    /** session id (the app's otID) to user id */
    public final transient Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** by booking hash */
    public final transient Map<String, Booking> bookings = new ConcurrentHashMap<>();
    /** bookings whose payment was refused, by booking hash */
    public final transient Map<String, Booking> refused = new ConcurrentHashMap<>();
    /** rooms taken, by hotel id + "/" + epoch day */
    public final transient Map<String, Integer> roomsTaken = new ConcurrentHashMap<>();
    /** push id (device/alive) by device id */
    public final transient Map<String, String> pushIds = java.util.Collections.synchronizedMap(new java.util.HashMap<>());
    /** by invoice id */
    public final transient Map<Integer, Invoice> invoices = new ConcurrentHashMap<>();
    /** mails the server sent, as "to: subject" */
    public final transient List<String> mails = new java.util.concurrent.CopyOnWriteArrayList<>();
    private transient String mHostAddress;

    public static Store load() throws IOException {
        Store store;
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED_FILE), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        for (Booking booking : store.reservations) {
            store.bookings.put(booking.hash, booking);
        }
        long today = today();
        for (Hotel hotel : store.hotels) {
            for (int night : hotel.fullNights) {
                store.roomsTaken.put(hotel.id + "/" + (today + night), hotel.rooms);
            }
        }
        return store;
    }

    /** the current day, counted in days since the epoch (UTC) */
    public static long today() {
        return Math.floorDiv(System.currentTimeMillis() / 1000L, DAY);
    }

    public void setHostAddress(String hostAddress) {
        mHostAddress = hostAddress;
    }

    /** where serveFile answers a placeholder image of the given kind, owner id and type */
    public String mediaUrl(String kind, long id, String type) {
        return "http://" + mHostAddress + "/media/" + kind + "/" + id + "/" + type + ".png";
    }

    public Area area(long id) {
        for (Country country : countries) {
            for (Category category : country.categories) {
                for (Area area : category.areas) {
                    if (area.id == id) {
                        return area;
                    }
                }
            }
        }
        return null;
    }

    public Hotel hotel(long id) {
        for (Hotel hotel : hotels) {
            if (hotel.id == id) {
                return hotel;
            }
        }
        return null;
    }

    public Promocode promocode(long id) {
        for (Promocode promocode : promocodes) {
            if (promocode.id == id) {
                return promocode;
            }
        }
        return null;
    }

    public User user(long id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** the user signed in with this session id, or null */
    public User userBySession(String sessionId) {
        Long userId = sessionId != null ? sessions.get(sessionId) : null;
        return userId != null ? user(userId) : null;
    }

    public int roomsLeft(Hotel hotel, long epochDay) {
        return hotel.rooms - roomsTaken.getOrDefault(hotel.id + "/" + epochDay, 0);
    }

    /** a solid square PNG for /media/{kind}/{id}/{type}.png; "pressed" is darker than "normal" */
    public BlinkServer.Reply serveFile(String path) {
        Matcher m = MEDIA.matcher(path);
        if (!m.matches()) {
            return null;
        }
        int rgb = ((m.group(1) + m.group(2)).hashCode() * 0x9E3779B1) & 0xFFFFFF;
        if (m.group(3).equals("pressed")) {
            rgb = (rgb >> 1) & 0x7F7F7F;
        }
        return new BlinkServer.Reply(200, "image/png", png(64, rgb));
    }

    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + 3 * size];
                for (int x = 0; x < size; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < size; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
