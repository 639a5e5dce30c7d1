/*
 * Checks AboutActivity under Robolectric. With no extras it should show the links, the app title
 * and the version, and leave the map info blank. With map extras it should format them into three
 * lines. text reads a TextView's content by ID.
 */
package com.sytatia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLinksNameAndVersionWithoutMapInfo() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String links = text(about, R.id.about_house_advertorial);
		assertTrue(links.contains(about.getString(R.string.about_link_mappa_site)));
		assertTrue(links.contains(about.getString(R.string.about_link_amazon_store)));
		// The Play Store link is expected to be left out, while the other two are shown.
		assertFalse(links.contains(about.getString(R.string.about_link_play_store)));
		assertEquals("Malta Maps", text(about, R.id.appTitleText));
		assertEquals("Mappa version 1.0 build 2026-12-15", text(about, R.id.versionInfoText));
		assertEquals("", text(about, R.id.mapInfoText));
	}

	@Test
	public void formatsTheMapInformationPassedIn() {
		// The expected text formats this date with the same default DateFormat, so the assertion
		// holds in any time zone or locale.
		long mapDate = 1765000000000L;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
				.putExtra("mapDate", mapDate).putExtra("startLon", 14.51).putExtra("startLat", 35.89)
				.putExtra("startZoom", 13).putExtra("minLon", 14.18).putExtra("minLat", 35.78)
				.putExtra("maxLon", 14.58).putExtra("maxLat", 36.08);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// Coordinates are expected longitude first and to four decimals, so 14.51 becomes 14.5100.
		assertEquals("Map data of " + DateFormat.getDateTimeInstance().format(new Date(mapDate))
				+ "\nStart: 14.5100, 35.8900 at zoom 13\nBounds: 14.1800, 35.7800 to 14.5800, 36.0800",
				text(about, R.id.mapInfoText));
	}
}
