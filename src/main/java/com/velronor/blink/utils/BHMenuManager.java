/*
 * Holds index constants for a menu of five top-level sections; each section has a nested class
 * giving its item positions and a size method.
 */
package com.velronor.blink.utils;

public class BHMenuManager {

	private abstract static class MenuStructure {

		/**
		 * Section indexes 0 to 4, one for each nested class below.
		 */
		public final static int PROFILE = 0;
		public final static int SHARE = 1;
		public final static int RATE = 2;
		public final static int HELP = 3;
		public final static int DEBUG = 4;

		public static class Profile {

			public final static int LOGIN_EDIT = 0;
			public final static int RESERVATIONS = 1;
			public final static int VOUCHERS = 2;
			public final static int DISCOUNTS = 3;
			public final static int LOGOUT = 4;

			/**
			 * A logged-out user has one item, index 0 (LOGIN_EDIT); a logged-in user has all five,
			 * from LOGIN_EDIT to LOGOUT.
			 */
			public static int size(boolean userLoggedIn) {
				return userLoggedIn ? 5 : 1;
			}

		}

		public static class Share {

			public final static int FACEBOOK = 0;
			public final static int GOOGLE_PLUS = 1;
			public final static int MORE = 2;

			/**
			 * Each size matches its class's count of index constants, so the indexes run from 0 to
			 * size minus 1.
			 */
			public static int size() {
				return 3;
			}

		}

		public static class Rate {

			public final static int REVIEW_APP = 0;
			public final static int SEND_FEEDBACK = 1;

			public static int size() {
				return 2;
			}

		}

		public static class Help {

			public final static int HOW_IT_WORKS = 0;
			public final static int FAQ = 1;
			public final static int CALL_US = 2;
			public final static int TERMS_CONDITIONS = 3;
			public final static int PRIVACY_POLICY = 4;

			public static int size() {
				return 5;
			}
		}

		public static class Debug {

			public final static int CHANGE_SERVER = 0;
			
			public static int size() {
				return 1;
			}

		}

	}

}
