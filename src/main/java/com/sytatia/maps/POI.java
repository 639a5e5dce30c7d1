/*
 * Immutable value for one row of the poi table, as POIDatabaseHelper.query reads it; each field is
 * set once in the constructor and only read through its getter.
 */
package com.sytatia.maps;

/**
 * A point of interest: its database ID, name, category tag and position.
 */
public class POI {
	private final int id;
	private final String name;
	private final String category;
	private final double latitude;
	private final double longitude;

	public POI(int id, String name, String category, double latitude, double longitude) {
		this.id = id;
		this.name = name;
		this.category = category;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
