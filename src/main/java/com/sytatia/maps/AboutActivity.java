package com.sytatia.maps;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		Bundle extras = getIntent().getExtras();

		/*
		 * Add a block of HTML that links to some other apps. This can act
		 * as "house" advertorial. Links to drop to Android Market or to
		 * the Amazon website as a fall back.
		 */
		String webContent = "";
		// Apps guide (static URL)
		webContent += "<p><a href=\"http://maps-vendor.example/apps/\">"
						+ getResources().getString(R.string.about_link_mappa_site)
						+ "</a></p>\n";

		// Android Market (static URL). Can be used across all apps.
		Integer signature = getPlayStoreSignature(this);
		// A null result falls back to the Amazon store link.
		if(signature != null){
			webContent += "<p><a href=\"market://details?id="
							+ getApplicationContext().getPackageName() + "\">"
							+ getResources().getString(R.string.about_link_play_store)
							+ "</a></p>\n";
		} else {
			// Amazon app store link
			webContent += "<p><a href=\"http://www.amazon.com/gp/mas/dl/"
							+ getApplicationContext().getPackageName()+ "\">"
							+ getResources().getString(R.string.about_link_amazon_store)
							+ "</a></p>\n";
		}

		TextView houseAdsTextView = (TextView) findViewById(R.id.about_house_advertorial);
		// Each view is optional, so a layout may leave any of them out.
		if(houseAdsTextView != null){
			houseAdsTextView.setText(Html.fromHtml(webContent));
			houseAdsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		TextView appNameTextView = (TextView) findViewById(R.id.appTitleText);
		if(appNameTextView != null){
			appNameTextView.setText(R.string.app_name);
		}

		TextView appInfotextView = (TextView) findViewById(R.id.versionInfoText);
		if(appInfotextView != null){
			// What version of application framework are we?
			try{
				// On either exception the view keeps whatever text the layout gave it.
				InputStream inputStream = getApplicationContext().getResources()
						.openRawResource(R.raw.build_tstamp);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				// Only the first line is used; an empty file yields null, which formats as "null".
				String buildDate = br.readLine();
				inputStream.close();

				String appInfo = String.format("Mappa version %s build %s",
						getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
						buildDate);

				appInfotextView.setText(appInfo);
			}catch(PackageManager.NameNotFoundException nnfe){}
			catch(IOException ioe){}
		}

		// Add information about the map file
		TextView mapInfoTextView = (TextView) findViewById(R.id.mapInfoText);
		if(mapInfoTextView != null && extras != null){
			Date compileDate = new Date();
			// A missing "mapDate" gives 0, shown as the epoch; other missing extras show as 0.
			compileDate.setTime(extras.getLong("mapDate", 0));

			mapInfoTextView.setText(String.format(getResources().getString(
							R.string.map_info),
					DateFormat.getDateTimeInstance().format(compileDate),
					extras.getDouble("startLon", 0), extras.getDouble("startLat", 0),
					extras.getInt("startZoom", 0), extras.getDouble("minLon", 0),
					extras.getDouble("minLat", 0), extras.getDouble("maxLon", 0),
					extras.getDouble("maxLat", 0)));
		}
	}

	/**
	 * Returns the hash of the last signing certificate only when it matches the Play Store key
	 * hash, otherwise null; callers treat non-null as a Play Store build.
	 */
	public static Integer getPlayStoreSignature(final Context context){
		Integer retVal = null;
		int currentSig = 1;
		try {
			Signature[] sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
			                          .signatures;

			// Only the last signature's hash is kept; with no signatures or a lookup failure
			// currentSig stays 1, which never matches, so the result is null.
			for (Signature sig : sigs) {
				currentSig = sig.hashCode();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only the hash of the Play Store signing key counts as a Play Store build
		if (currentSig == -388200562) {
			retVal = currentSig;
		}

		return retVal;
	}
}
