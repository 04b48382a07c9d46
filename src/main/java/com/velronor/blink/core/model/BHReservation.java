/*
 * Holds one booking as a flat bean that Gson fills from a JSON reservation record, and that Java
 * serialization can carry whole. Each @SerializedName annotation binds a JSON key to a field whose
 * Java name often differs from it. The bean holds booking identifiers and status, the stay dates,
 * guest contact details, hotel details and two prices, plus a nested promocode and invoice. No
 * method computes anything: every getter returns the stored value and every setter overwrites it.
 * Serializing an instance whose promocode or invoice is set also needs those nested types to be
 * Serializable.
 */
package com.velronor.blink.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BHReservation implements Serializable {

	/**
	 * Fixed stream version; changing it makes previously serialized reservations fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -492526932482457424L;

	/**
	 * Primitive, so a response without booking_id leaves 0 rather than null.
	 */
	@SerializedName("booking_id")
	private int bookingId;
	
	@SerializedName("booking_number")
	private String bookingNumber;
	
	/**
	 * The JSON key is booking_completed although the field and its accessor speak of confirmation;
	 * a missing key leaves false.
	 */
	@SerializedName("booking_completed")
	private boolean bookingConfirmed;
    
	/**
	 * Kept as the raw long from the JSON, with no date conversion anywhere in this class; a
	 * missing key leaves 0.
	 */
	@SerializedName("checkIn_date")
	private long checkIn;

	@SerializedName("checkOut_date")
	private long checkOut;
	
	@SerializedName("guest_email")
	private String guestEmail;
	
	@SerializedName("guest_name")
	private String guestName;
	
	@SerializedName("hotel_address")
	private String hotelAddress;
	
	/**
	 * The hotel_button_image key fills the small image, and hotel_first_gallery_image further down
	 * fills the big one.
	 */
	@SerializedName("hotel_button_image")
	private String hotelImageSmall;
    
    @SerializedName("hotel_currency_unit")
    private String hotelCurrencyUnit;
    
    @SerializedName("hotel_email")
	private String hotelEmail;
    
    @SerializedName("hotel_first_gallery_image")
	private String hotelImageBig;
	
	@SerializedName("hotel_hotelId")
	private int hotelId;
	
	/**
	 * Stored as float, so coordinates keep only about seven significant digits.
	 */
	@SerializedName("hotel_latitude")
	private float hotelLatitude;
	
	@SerializedName("hotel_longitude")
	private float hotelLongitude;
	
	@SerializedName("hotel_name")
	private String hotelName;
	
	@SerializedName("hotel_phone_number")
	private String hotelPhoneNumber;
	
	@SerializedName("hotel_type")
	private String hotelType;
	
	@SerializedName("hotel_starRating")
	private int hotelStarRating;
	
	/**
	 * Both prices are raw floats with no currency attached; the unit is carried separately in
	 * hotelCurrencyUnit, and nothing here compares the two prices.
	 */
	@SerializedName("reference_price")
	private float hotelPriceReference;
	
	@SerializedName("blink_price")
	private float hotelPriceBlink;

	@SerializedName("blink_origin")
	private boolean blinkOrigin;
	
	/**
	 * With no annotation, Gson's default naming reads this from a JSON key spelled exactly like
	 * the field, promocode.
	 */
	private BHPromocode promocode;

	/**
	 * The JSON key reservation_city fills the city name.
	 */
	@SerializedName("reservation_city")
	private String cityName;
	
	/**
	 * Like promocode, matched by the field name itself and left null when the key is absent.
	 */
	private BHInvoice invoice;

	/**
	 * Also unannotated, so it maps to the key startTomorrow and defaults to false.
	 */
	private boolean startTomorrow;

    @SerializedName("booking_hash")
    private String bookingHash;

	public int getBookingId() {
		return bookingId;
	}

	public void setBookingId(int bookingId) {
		this.bookingId = bookingId;
	}

	public String getBookingNumber() {
		return bookingNumber;
	}

	public void setBookingNumber(String bookingNumber) {
		this.bookingNumber = bookingNumber;
	}

	/**
	 * Returns the value parsed from booking_completed.
	 */
	public boolean isBookingConfirmed() {
		return bookingConfirmed;
	}

	public void setBookingConfirmed(boolean bookingConfirmed) {
		this.bookingConfirmed = bookingConfirmed;
	}

	public long getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(long checkIn) {
		this.checkIn = checkIn;
	}

	public long getCheckOut() {
		return checkOut;
	}
	
	public void setCheckOut(long checkOut) {
		this.checkOut = checkOut;
	}

	public String getGuestEmail() {
		return guestEmail;
	}

	public void setGuestEmail(String guestEmail) {
		this.guestEmail = guestEmail;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}
	
	public String getHotelImageSmall() {
		return hotelImageSmall;
	}
	
	public void setHotelImageSmall(String hotelImageSmall) {
		this.hotelImageSmall = hotelImageSmall;
	}
	
	public String getHotelCurrencyUnit() {
		return hotelCurrencyUnit;
	}
	
	public void setHotelCurrencyUnit(String hotelCurrencyUnit) {
		this.hotelCurrencyUnit = hotelCurrencyUnit;
	}
	
	public String getHotelEmail() {
		return hotelEmail;
	}
	
	public void setHotelEmail(String hotelEmail) {
		this.hotelEmail = hotelEmail;
	}
	
	public String getHotelImageBig() {
		return hotelImageBig;
	}
	
	public void setHotelImageBig(String hotelImageBig) {
		this.hotelImageBig = hotelImageBig;
	}

	public int getHotelId() {
		return hotelId;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

	public float getHotelLatitude() {
		return hotelLatitude;
	}

	public void setHotelLatitude(float hotelLatitude) {
		this.hotelLatitude = hotelLatitude;
	}

	public float getHotelLongitude() {
		return hotelLongitude;
	}

	public void setHotelLongitude(float hotelLongitude) {
		this.hotelLongitude = hotelLongitude;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelPhoneNumber() {
		return hotelPhoneNumber;
	}

	public void setHotelPhoneNumber(String hotelPhoneNumber) {
		this.hotelPhoneNumber = hotelPhoneNumber;
	}
	
	public String getHotelType() {
		return hotelType;
	}
	
	public void setHotelType(String hotelType) {
		this.hotelType = hotelType;
	}
	
	public int getHotelStarRating() {
		return hotelStarRating;
	}
	
	public void setHotelStarRating(int hotelStarRating) {
		this.hotelStarRating = hotelStarRating;
	}
	
	public float getHotelPriceReference() {
		return hotelPriceReference;
	}
	
	public void setHotelPriceReference(float hotePriceReference) {
		this.hotelPriceReference = hotePriceReference;
	}
	
	public float getHotelPriceBlink() {
		return hotelPriceBlink;
	}
	
	public void setHotelPriceBlink(float hotePriceBlink) {
		this.hotelPriceBlink = hotePriceBlink;
	}

	public boolean isBlinkOrigin() {
		return blinkOrigin;
	}

	public void setBlinkOrigin(boolean blinkOrigin) {
		this.blinkOrigin = blinkOrigin;
	}

	public BHPromocode getPromocode() {
		return promocode;
	}

	public void setPromocode(BHPromocode promocode) {
		this.promocode = promocode;
	}
	
	public String getCityName() {
		return cityName;
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public BHInvoice getInvoice() {
		return invoice;
	}

	public void setInvoice(BHInvoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * A stored flag set by JSON or the setter, not derived from checkIn.
	 */
	public boolean isStartTomorrow() {
		return startTomorrow;
	}

	public void setStartTomorrow(boolean startTomorrow) {
		this.startTomorrow = startTomorrow;
	}

    public String getBookingHash() {
        return bookingHash;
    }

    public void setBookingHash(String bookingHash) {
        this.bookingHash = bookingHash;
    }

}
