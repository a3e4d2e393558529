/*
 * Collects an email, name, phone number and message from a form, posts them as a JSON body to a
 * contact endpoint, and reports the outcome in a dialog. The send listener reads serverClient and
 * contactUsResponceHandler only when clicked, after onCreate has set both. A progress dialog is
 * stored in progDialog when sending starts, and showDialog dismisses it before showing any result,
 * so every path that ends in showDialog also clears the spinner. The endpoint is read from the
 * "contactus" key of the "preferences" shared preferences, falling back to the url constant.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sylatec.R;
import com.sylatec.utility.DialogsUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends Activity {

	/**
	 * Default endpoint, used only when the stored preferences have no "contactus" value.
	 */
	private static final String url = "http://203.0.113.10:9002/service.svc/contactUs/createContactUsRec";
	private Button send_btn, cancel_btn;
	private AsyncHttpClient serverClient;
	private JsonHttpResponseHandler contactUsResponceHandler;
	private ProgressDialog progDialog;
	private EditText email_et, name_et, message_et, phone_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_send);
		initViews();
		serverClient = new AsyncHttpClient();
		initEchoResponceHandler();
		// The portrait_only resource flag locks the screen to portrait; otherwise it is forced to
		// landscape, so this screen never follows free rotation.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Binds the two buttons and the four input fields and attaches the click behaviour; ids
	 * as_content1 to as_content4 map to email, name, phone and message in that order.
	 */
	private void initViews() {
		send_btn = (Button) findViewById(R.id.save_action);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		email_et = (EditText) findViewById(R.id.as_content1);
		name_et = (EditText) findViewById(R.id.as_content2);
		phone_et = (EditText) findViewById(R.id.as_content3);
		message_et = (EditText) findViewById(R.id.as_content4);

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel behaves exactly like the back key.
				onBackPressed();
			}
		});
		send_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// The spinner is shown before validation, so the invalid-email branch relies
					// on showDialog to dismiss it.
					progDialog = DialogsUtility
							.showProgressDialog(ContactUsActivity.this,
									"Sending", "Please wait...");
					progDialog.show();

					StringEntity stringEntity;
					try {
						JSONObject jsonParams = new JSONObject();
						// Only the email is validated; name, phone and message may be empty.
						// Appending "" turns each Editable into a String, so the JSON holds plain
						// text values.
						if (isValidEmail(email_et.getText())) {
							jsonParams.put("emailid", email_et.getText()
									+ "");
							jsonParams.put("message",
									message_et.getText() + "");
							jsonParams.put("name", name_et.getText() + "");
							jsonParams.put("phone", phone_et.getText() + "");

							// An exception here or from put is caught by the inner catch, which
							// only dismisses the spinner.
							stringEntity = new StringEntity(
									jsonParams.toString());

							// The post is asynchronous: the result arrives later in
							// contactUsResponceHandler, and that handler closes the spinner
							// through showDialog.
							serverClient.post(ContactUsActivity.this,
									getSharedPreferences("preferences", MODE_PRIVATE).getString("contactus", url),
									stringEntity, "application/json",
									contactUsResponceHandler);

						} else {
							showDialog("DynAX",
									"Please provide a valid Email.");
						}

					} catch (Exception e) {

						if (progDialog != null && progDialog.isShowing()) {
							progDialog.dismiss();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Builds the single handler reused for every send; the library calls the String or JSONObject
	 * overload depending on whether the response body parses as JSON.
	 */
	private void initEchoResponceHandler() {
		contactUsResponceHandler = new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				try {
					// A non-JSON error body is shown verbatim as the dialog message; any exception
					// raised while showing it is swallowed.
					showDialog("ERROR", responseString);
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					// A JSON error body must carry both "code" and "message"; if either is
					// missing, getString throws and the exception is swallowed.
					String titile = errorResponse.getString("code");
					String msg = errorResponse.getString("message");
					showDialog(titile, msg);
				} catch (Exception e) {

				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A non-JSON success body is ignored and a fixed success text is shown
					// instead.
					CharSequence msg = "Test Successful!";
					showDialog("Success", msg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A JSON success body supplies the dialog title from "code" and the text from
					// "message".
					String titile = response.getString("code");
					String msg = response.getString("message");
					showDialog(titile, msg);
				} catch (Exception e) {

				}
			}
		};
	}

	/**
	 * Dismisses the progress dialog if it is showing, then shows a one-button dialog whose button
	 * only closes it; every result path above goes through here.
	 */
	protected void showDialog(String titile, String msg) throws JSONException {
		if ((progDialog != null) && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		DialogsUtility.showDialog(this, titile, msg, positiveOnClickListener);

	}

}
