/*
 * Lets the user search points of interest by free text and category, and returns the chosen
 * point's id to the activity that launched it. onCreate builds two parallel lists: the spinner
 * labels, and the category tags that the database search uses. It also builds a tag-to-label map
 * used to display each result's category, and reads an optional current position from the
 * launching intent. Text edits and spinner selections both call search, which queries
 * POIDatabaseHelper, sorts by distance when a position is known, and rebuilds the result rows.
 * search remembers the last text and category so repeated callbacks with unchanged input skip the
 * rebuild, and onPostCreate forces the first run.
 */
package com.sytatia.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.mapsforge.core.model.GeoPoint;

public class POISearchActivity extends Activity
{
	private EditText searchTextView;
	private LinearLayout resultsContainer;
	private Spinner categorySpinner;
	/**
	 * Inputs of the previous search; search compares the current text and tag against these to
	 * decide whether the list must be rebuilt.
	 */
	private String lastSearchText;
	private String lastCategory;
	/**
	 * Gates both the distance sort and the distance column; currentPosition is non-null only when
	 * this is true.
	 */
	private boolean currentPositionValid;
	private GeoPoint currentPosition;
	/**
	 * Forces a query even when the inputs equal their starting values, such as empty text with the
	 * "any" category.
	 */
	private boolean firstSearchCompleted = false;
	/**
	 * Maps a category tag to its localised label; a result whose tag has no entry shows the tag as
	 * stored.
	 */
	private HashMap<String, String> poiCategoryTranslations;
	
	/**
	 * Entry i is the tag for spinner item i, so every label added to categorySpinnerItems must be
	 * paired with a tag added here in the same order.
	 */
	private ArrayList<String> categorySpinnerCategoryTags;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_search_activity);
		currentPositionValid = false;
		currentPosition = null;
		
		
		searchTextView = (EditText)findViewById(R.id.search_activity_freetext);
		searchTextView.addTextChangedListener(new SearchActivityTextWatcher(this));
		lastSearchText = "";

		poiCategoryTranslations = new HashMap<String, String>();
		categorySpinner = (Spinner)findViewById(R.id.search_activity_category_spinner);
		ArrayList<String> categorySpinnerItems = new ArrayList<String>();
		categorySpinnerCategoryTags = new ArrayList<String>();
		
		// Position 0 is the "any" choice; its empty tag is what search passes to the database when
		// no category is picked, and lastCategory starts with it.
		categorySpinnerItems.add(getString(R.string.search_any));
		categorySpinnerCategoryTags.add("");
		
		// Each block below adds a label to the spinner, its tag at the same index, and a
		// tag-to-label entry; the tag is the value passed to the database search and matched
		// against POI.getCategory().
		categorySpinnerItems.add(getString(R.string.poi_category_ui_attractions));
		categorySpinnerCategoryTags.add("Attraction");
		poiCategoryTranslations.put("Attraction",getString(R.string.poi_category_ui_attractions));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_eating_out));
		categorySpinnerCategoryTags.add("Restaurant");
		poiCategoryTranslations.put("Restaurant",getString(R.string.poi_category_ui_eating_out));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_bars));
		categorySpinnerCategoryTags.add("Bar");
		poiCategoryTranslations.put("Bar",getString(R.string.poi_category_ui_bars));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_streets));
		categorySpinnerCategoryTags.add("Street");
		poiCategoryTranslations.put("Street",getString(R.string.poi_category_ui_streets));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_places));
		categorySpinnerCategoryTags.add("Place");
		poiCategoryTranslations.put("Place",getString(R.string.poi_category_ui_places));

		categorySpinnerItems.add(getString(R.string.poi_category_ui_accommodation));
		categorySpinnerCategoryTags.add("Accommodation");
		poiCategoryTranslations.put("Accommodation",getString(R.string.poi_category_ui_accommodation));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_police_station));
		categorySpinnerCategoryTags.add("Police Station");
		poiCategoryTranslations.put("Police Station",getString(R.string.poi_category_ui_police_station));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_hospital));
		categorySpinnerCategoryTags.add("Hospital");
		poiCategoryTranslations.put("Hospital",getString(R.string.poi_category_ui_hospital));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_pharmacy));
		categorySpinnerCategoryTags.add("Pharmacy");
		poiCategoryTranslations.put("Pharmacy",getString(R.string.poi_category_ui_pharmacy));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_shopping));
		categorySpinnerCategoryTags.add("Shop");
		poiCategoryTranslations.put("Shop",getString(R.string.poi_category_ui_shopping));

		categorySpinnerItems.add(getString(R.string.poi_category_ui_rail_and_metro_station));
		categorySpinnerCategoryTags.add("Rail and Metro Station");
		poiCategoryTranslations.put("Rail and Metro Station",getString(R.string.poi_category_ui_rail_and_metro_station));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_taxi_stand));
		categorySpinnerCategoryTags.add("Taxi Stand");
		poiCategoryTranslations.put("Taxi Stand",getString(R.string.poi_category_ui_taxi_stand));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_nightlife));
		categorySpinnerCategoryTags.add("Nightlife");
		poiCategoryTranslations.put("Nightlife",getString(R.string.poi_category_ui_nightlife));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_place_of_worship));
		categorySpinnerCategoryTags.add("Place of Worship");
		poiCategoryTranslations.put("Place of Worship",getString(R.string.poi_category_ui_place_of_worship));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_car_park));
		categorySpinnerCategoryTags.add("Car Park");
		poiCategoryTranslations.put("Car Park",getString(R.string.poi_category_ui_car_park));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_bank));
		categorySpinnerCategoryTags.add("Bank");
		poiCategoryTranslations.put("Bank",getString(R.string.poi_category_ui_bank));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_sport));
		categorySpinnerCategoryTags.add("Sport");
		poiCategoryTranslations.put("Sport",getString(R.string.poi_category_ui_sport));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_petrol_station));
		categorySpinnerCategoryTags.add("Petrol Station");
		poiCategoryTranslations.put("Petrol Station",getString(R.string.poi_category_ui_petrol_station));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_bus_station));
		categorySpinnerCategoryTags.add("Bus Station");
		poiCategoryTranslations.put("Bus Station",getString(R.string.poi_category_ui_bus_station));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_bus_stop));
		categorySpinnerCategoryTags.add("Bus Stop");
		poiCategoryTranslations.put("Bus Stop",getString(R.string.poi_category_ui_bus_stop));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_medical_centre));
		categorySpinnerCategoryTags.add("Medical Centre");
		poiCategoryTranslations.put("Medical Centre",getString(R.string.poi_category_ui_medical_centre));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_airport));
		categorySpinnerCategoryTags.add("Airport");
		poiCategoryTranslations.put("Airport",getString(R.string.poi_category_ui_airport));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_post_office));
		categorySpinnerCategoryTags.add("Post Office");
		poiCategoryTranslations.put("Post Office",getString(R.string.poi_category_ui_post_office));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_atm));
		categorySpinnerCategoryTags.add("ATM");
		poiCategoryTranslations.put("ATM",getString(R.string.poi_category_ui_atm));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_leisure));
		categorySpinnerCategoryTags.add("Leisure");
		poiCategoryTranslations.put("Leisure",getString(R.string.poi_category_ui_leisure));
		
		categorySpinnerItems.add(getString(R.string.poi_category_ui_dentist));
		categorySpinnerCategoryTags.add("Dentist");
		poiCategoryTranslations.put("Dentist",getString(R.string.poi_category_ui_dentist));
		

		ArrayAdapter<String> categorySpinnerAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, 
				categorySpinnerItems );
		categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(categorySpinnerAdapter);
		// A selection callback that reports the item already selected finds text and category
		// unchanged, so it does not rebuild the list.
		categorySpinner.setOnItemSelectedListener(new SearchActivitySpinnerListener(this));
		lastCategory = categorySpinnerCategoryTags.get(0);
		
		resultsContainer = (LinearLayout)findViewById(R.id.search_activity_results_list_view);
		
		Bundle extras = getIntent().getExtras();
		// When "position_valid" is true, latitude and longitude are read from the extras and
		// default to 0.0 if absent; otherwise currentPosition stays null and no distances are
		// shown.
		currentPositionValid = extras.getBoolean("position_valid",false);
		if(currentPositionValid)
		{
			currentPosition=new GeoPoint(extras.getDouble("current_latitude",0.0),
											extras.getDouble("current_longitude",0.0));
		}

	}
	
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Reset so the call below always queries and fills the list, even with empty text and the
		// "any" category.
		firstSearchCompleted = false;
		search();
	}
	
	private void search()
	{
		String freeText = searchTextView.getText().toString();
		// The spinner position indexes the parallel tag list, turning the visible label into the
		// tag the database expects.
		String category = categorySpinnerCategoryTags.get(categorySpinner.getSelectedItemPosition());
		// Listeners can call this repeatedly with the same input; the list is rebuilt only when
		// text or category changed, or before the first completed search.
		if(!lastSearchText.equals(freeText) || !lastCategory.equals(category) || !firstSearchCompleted)
		{
			resultsContainer.removeAllViews();
			ArrayList<POI> searchResults;
			
			searchResults = POIDatabaseHelper.getInstance(this).search(freeText, category);
			
			if(currentPositionValid)
			{
				// Nearest first; without a position the database order is kept.
				Collections.sort(searchResults, new DistanceComparator(currentPosition));
			}
			
			Iterator<POI> resultsIter = searchResults.iterator();
			while(resultsIter.hasNext())
			{
				POI result = resultsIter.next();
				
				// Each row is inflated without a parent and attached to resultsContainer further
				// down.
				View listItemView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poi_search_list_item, null);
				TextView titleTextView = (TextView)listItemView.findViewById(R.id.search_list_item_title);
				titleTextView.setText(result.getName());
				
				TextView categoryTextView = (TextView)listItemView.findViewById(R.id.search_list_item_category);
				// A POI stores a category tag; it is replaced by the localised label when the map
				// knows it, otherwise it is shown raw.
				String translatedCategory = result.getCategory();
				if(poiCategoryTranslations != null && poiCategoryTranslations.containsKey(translatedCategory) == true)
				{
					translatedCategory = poiCategoryTranslations.get(translatedCategory);
				}
				
				categoryTextView.setText(translatedCategory);
				
				TextView distanceTextView = (TextView)listItemView.findViewById(R.id.search_list_item_distance);
				
				if(currentPositionValid)
				{
					GeoPoint poiPoint = new GeoPoint(result.getLatitude(), result.getLongitude());
					double distance = distanceBetween(poiPoint, currentPosition);
					
					// For example, 850.4 m shows as "850m", while 1234 m becomes 1.234, then
					// round(12.34) = 12, then 1.2, shown as "1.2km".
					if(distance < 1000)
					{
						long longDistance = Math.round(distance);
						distanceTextView.setText(Long.toString(longDistance) + "m");
					}
					else
					{
						distance = distance / 1000.0;
						distance = Math.round(distance*10)/10.0;
						distanceTextView.setText(Double.toString(distance) + "km");
					}
				}
				else
				{
					distanceTextView.setText("");
				}
				
				resultsContainer.addView(listItemView);
				
				// Tapping a row returns that POI's id to the caller.
				listItemView.setOnClickListener(new OnPOIClick(result.getID()));
			}
			
		}
		// Recorded even when nothing changed, so the next call compares against the latest input.
		lastSearchText = freeText;
		lastCategory = category;
		firstSearchCompleted = true;
	}
	
	/**
	 * Great-circle distance in metres on a sphere of radius 6,371 km; swapping the two points
	 * gives the same result. For example, two points 0.01° of latitude apart on one meridian give
	 * about 1.745e-4 rad and about 1112 m.
	 */
	private double distanceBetween(GeoPoint p1, GeoPoint p2)
	{
		// Haversine formula
        double lat1 = p1.latitude;
        double lat2 = p2.latitude;
        double lon1 = p1.longitude;
        double lon2 = p2.longitude;
        double radius = 6.371E06; // meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
            Math.sin(dLon/2) * Math.sin(dLon/2);
        // c is the central angle between the points in radians; multiplying by the radius gives
        // the arc length.
        double c = 2 * Math.asin(Math.sqrt(a));
        double d = radius * c;
        return d;
	}
	
	/**
	 * Bound to one POI id; a click sends the id back under "poi_id" with RESULT_OK and closes the
	 * search screen.
	 */
	private class OnPOIClick implements View.OnClickListener
	{
		private int poiID;
		public OnPOIClick(int id)
		{
			poiID = id;
		}
		
		public void onClick(View view)
		{
			Intent returnIntent = new Intent();
			returnIntent.putExtra("poi_id",poiID);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	
	/**
	 * Runs search on every edit; search itself skips the rebuild when the text and category match
	 * the previous ones.
	 */
	private class SearchActivityTextWatcher implements TextWatcher
	{
		private POISearchActivity searchActivity;
		
		private SearchActivityTextWatcher(POISearchActivity searchActivity)
		{
			this.searchActivity = searchActivity;
		}
		
	    public void afterTextChanged(Editable editable) {}
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    {
	    	searchActivity.search();
	    }
	}
	
	/**
	 * Both selection callbacks rerun search, which reads the spinner's current position itself
	 * rather than using the callback arguments.
	 */
	private class SearchActivitySpinnerListener implements AdapterView.OnItemSelectedListener
	{
		private POISearchActivity searchActivity;
		
		private SearchActivitySpinnerListener(POISearchActivity searchActivity)
		{
			this.searchActivity = searchActivity;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			searchActivity.search();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			searchActivity.search();
		}
	}
	
	/**
	 * Orders POIs by ascending distance from the given position, recomputing both distances on
	 * every comparison. Equal distances compare as 0, so Collections.sort, which is stable, keeps
	 * their database order.
	 */
	private class DistanceComparator implements Comparator<POI>
	{
		GeoPoint currentPosition;
		
		public DistanceComparator(GeoPoint currentPosition)
		{
			this.currentPosition = currentPosition;
		}
		
		public int compare(POI poi1, POI poi2)
		{
			int retVal = 0;
			double d1 = distanceBetween(currentPosition, new GeoPoint(poi1.getLatitude(), poi1.getLongitude()));
			double d2 = distanceBetween(currentPosition, new GeoPoint(poi2.getLatitude(), poi2.getLongitude()));
			
			if(d1 > d2)
			{
				retVal = 1;
			}
			
			if(d1 < d2)
			{
				retVal = -1;
			}
			
			return retVal;
		}
	}
	
}
