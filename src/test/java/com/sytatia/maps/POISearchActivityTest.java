/*
 * Drives POISearchActivity under Robolectric. open puts the target class on the given intent,
 * results returns the list of rows, and text reads a TextView inside a row. The tests check that
 * typing and choosing a category filter the rows at once. They check that a known position sorts
 * rows nearest first with distance labels. They check that tapping a row ends the activity with
 * that POI's ID.
 */
package com.sytatia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class POISearchActivityTest {
	private static POISearchActivity open(Intent intent) {
		return Robolectric.buildActivity(POISearchActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), POISearchActivity.class)).setup().get();
	}

	private static LinearLayout results(Activity search) {
		return (LinearLayout) search.findViewById(R.id.search_activity_results_list_view);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void textAndCategoryListMatchingPOIsWithTheirLabels() {
		POISearchActivity search = open(new Intent().putExtra("position_valid", false));
		// With no text and no category, all 13 POIs are listed.
		assertEquals(13, results(search).getChildCount());

		((EditText) search.findViewById(R.id.search_activity_freetext)).setText("street");
		assertEquals(2, results(search).getChildCount());
		View row = results(search).getChildAt(0);
		assertEquals("Republic Street", text(row, R.id.search_list_item_title));
		// The category is shown as a display label, here Streets, not as the raw tag.
		assertEquals("Streets", text(row, R.id.search_list_item_category));
		// Without a position the distance label stays empty.
		assertEquals("", text(row, R.id.search_list_item_distance));

		((Spinner) search.findViewById(R.id.search_activity_category_spinner)).setSelection(3);
		// Spinner entry 3 is expected to be the bar category, which leaves only Strait Street Bar
		// of the two streets.
		assertEquals(1, results(search).getChildCount());
		// The next layout pass reports the same selection again; the list must stay.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results(search).getChildCount());
		assertEquals("Bars", text(results(search).getChildAt(0), R.id.search_list_item_category));
	}

	@Test
	public void positionSortsNearestFirstWithDistances() {
		// 0.01 degrees of latitude south of the Old Bakery Restaurant: 1112 m away.
		POISearchActivity search = open(new Intent().putExtra("position_valid", true)
				.putExtra("current_latitude", 35.8904).putExtra("current_longitude", 14.5150));
		((EditText) search.findViewById(R.id.search_activity_freetext)).setText("restaurant");
		// Harbour View Restaurant is expected to lie under 1 km away, so it sorts first and its
		// label is three digits of whole metres.
		assertEquals("Harbour View Restaurant", text(results(search).getChildAt(0), R.id.search_list_item_title));
		assertTrue(text(results(search).getChildAt(0), R.id.search_list_item_distance).matches("[0-9]{3}m"));
		// 1112 m is expected to be shown in kilometres to one decimal: 1.1km.
		assertEquals("1.1km", text(results(search).getChildAt(1), R.id.search_list_item_distance));
	}

	@Test
	public void tappingARowReturnsItsID() {
		POISearchActivity search = open(new Intent().putExtra("position_valid", false));
		((EditText) search.findViewById(R.id.search_activity_freetext)).setText("airport");
		// A single tap on a row is enough to return the result and finish.
		results(search).getChildAt(0).performClick();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// 11 is the airport's ID, as POIDatabaseHelperTest also expects.
		assertEquals(11, shadowOf(search).getResultIntent().getIntExtra("poi_id", 0));
	}
}
