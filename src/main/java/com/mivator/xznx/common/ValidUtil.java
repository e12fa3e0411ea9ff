package com.mivator.xznx.common;

public class ValidUtil {

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String phone) {
		// matches tests the whole string, so no anchors are needed; null gives false.
		return phone != null && phone.matches("1\\d{10}");
	}
}
