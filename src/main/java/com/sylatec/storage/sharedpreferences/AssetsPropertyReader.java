/*
 * Opens a named file through the context's AssetManager and parses it as Java properties, one
 * fresh Properties per call, with nothing cached.
 */
package com.sylatec.storage.sharedpreferences;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// Reads a .properties file shipped in the app's assets folder.
public class AssetsPropertyReader {

	private Context context;

	public AssetsPropertyReader(Context context) {
		this.context = context;
	}

	/**
	 * Loads the named file from assets. If it cannot be read, the returned Properties is empty,
	 * so getProperty answers null.
	 */
	public Properties getProperties(String fileName) {
		Properties properties = new Properties();
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			// Properties.load reads the key=value lines as ISO 8859-1 text.
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
