/*
 * Inflates the about screen and fills it: the app name from string resources, and a version line
 * built from the package manager's record of this installed package.
 */
package com.sylatec.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatec.R;

/**
 * Shows the application's name and its installed version.
 */
public class AboutUsFragment extends Fragment {

	public AboutUsFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);

		TextView appName = (TextView) rootView.findViewById(R.id.about_app_name);
		appName.setText(R.string.app_name);

		// If the lookup fails, the version line stays empty.
		TextView version = (TextView) rootView.findViewById(R.id.about_version);
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			// versionName comes from the installed package's manifest, so a versionName of 1.2
			// shows as "Version 1.2".
			version.setText("Version " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return rootView;
	}
}
