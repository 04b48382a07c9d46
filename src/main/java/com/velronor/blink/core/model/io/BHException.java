/*
 * Checked exception that carries a numeric error code and its own message, and can also be filled
 * by Gson straight from an error body with errorCode and errorMessage keys. Each constructor
 * forwards the detail text and cause to Exception and copies whichever of code and message it
 * receives into the fields. Callers read the code through getExceptionType and compare it with the
 * int constants in ExceptionType.
 */
package com.velronor.blink.core.model.io;

import com.google.gson.annotations.SerializedName;

public class BHException extends Exception {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("errorCode")
	private int code;
	
	/**
	 * Separate from Throwable's own detail message, and the only thing getMessage returns.
	 */
	@SerializedName("errorMessage")
	private String message;

	public BHException() {
		super();
	}

	/**
	 * Only the code is set, so getMessage returns null.
	 */
	public BHException(int code) {
		super();
		this.code = code;
	}

	public BHException(String detailMessage) {
		super(detailMessage);
		this.message = detailMessage;
	}

	/**
	 * Code stays 0, which equals SYSTEM_ERROR, and message stays null even though the cause is
	 * kept.
	 */
	public BHException(Throwable throwable) {
		super(throwable);
	}
	
	public BHException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
		this.message = detailMessage;
	}

	/**
	 * Message stays null here too, so getMessage gives null while getCause still returns the
	 * throwable.
	 */
	public BHException(int code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public BHException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.message = detailMessage;
	}
	
	public BHException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
		this.message = detailMessage;
	}
	
	/**
	 * Returns 0 whenever no constructor or JSON errorCode set the code, which matches
	 * SYSTEM_ERROR.
	 */
	public int getExceptionType() {
		return this.code;
	}
	
	/**
	 * Overrides Throwable so the text always comes from the message field; a Gson-built instance
	 * shows errorMessage here.
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Plain int constants rather than an enum, so any code the server sends can still be stored
	 * and is matched by equality.
	 */
	public static class ExceptionType {
		
		public static final int SYSTEM_ERROR 						= 0;
		public static final int NO_CONNECTION 						= 1;
		public static final int CONNECTION_TIMEOUT					= 2;
		public static final int HTTP_CONNECTION_ERROR 				= 3;
		public static final int PARSER_ERROR 						= 4;
		
		//Session
		public static final int SESSION_EXPIRED 					= 80001;
		
		//Search
		public static final int NO_DEALS							= 201;

		//Booking
		public static final int ROOM_BEING_HELD 					= 10003;
		public static final int ROOM_NOT_AVAILABLE					= 9008;
		public static final int BOOKING_NOT_COMPLETED				= 9009;
		public static final int BOOKING_PRICE_CHANGED				= 9020;
		public static final int DEAL_NOT_GIVEN						= 90778;
		public static final int BANK_PAYMENT_ISSUE					= 9001;

		//Promocode
		public static final int PROMOCODE_EXPIRED 					= 10004;
		public static final int PROMOCODE_INVALID_CONSTRAINTS		= 10014;
		public static final int PROMOCODE_NOT_EXIST 				= 10001;
		public static final int PROMOCODE_INVITE_ALREADY_BURNT		= 10021;
		public static final int PROMOCODE_ALREADY_BURNT				= 10022;
		public static final int PROMOCODE_FROM_CAMPAIGN_BURNT		= 10023;
		public static final int PROMOCODE_OWN_INVITE				= 10024;
		public static final int PROMOCODE_MAX_USES_REACHED			= 10020;

		//Login and Sign up
		public static final int EMAIL_ALREADY_EXISTS 				= 1000;
		public static final int EMAIL_INVALID						= 20001;
		public static final int WRONG_FACEBOOK_CREDENTIAS 			= 2000;
		public static final int WRONG_USER_CREDENTIALS 				= 957;

		public static final int UTIL_1 								= 20003;
		public static final int UTIL_2 								= 20005;
		public static final int UTIL_3 								= 20006;
		
		//Invoice
		public static final int INVOICE_PENDING_BOOKING				= 10030;
		
		//App status
		public static final int OLD_APP 							= 10005;
		public static final int ON_MAINTENANCE 						= 10006;
		
	}
	
}
