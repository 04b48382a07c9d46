/*
 * Models a hotel with descriptive data, location, pictures, a list of deals, price fields and
 * booking flags, plus nested holders of status, type, external payment and start-tomorrow
 * constants. Several fields have two getter/setter pairs with different spellings that read and
 * write the same field, so a change through one is seen through the other. The default, booking
 * and per-index picture URL getters dereference stored BHPicture objects and return their
 * url_retina value. getTrackParams exposes the id and name as a string map for tracking.
 */
package com.velronor.blink.core.model;

import com.velronor.blink.core.model.io.BHTrackable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BHHotel implements Serializable, BHTrackable {

    public interface BHHotelExternalPayment {
        public static final int CREDIT_CARD = 0;
        public static final int ZOOZ = 1;
    }

    /**
     * Hotel type.
     */
    public static class HotelType {
        /**
         * Type names as display strings; type is a free String and setType stores any value
         * without checking it against these.
         */
        public static final String DESIGN = "Design";
        public static final String BASIC = "Basic";
        public static final String COMFORT = "Comfort";
        public static final String CLASSIC = "Classic";
        public static final String EXECUTIVE = "Executive";
        public static final String MODERN = "Modern";
        public static final String LUXURY = "Luxury";
    }

    /**
     * Integer status codes; the status field is a plain int and setStatus stores any value without
     * checking it against them.
     */
    public static class HotelStatus {
        public static final int AVAILABLE = 0;
        public static final int SOLD_OUT = 1;
        public static final int EMPTY = 2;
    }

    /**
     * Codes 1 and 0 for whether starting tomorrow is allowed; setStartTomorrowAllowed stores any
     * int without checking it.
     */
    public static class HotelStartTomorrow {
        public static final int ALLOWED = 1;
        public static final int NOT_ALLOWED = 0;
    }

    private static final long serialVersionUID = 4947530515770939427L;
    private String name;
    private int starRating;
    private List<BHHotelInfo> info;
    /**
     * Read and written by both getCurrencyUnit/setCurrencyUnit and
     * getCurrencyunit/setCurrencyunit.
     */
    private String currencyunit;
    private String address;
    /**
     * Read and written by both getPhoneNumber/setPhoneNumber and getPhone_number/setPhone_number.
     */
    private String phone_number;
    /**
     * Deal list shared by getDeals/setDeals and getPrices/setPrices; it may be null, which
     * getTopDeal tolerates.
     */
    private List<BHDeal> prices;
    private BHPicture defaultThumbnail;
    /**
     * Set by both setDefaultPictureURL and setDefaultPicture.
     */
    private BHPicture defaultPicture;
    private BHPicture defaultBookingPicture;
    private List<BHPicture> pictures;
    private double latitude;
    private double longitude;
    /**
     * Stored as a double; getFacebookPostId and getFacebookpostid both return it.
     */
    private double facebookpostid;
    private int allow_booking;
    private int availableRooms;
    private int extPaymentAllowed;
    private String type;

    private int advanceNoOfDaysBooking;
    private int city;
    private double discount;
    /**
     * Read and written by both getId/setId and getHotelId/setHotelId.
     */
    private int hotelId;
    private int status;
    private int startTomorrowAllowed;
    /**
     * Hotel-level price fields stored independently of the deal list; nothing here keeps them
     * equal to the values in getTopDeal().
     */
    private double actualCost;
    private double standard_price;
    private double discounted_price;
    private double distance;

    public int getStartTomorrowAllowed() {
        return startTomorrowAllowed;
    }

    public void setStartTomorrowAllowed(int startTomorrowAllowed) {
        this.startTomorrowAllowed = startTomorrowAllowed;
    }

    public int getExtPaymentAllowed() {
        return extPaymentAllowed;
    }

    public void setExtPaymentAllowed(int extPaymentAllowed) {
        this.extPaymentAllowed = extPaymentAllowed;
    }

    public int getAvailableRooms() {
        return availableRooms;
    }

    public void setAvailableRooms(int availableRooms) {
        this.availableRooms = availableRooms;
    }

    public int getAllow_booking() {
        return allow_booking;
    }

    public void setAllow_booking(int allow_booking) {
        this.allow_booking = allow_booking;
    }

    public double getFacebookPostId() {
        return facebookpostid;
    }

    public void setFacebookPostId(double facebookPostId) {
        this.facebookpostid = facebookPostId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStarRating() {
        return starRating;
    }

    public void setStarRating(int starRating) {
        this.starRating = starRating;
    }

    public List<BHHotelInfo> getInfo() {
        return info;
    }

    public void setInfo(List<BHHotelInfo> info) {
        this.info = info;
    }

    public String getCurrencyUnit() {
        return currencyunit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyunit = currencyUnit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public List<BHDeal> getDeals() {
        return prices;
    }

    public void setDeals(List<BHDeal> prices) {
        this.prices = prices;
    }

    /**
     * Returns the first deal, or a new BHDeal with all fields zero when prices is null or empty;
     * the catch covers both the null dereference and the out-of-range index.
     */
    public BHDeal getTopDeal(){
        BHDeal deal;
        try {
            deal = prices.get(0);
        } catch (Exception e) {
            deal = new BHDeal();
        }
        return deal;
    }

    /**
     * Same list as getPictures and setPictures; the per-index URL getters read from it.
     */
    public List<BHPicture> getPictureURLs() {
        return pictures;
    }

    public void setPictureURLs(List<BHPicture> pictures) {
        this.pictures = pictures;
    }

    public void setDefaultThumbnailURL(BHPicture defaultThumbnail) {
        this.defaultThumbnail = defaultThumbnail;
    }

    /**
     * Requires defaultThumbnail to be set, otherwise a NullPointerException is thrown; returns the
     * retina URL, not the plain one.
     */
    public String getDefaultThumbnailURL() {
        return defaultThumbnail.getUrl_retina();
    }

    /**
     * Float overloads store the value directly, without the range check that the double overloads
     * apply.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Out-of-range input is replaced by 0 rather than rejected; the bounds are exclusive, so 90.0
     * and -90.0 both become 0 while 45.5 is kept.
     */
    public void setLatitude(double latitude) {
        // The latitude must be between -90 and 90
        if ((latitude > -90) && (latitude < 90)) {
            this.latitude = latitude;
        } else this.latitude = 0;
    }

    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Same rule as latitude with exclusive bounds: 179.9 is kept and 180.0 becomes 0.
     */
    public void setLongitude(double longitude) {
        // The longitude must be between -180 and 180
        if ((longitude > -180) && (longitude < 180)) {
            this.longitude = longitude;
        } else {
            this.longitude = 0;
        }
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setDefaultBookingPictureURL(BHPicture defaultBookingPicture) {
        this.defaultBookingPicture = defaultBookingPicture;
    }

    /**
     * Requires defaultBookingPicture to be set, otherwise a NullPointerException is thrown.
     */
    public String getDefaultBookingPictureURL() {
        return this.defaultBookingPicture.getUrl_retina();
    }

    public void setDefaultPictureURL(BHPicture defaultPictureURL) {
        this.defaultPicture = defaultPictureURL;
    }

    /**
     * Requires defaultPicture to be set, otherwise a NullPointerException is thrown.
     */
    public String getDefaultPictureURL() {
        return this.defaultPicture.getUrl_retina();
    }

    public int getId() {
        return this.hotelId;
    }

    public void setId(int id) {
        this.hotelId = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getFacebookpostid() {
        return facebookpostid;
    }

    public void setFacebookpostid(double facebookpostid) {
        this.facebookpostid = facebookpostid;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public BHPicture getDefaultPicture() {
        return defaultPicture;
    }

    public void setDefaultPicture(BHPicture defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public BHPicture getDefaultBookingPicture() {
        return defaultBookingPicture;
    }

    public void setDefaultBookingPicture(BHPicture defaultBookingPicture) {
        this.defaultBookingPicture = defaultBookingPicture;
    }

    public List<BHPicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<BHPicture> pictures) {
        this.pictures = pictures;
    }

    public double getActualCost() {
        return actualCost;
    }

    public void setActualCost(double actualCost) {
        this.actualCost = actualCost;
    }

    public int getAdvanceNoOfDaysBooking() {
        return advanceNoOfDaysBooking;
    }

    public void setAdvanceNoOfDaysBooking(int advanceNoOfDaysBooking) {
        this.advanceNoOfDaysBooking = advanceNoOfDaysBooking;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCurrencyunit() {
        return currencyunit;
    }

    public void setCurrencyunit(String currencyunit) {
        this.currencyunit = currencyunit;
    }

    public BHPicture getDefaultThumbnail() {
        return defaultThumbnail;
    }

    public void setDefaultThumbnail(BHPicture defaultThumbnail) {
        this.defaultThumbnail = defaultThumbnail;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscounted_price() {
        return discounted_price;
    }

    public void setDiscounted_price(double discounted_price) {
        this.discounted_price = discounted_price;
    }

    public int getHotelId() {
        return hotelId;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public List<BHDeal> getPrices() {
        return prices;
    }

    public void setPrices(List<BHDeal> prices) {
        this.prices = prices;
    }

    public double getStandard_price() {
        return standard_price;
    }

    public void setStandard_price(double standard_price) {
        this.standard_price = standard_price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Looks up pictures by position and returns that entry's retina URL; throws
     * IndexOutOfBoundsException for an index outside 0..size-1 and NullPointerException when
     * pictures is null. The medium and large variants below do the same lookup and return the same
     * URL.
     */
    public String getThumbNailURLAtIndex(int index) {
        BHPicture currentPictureURL = this.getPictureURLs().get(index);
        return currentPictureURL.getUrl_retina();
    }

    public String getMediumURLAtIndex(int index) {
        BHPicture currentPictureURL = this.getPictureURLs().get(index);
        return currentPictureURL.getUrl_retina();
    }

    public String getLargeURLAtIndex(int index) {
        BHPicture currentPictureURL = this.getPictureURLs().get(index);
        return currentPictureURL.getUrl_retina();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Builds a fresh map on each call, with hotel_id as the decimal string of hotelId and
     * hotel_name as name, which is put even when null.
     */
    @Override
    public Map<String, String> getTrackParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hotel_id", String.valueOf(hotelId));
        params.put("hotel_name", name);
        return params;
    }
}
