/*
 * Opens the named preferences file once in the constructor and hands out editors for it; changes
 * reach the file only when the caller commits or applies an editor.
 */
package com.sylatec.storage.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

// Named preferences file of the app, opened with the given mode.
public class DAXSharedPreferences {

	private SharedPreferences sharedPreferences;

	public DAXSharedPreferences(Context context, String name, int mode) {
		sharedPreferences = context.getSharedPreferences(name, mode);
	}

	public SharedPreferences.Editor edit() {
		return sharedPreferences.edit();
	}
}
