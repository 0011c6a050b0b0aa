/*
 * Checks the settings singleton against the content provider behind it. Values written with
 * setContentResolver come back from the typed getters, and keys never written give back the
 * caller's default. The second test queries the provider directly to see what comes back when no
 * default is supplied. It passes the key as the selection and a type name as the selection
 * argument.
 */
package com.evrotia.diylock.utils;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evrotia.diylock.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

	@Test
	public void storesThroughTheProviderAndReturnsDefaultsForUnknownKeys() {
		// Called before getInstance so that the SettingData obtained next is not one left over,
		// with its values, from another test.
		TestUtil.resetSingletons();
		SettingData data = SettingData.getInstance(RuntimeEnvironment.getApplication());
		data.setContentResolver("CurrentTemplate", "unlock_slide");
		data.setContentResolver("someCount", 3);
		assertEquals("unlock_slide", data.getContentResolver("CurrentTemplate", "x"));
		assertEquals(3, data.getIntContentResolver("someCount", 9));
		assertEquals("fallback", data.getContentResolver("neverStored", "fallback"));
		assertEquals(7, data.getIntContentResolver("neverStoredInt", 7));
		assertEquals(true, data.getBooleanContentResolver("neverStoredBool", true));
	}

	@Test
	public void aQueryWithoutADefaultGivesTheStoredValueOrZero() {
		TestUtil.resetSingletons();
		SettingData.getInstance(RuntimeEnvironment.getApplication()).setContentResolver("someCount", 3);
		// The provider answers with a string in column 0: the stored 3 reads as "3", and an
		// unknown key as "0" instead of any default.
		assertEquals("3", query("someCount"));
		assertEquals("0", query("neverStoredInt"));
	}

	private static String query(String key) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SettingProvider.CONTENT_URI, null,
				key, new String[] { SettingProvider.ClassEnum.Integer.toString() }, null);
		c.moveToFirst();
		return c.getString(0);
	}
}
