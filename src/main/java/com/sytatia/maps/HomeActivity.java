/*
 * Shows the home screen and links it to the POI search and the about screen. The search action
 * opens POISearchActivity and passes the last GPS fix when location access is granted. The about
 * action opens AboutActivity. Location permission is requested once at creation. The search sends
 * back a POI ID to onActivityResult, which looks it up in POIDatabaseHelper and shows its name and
 * coordinates.
 */
package com.sytatia.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.sytatia.maps.template.R;

/**
 * The home screen: an action bar with the home, search and about actions, and the POI that the
 * search returned.
 */
public class HomeActivity extends Activity {
	/**
	 * Request code that ties the search's reply to onActivityResult; results carrying any other
	 * code are ignored there.
	 */
	private static final int SEARCH_REQUEST = 1;
	private TextView selectedPOITextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		selectedPOITextView = (TextView) findViewById(R.id.home_selected_poi);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeAction(this));
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.ic_title_search_default;
			}

			@Override
			public void performAction(View view) {
				startSearch();
			}
		});
		actionBar.addAction(new ActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.ic_title_about_default;
			}

			@Override
			public void performAction(View view) {
				startActivity(new Intent(HomeActivity.this, AboutActivity.class));
			}
		});

		// startSearch checks the grant again on every tap, so a refusal here only means the search
		// opens without a position.
		if (!locationPermitted()) {
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}

	private boolean locationPermitted() {
		return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Opens the POI search, with the last known GPS position when there is one.
	 */
	private void startSearch() {
		Intent intent = new Intent(this, POISearchActivity.class);
		Location location = null;
		// Checked first because reading the location without the grant throws a SecurityException;
		// without it location stays null.
		if (locationPermitted()) {
			location = ((LocationManager) getSystemService(LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// Always set, so the receiver can tell a missing fix from a real position; the coordinates
		// are only added when it is true.
		intent.putExtra("position_valid", location != null);
		if (location != null) {
			intent.putExtra("current_latitude", location.getLatitude());
			intent.putExtra("current_longitude", location.getLongitude());
		}
		startActivityForResult(intent, SEARCH_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled search leaves the text as it was.
		if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK) {
			POI poi = POIDatabaseHelper.getInstance(this).getPOI(data.getIntExtra("poi_id", 0));
			// Two lines, the name and then latitude and longitude to five decimals; for example
			// 35.8572 is shown as 35.85720.
			selectedPOITextView.setText(String.format("%s\n%.5f, %.5f", poi.getName(),
					poi.getLatitude(), poi.getLongitude()));
		}
	}
}
