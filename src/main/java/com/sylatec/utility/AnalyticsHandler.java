// Stand-in for the analytics service: the service itself is not part of this build. The handler
// keeps the current user identifier and writes each tracked event to the log instead of sending it.
package com.sylatec.utility;

import android.content.Context;
import android.util.Log;

import com.sylatec.storage.sharedpreferences.AssetsPropertyReader;

import org.json.JSONObject;

public class AnalyticsHandler {

	private static final String TAG = "AnalyticsHandler";
	/**
	 * Created on the first getInstance call and kept for the process, so the identifier carries
	 * over between screens.
	 */
	private static AnalyticsHandler instance;
	/**
	 * Empty until setIdentifier is called, and again after resetIdentifier; every logged event
	 * names it.
	 */
	private String identifier = "";

	/**
	 * The context is not kept: nothing here needs it after the call.
	 */
	public static AnalyticsHandler getInstance(Context context) {
		if (instance == null)
			instance = new AnalyticsHandler();
		return instance;
	}

	private AnalyticsHandler() {
	}

	public void resetIdentifier() {
		identifier = "";
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void trackEvent(String event) {
		// Logged at info level under the AnalyticsHandler tag, for example event 'login' for 'u1'.
		Log.i(TAG, "event '" + event + "' for '" + identifier + "'");
	}

	public void trackEvent(String event, JSONObject properties) {
		// The JSONObject is appended through its toString, as compact JSON text.
		Log.i(TAG, "event '" + event + "' for '" + identifier + "': " + properties);
	}

	/**
	 * Used for the login and logout events, which are tracked just before the identifier changes.
	 */
	public void callTrackEvent(String event) {
		trackEvent(event);
	}

	/**
	 * The customer name shipped with the build, read from the "Customer" key of the
	 * Expiration.properties asset.
	 */
	public String getCutomerName(Context context) {
		AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(context);
		// Each call builds a new reader and parses the asset again; if the file or the key is
		// missing, the result is null.
		return assetsPropertyReader.getProperties("Expiration.properties").getProperty("Customer");
	}
}
