/*
 * Stand-in for the mapsforge GeoPoint: no registry serves a mapsforge-core that has this class
 * (Maven Central's releases start at 0.4.1, which has LatLong instead). Only what the app calls.
 */
package org.mapsforge.core.model;

/**
 * No equals is defined here, so two points with the same coordinates compare unequal, unlike
 * mapsforge's GeoPoint.
 */
public final class GeoPoint {
	public final double latitude;
	public final double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
