/*
 * Drives HomeActivity under Robolectric through its action bar. The action helper reads its
 * buttons by index: 0 is home, 1 search and 2 about. The tests check the icons and the permission
 * request at start, the extras sent to the search with and without a location grant, and that a
 * returned poi_id is shown as text.
 */
package com.sytatia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private static ImageButton action(Activity home, int index) {
		// Relies on the buttons being direct children of the actionbar view, as the ActionBar stub
		// adds them.
		return (ImageButton) ((ViewGroup) home.findViewById(R.id.actionbar)).getChildAt(index);
	}

	@Test
	public void homeActionShowsItsIconAndAboutOpensAbout() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(R.drawable.ic_title_home_default,
				shadowOf(action(home, 0).getDrawable()).getCreatedFromResId());
		// Fine location is asked for at start because Robolectric grants no permission until a
		// test does so.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

		action(home, 2).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchPassesThePositionOnlyWhenKnownAndPermitted() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.9);
		location.setLongitude(14.5);
		// A GPS fix at 35.9, 14.5 is set before the activity starts, so the only difference
		// between the two clicks below is the permission.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		action(home, 1).performClick();
		Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(POISearchActivity.class.getName(), search.getComponent().getClassName());
		// Default true makes the check fail if the extra were missing, not only if it were false.
		assertFalse(search.getBooleanExtra("position_valid", true));

		// Granting after creation works because startSearch checks the permission on each click.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		action(home, 1).performClick();
		search = shadowOf(home).getNextStartedActivityForResult().intent;
		assertTrue(search.getBooleanExtra("position_valid", false));
		assertEquals(35.9, search.getDoubleExtra("current_latitude", 0), 1e-9);
		assertEquals(14.5, search.getDoubleExtra("current_longitude", 0), 1e-9);
	}

	@Test
	public void chosenPOIIsShown() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		action(home, 1).performClick();
		ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
		// Sends back ID 7 as the search would; in the raw data that row is expected to be Strait
		// Street Bar, near latitude 35.899.
		shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("poi_id", 7));
		String shown = ((TextView) home.findViewById(R.id.home_selected_poi)).getText().toString();
		// startsWith leaves room for the remaining decimals and the longitude after this prefix.
		assertTrue(shown, shown.startsWith("Strait Street Bar\n35.899"));
	}
}
