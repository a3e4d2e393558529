/*
 * Settings screen for the middleware base URL, using the "preferences" file shared with
 * LoginActivity. It loads the stored URL and username and logs a "setting" analytics event
 * carrying the URL. From here the user can test the server with a GET to the echo path, email a
 * report, or save. Saving writes the URL to the shared base URL field and to preferences, then
 * closes the screen, so LoginActivity reloads it on resume.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sylatec.R;
import com.sylatec.constants.DAXLoginConstants;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.utility.AnalyticsHandler;
import com.sylatec.utility.DialogsUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSetting extends Activity {
	private EditText login_serverURL_et;
	private Button save_btn;
	private Button cancel_btn;
	private Button test_btn;
	private Button report_btn;
	private Button help_btn;
	private JsonHttpResponseHandler settingResponceHandler;
	private AsyncHttpClient serverClient;
	private ProgressDialog progDialog;
	/**
	 * Read from preferences only to name the user in the report email subject.
	 */
	private String username="";

	private void savePreferences() {
		// Updates the in-memory base URL immediately, in addition to persisting it below.
		DAXRestAPIContants.baseServerURL = login_serverURL_et.getText()
				.toString();
		SharedPreferences settings = getSharedPreferences("preferences",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("middleware", login_serverURL_et.getText().toString());
		editor.commit();
	}

	private void loadPreferences() {
		SharedPreferences settings = getSharedPreferences("preferences",
				MODE_PRIVATE);
		username=settings.getString("username",DAXLoginConstants.defusernameVal);
		login_serverURL_et.setText(settings
				.getString("middleware",
				DAXLoginConstants.defmiddlewareServerURLVal));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_setting);
		initViews();
		// Runs after initViews so the EditText exists, and before the analytics event, which
		// reports the URL loaded here.
		loadPreferences();
		serverClient = new AsyncHttpClient();
		initEchoResponceHandler();
		JSONObject prop = new JSONObject();
        try {
			prop.put("url", login_serverURL_et.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        AnalyticsHandler.getInstance(this).trackEvent("setting", prop);
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

	}

	private void initViews() {
		test_btn = (Button) findViewById(R.id.test_connectivity_btn);
		report_btn = (Button) findViewById(R.id.send_report_btn);
		cancel_btn = (Button) findViewById(R.id.back_action);
		save_btn = (Button) findViewById(R.id.save_action);
		login_serverURL_et = (EditText) findViewById(R.id.login_serverURL);
		
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = login_serverURL_et.getText().toString();
				// An empty URL shows a message dialog and keeps the screen open; any other value
				// is saved and the screen closes.
				if (login_serverURL_et.getText().toString().equals("")
						|| login_serverURL_et.getText().toString() == null) {
					try {
						showTestSuccessDialog("Base URL Error",
								"Please enter Base URL");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					savePreferences();
					finish();
				}

			}
		});

		test_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					progDialog = DialogsUtility.showProgressDialog(
							ServerSetting.this, "Testing", "Please wait...");
					progDialog.show();
					// Appends the echo path to the field text, so a base ending in /api becomes
					// .../api/echo/Hello.
					String url = login_serverURL_et.getText() + "/echo/Hello";
					serverClient.addHeader("Content-Type", "application/json");
					serverClient.get(url, null, settingResponceHandler);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		});
		// The URL field is disabled, so save and test always use the value loaded from preferences
		// or its default.
		login_serverURL_et.setEnabled(false);

        findViewById(R.id.contact_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ServerSetting.this, ContactUsActivity.class);
                startActivity(i);
            }
        });

		report_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SENDTO);
				// Builds a mailto URI whose subject names the stored username and the device
				// model, with an empty body. Each part is URI-encoded so spaces and quotes
				// survive.
				String uriText = "mailto:" + Uri.encode("support@mail.example")
						+ "?subject=" +
						Uri.encode("Logs for user '" + username + "' from device '" + Build.MODEL + "'") +
						"&body=" + Uri.encode("");

				Uri uri = Uri.parse(uriText);

				send.setData(uri);
				// A chooser lets the user pick which mail app sends the message.
				startActivity(Intent.createChooser(send, "Send mail..."));
			}
		});



	}
    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	private void initEchoResponceHandler() {
		// Both the plain-text success and the plain-text failure show the success dialog; only a
		// failure with a JSON body takes the error path.
		settingResponceHandler = new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				CharSequence text = "Test Successful!";

				try {

					showTestSuccessDialog("Success", text.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// The error dialog appears only when the throwable carries a message;
				// showTestFailureDialog is also what dismisses the progress dialog.
				if(throwable.getMessage()!=null){
					try {
						showTestFailureDialog(throwable);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				super.onSuccess(statusCode, headers, response);
				String new_response = new String(response);
				CharSequence text = "Test Successful!";

				try {

					showTestSuccessDialog("Success", text.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	}

	protected void showLoginFailureDialog(JSONArray errorResponse) {

	}

	protected void showLoginFailureDialog(JSONObject errorResponse) {

	}

	/**
	 * The title is fixed text whatever the statusCode was; the body is the exception message.
	 */
	protected void showTestFailureDialog(Throwable errorResponse)
			throws JSONException {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		if (errorResponse != null) {

			DialogsUtility.showDialog(this, "Status 400: ",
					errorResponse.getMessage(), okListener);

		}
	}

	/**
	 * Used both for test results and for the empty-URL warning; it dismisses any open progress
	 * dialog first.
	 */
	protected void showTestSuccessDialog(String tittle, String message)
			throws JSONException {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogsUtility.showDialog(this, tittle, message, okListener);

	}
}
