/*
 * Checked exception that tags each failure with a Code category. Each Code maps to a fixed integer
 * and back.
 */
package com.velronor.blink.core.thrift;

public class BHException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays SYSTEM_ERROR unless a constructor taking a Code is used, so a null Code passed there
	 * makes getCode return null.
	 */
	protected Code code = Code.SYSTEM_ERROR;

	public BHException() {
		super();
	}

	public BHException(Code code) {
		super();
		this.code = code;
	}

	public BHException(Code code, String message) {
		super(message);
		this.code = code;
	}

	public BHException(Code code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public BHException(Code code, Throwable cause) {
		super(cause);
		this.code = code;
	}

	public BHException(String message) {
		super(message);
	}

	public BHException(String message, Throwable cause) {
		super(message, cause);
	}

	public BHException(Throwable cause) {
		super(cause);
	}
	
	public Code getCode() {
		return this.code;
	}
	
	public static enum Code {

		/**
		 * System error.
		 */
		SYSTEM_ERROR(0),

		/**
		 * Connection timeout
		 */
		CONNECTION_TIMEOUT(1),

		/**
		 * No connection
		 */
		NO_CONNECTION(2),

		/**
		 * API error.
		 */
		API_ERROR(3);

		private final int value;

		private Code(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Find the enum type by its integer value.
		 * @return null if the value is not found.
		 */
		public static Code findByValue(int value) { 
			// Inverse of getValue; for example, 2 maps back to NO_CONNECTION. A new constant needs
			// both a number in its constructor and its own case here.
			switch (value) {
			case 0:
				return SYSTEM_ERROR;
			case 1:
				return CONNECTION_TIMEOUT;
			case 2:
				return NO_CONNECTION;
			case 3:
				return API_ERROR;
			default:
				return null;
			}
		}
	}
}
