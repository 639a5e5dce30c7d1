/*
 * Owns the SQLite file poi.db and turns rows of its poi table into POI objects. getInstance hands
 * out one shared helper. The first request for a readable database triggers onCreate, which runs
 * the raw resource's first line as SQL and inserts each later line as a row. search and getPOI
 * both go through query, which binds their arguments and maps each cursor row, in column order, to
 * a POI.
 */
package com.sytatia.maps;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytatia.maps.template.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The POI database, one instance for the whole app, filled from res/raw/poi_data when it is
 * created: the file's first line is the schema, each further line a tab-separated row.
 */
public class POIDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "poi.db";
	private static final int DATABASE_VERSION = 1;
	private static POIDatabaseHelper instance;
	private final Context context;

	public static synchronized POIDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the long-lived singleton does not hold on to
			// the calling activity.
			instance = new POIDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private POIDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.poi_data), "UTF-8"));
			// Must be the statement that creates the poi table, since every insert below targets
			// it.
			db.execSQL(reader.readLine());
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line must split into exactly five tab-separated fields in column order,
				// such as 11, Malta International Airport, Airport, 35.8572 and 14.4776; the
				// fields are bound as strings.
				db.execSQL("INSERT INTO poi (id, name, category, latitude, longitude) VALUES (?, ?, ?, ?, ?)",
						line.split("\t"));
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot throw IOException; SQLiteOpenHelper runs
			// onCreate in a transaction that then is not committed, so the next open tries again.
			throw new SQLException("Cannot read the POI data", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * POIs whose name contains freeText in any case, by name; an empty categoryTag means every
	 * category.
	 */
	public ArrayList<POI> search(String freeText, String categoryTag) {
		// categoryTag is bound twice, once to test for '' and once to match. instr over lower() of
		// both sides gives a substring match in any case, and an empty freeText matches every
		// name. For example, ("sTREET", "") finds Republic Street and Strait Street Bar.
		return query("instr(lower(name), lower(?)) > 0 AND (? = '' OR category = ?) ORDER BY name",
				freeText, categoryTag, categoryTag);
	}

	public POI getPOI(int id) {
		ArrayList<POI> pois = query("id = ?", Integer.toString(id));
		// null when no row has that ID, otherwise the first row found.
		return pois.isEmpty() ? null : pois.get(0);
	}

	private ArrayList<POI> query(String where, String... args) {
		ArrayList<POI> pois = new ArrayList<POI>();
		// where is joined into the SQL text unbound, so callers pass only fixed clauses and put
		// all values in args.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, name, category, latitude, longitude FROM poi WHERE " + where, args);
		while (cursor.moveToNext()) {
			pois.add(new POI(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getDouble(3), cursor.getDouble(4)));
		}
		cursor.close();
		return pois;
	}
}
