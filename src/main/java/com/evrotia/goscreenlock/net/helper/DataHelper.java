package com.evrotia.goscreenlock.net.helper;

/**
 * Small conversions for catalogue data.
 */
public class DataHelper {

	/**
	 * A type id as the key the catalogue JSON uses under "types" and as the typeid column of the
	 * cache, e.g. 611 gives "611".
	 */
	public static String parseString(int typeId) {
		return String.valueOf(typeId);
	}
}
