/*
 * Runs POIDatabaseHelper against the real raw POI data, so the expected names and counts depend on
 * that file's 13 rows. names joins results with ';' in the order returned, which makes the ORDER
 * BY name visible in each assertion.
 */
package com.sytatia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class POIDatabaseHelperTest {
	private static String names(ArrayList<POI> pois) {
		StringBuilder names = new StringBuilder();
		for (POI poi : pois) {
			names.append(poi.getName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void searchMatchesTextAnywhereInAnyCaseWithinTheCategory() {
		POIDatabaseHelper db = POIDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Mixed-case text still matches, and the two streets come back sorted by name.
		assertEquals("Republic Street;Strait Street Bar;", names(db.search("sTREET", "")));
		assertEquals("St John's Co-Cathedral;", names(db.search("john's", "")));
		// Text and category together narrow the result to the one bar whose name contains street.
		assertEquals("Strait Street Bar;", names(db.search("street", "Bar")));
		// Empty text with a category lists the whole category.
		assertEquals("Harbour View Restaurant;Old Bakery Restaurant;", names(db.search("", "Restaurant")));
		// Both empty return every row.
		assertEquals(13, db.search("", "").size());
		assertTrue(db.search("zzz", "").isEmpty());
	}

	@Test
	public void getPOIReturnsTheWholeRow() {
		POI airport = POIDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getPOI(11);
		assertEquals(11, airport.getID());
		assertEquals("Malta International Airport", airport.getName());
		assertEquals("Airport", airport.getCategory());
		assertEquals(35.8572, airport.getLatitude(), 1e-9);
		assertEquals(14.4776, airport.getLongitude(), 1e-9);
	}
}
