/*
 * Login screen that posts the entered credentials as JSON to the authentication URL and, on
 * success, chains further loads before opening the dashboard. A successful login stores the
 * serialized response, sets the shared auth token and role, registers this activity as a listener
 * on the metadata DAO and requests its detail data. The DataListener callbacks then drive the next
 * steps: loading user-role detail and finally starting DashBoardActivity. Username, domain and
 * company are saved to the "preferences" file on pause and reloaded on resume, which also picks up
 * the middleware URL written by ServerSetting. One progress dialog field is reused for every
 * stage.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.beans.login.LoginSuccessResponce;
import com.sylatec.constants.DAXEntityNameConstants;
import com.sylatec.constants.DAXLoginConstants;
import com.sylatec.constants.DAXRestAPIContants;
import com.sylatec.dao.ContactsDaoImpl;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.dao.SalesOrderDaoImpl;
import com.sylatec.dao.UserRolesDaoImpl;
import com.sylatec.storage.sharedpreferences.AssetsPropertyReader;
import com.sylatec.storage.sharedpreferences.DAXSharedPreferences;
import com.sylatec.utility.AnalyticsHandler;
import com.sylatec.utility.DialogsUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements DataListener {
	private Button login_btn;
	private Button login_serverURL_bt;
	private Button help_btn;
	/**
	 * Holds Expiration.properties; only its Customer value is read, once per login click.
	 */
	private Properties prop;
	private EditText login_password_et;
	private EditText login_username_et;
	private EditText login_domain_et;
	private EditText login_company_et;
	private TextView androidversion_tv;
	/**
	 * Set only in loadPreferences and copied into the shared base URL when login is clicked.
	 */
	private String login_serverURL = "";
	private String customerName = "";
	private Context context;
	private JsonHttpResponseHandler loginResponceHandler;
	private AsyncHttpClient loginClient;
	/**
	 * Reused for each stage; a new stage dismisses the old dialog before showing its own, and
	 * every callback null-checks it first.
	 */
	private ProgressDialog progDialog;
	private AssetsPropertyReader assetsPropertyReader;

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause keeps typed values when the user leaves for ServerSetting or the
		// tutorial, because onResume writes saved values back over the fields.
		savePreferences();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on each return. Missing keys fall back to DAXLoginConstants
		// defaults, which clearAll has just blanked for username, domain and company.
		loadPreferences();
	}

	private void savePreferences() {
		SharedPreferences settings = getSharedPreferences("preferences",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The password is not written here; loadPreferences reads a "password" key that falls back
		// to defpasswordVal.
		editor.putString("username", login_username_et.getText().toString());
		editor.putString("domain", login_domain_et.getText().toString());
		editor.putString("company", login_company_et.getText().toString());
		editor.commit();
	}

	private void loadPreferences() {
		SharedPreferences settings = getSharedPreferences("preferences",
				MODE_PRIVATE);
		login_username_et.setText(settings.getString("username",
				DAXLoginConstants.defusernameVal));
		login_password_et.setText(settings.getString("password",
				DAXLoginConstants.defpasswordVal));
		login_domain_et.setText(settings.getString("domain",
				DAXLoginConstants.defdomainVal));
		login_company_et.setText(settings.getString("company",
				DAXLoginConstants.defcompanyVal));
		// Read on every resume, so a URL saved in ServerSetting takes effect as soon as the user
		// comes back here.
		login_serverURL = settings
				.getString("middleware",
				DAXLoginConstants.defmiddlewareServerURLVal);

	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both singleton DAOs that the login chain may have registered with, so
        // they no longer hold this activity as a listener.
        MetadataDaoImpl.getInstance().removeListner(this);
        UserRolesDaoImpl.getInstance().removeListner(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DAXEntityNameConstants self = new DAXEntityNameConstants();
		self.toString();
		setContentView(R.layout.activity_login_screen);
		self.getall();
		initViews();
		loginClient = new AsyncHttpClient();
		initLoginResponceHandler();
        // A resource boolean picks the fixed orientation: portrait when true, otherwise landscape.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

	}

	private void initViews() {
		clearAll();
		context = this;
		assetsPropertyReader = new AssetsPropertyReader(context);
		// Supplies the Customer value sent with each login request.
		prop = assetsPropertyReader.getProperties("Expiration.properties");
		login_btn = (Button) findViewById(R.id.login_btn);
		login_password_et = (EditText) findViewById(R.id.login_password);
		login_username_et = (EditText) findViewById(R.id.login_username);
		login_domain_et = (EditText) findViewById(R.id.login_domain);
		login_company_et = (EditText) findViewById(R.id.login_company);
		login_serverURL_bt = (Button) findViewById(R.id.server_setting_btn);
		androidversion_tv = (TextView) findViewById(R.id.buildversion);
        help_btn = (Button) findViewById(R.id.Helpbtn);
        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, TutorialScreenActivity.class);
                startActivity(i);
            }
        });

        findViewById(R.id.contact_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ContactUsActivity.class);
                startActivity(i);
            }
        });

		// Appends versionName to the label's layout text. Any failure is swallowed and the label
		// keeps its original text.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
			androidversion_tv.setText(androidversion_tv.getText() + "" + version);
		} catch (Exception e) {
		}

		login_serverURL_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(LoginActivity.this, ServerSetting.class);
				startActivity(i);

			}
		});
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonParams = new JSONObject();
                // Sets the shared base URL from the value loaded on resume before the auth request
                // is posted.
                DAXRestAPIContants.baseServerURL = login_serverURL;
				progDialog = DialogsUtility.showProgressDialog(
						LoginActivity.this, "Fetching Login Details",
						"Please wait...");
				progDialog.show();

				try {
					jsonParams.put("username", login_username_et.getText()
							.toString());
					jsonParams.put("domain", login_domain_et.getText()
							.toString());
					jsonParams.put("company", login_company_et.getText()
							.toString());
					// If the file lacks Customer, getProperty returns null and JSONObject.put with
					// a null value removes the key, so the request then has no customer field.
					customerName = prop.getProperty("Customer");
					jsonParams.put("customer", customerName);
					jsonParams.put("password", login_password_et.getText()
							.toString());
					StringEntity entity = new StringEntity(
							jsonParams.toString());
					loginClient.post(LoginActivity.this,
							DAXRestAPIContants.getAuthURL(), entity,
							"application/json", loginResponceHandler);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		});

	}

	private void initLoginResponceHandler() {

		// One handler instance serves every login POST. Only JSON object and JSON array failures
		// are overridden here.
		loginResponceHandler = new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					if (progDialog != null && progDialog.isShowing()) {
						progDialog.dismiss();
					}
					// A JSON error body is shown through its fields; without a body the
					// throwable's message is used. A malformed body throws JSONException, which is
					// only logged, so no dialog appears.
					if (errorResponse != null) {
						showLoginFailureDialog(errorResponse);
					} else {
						showLoginFailureDialog(throwable);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				try {
					if (progDialog != null && progDialog.isShowing()) {
						progDialog.dismiss();
					}
					// Array bodies are read by position: element 0 is the title and element 1 is
					// the detail.
					if (errorResponse != null) {
						showLoginFailureDialog(errorResponse);
					} else {
						showLoginFailureDialog(throwable);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				LoginSuccessResponce successRes = new LoginSuccessResponce(
						response);

				DAXSharedPreferences preferencesReader = new DAXSharedPreferences(
						LoginActivity.this,
						"DAX_SHARED_PREFERENCES",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencesReader.edit();
				// The serialized response is kept under SP_SUCCESS_RESPONCE in the
				// DAX_SHARED_PREFERENCES file.
				editor.putString(DAXLoginConstants.SP_SUCCESS_RESPONCE,
						successRes.serialize());
				editor.commit();

				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
				}
				progDialog = DialogsUtility.showProgressDialog(
						LoginActivity.this, "Fetching Metadata",
						"Please wait...");
				progDialog.show();

				// Token and role are stored before the metadata fetch starts; the fetch's outcome
				// arrives through this activity's DataListener methods.
				DAXRestAPIContants.setAuthToken(successRes.getAuth_token());
                DAXRestAPIContants.setUserRole(successRes.getUser_role());
				MetadataDaoImpl.getInstance().addListner(LoginActivity.this);
				// The cached metadata detail is emptied before the new request, so the completion
				// callback reflects this fetch rather than leftover data.
				MetadataDaoImpl.getInstance().getDetailData().clearAll();
				MetadataDaoImpl.getInstance().getDetailData("");

			}

		};
	}

	/**
	 * Empties the list and detail caches of all eight singleton DAOs and blanks three login
	 * defaults, so nothing from a prior session remains. Called on each onCreate through
	 * initViews; defcustomerVal is left as it is.
	 */
	void clearAll() {
		ContactsDaoImpl.getInstance().getDataList().clear();
		ContactsDaoImpl.getInstance().getDetailData().clearAll();
		CustomersDaoImpl.getInstance().getDataList().clear();
		CustomersDaoImpl.getInstance().getDetailData().clearAll();
		LeadsDaoImpl.getInstance().getDataList().clear();
		LeadsDaoImpl.getInstance().getDetailData().clearAll();
		MetadataDaoImpl.getInstance().getDataList().clear();
		MetadataDaoImpl.getInstance().getDetailData().clearAll();
		OpportunitiesDaoImpl.getInstance().getDataList().clear();
		OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
		ProspectsDaoImpl.getInstance().getDataList().clear();
		ProspectsDaoImpl.getInstance().getDetailData().clearAll();
		SalesOrderDaoImpl.getInstance().getDataList().clear();
		SalesOrderDaoImpl.getInstance().getDetailData().clearAll();
		UserRolesDaoImpl.getInstance().getDataList().clear();
		UserRolesDaoImpl.getInstance().getDetailData().clearAll();
		DAXLoginConstants.defusernameVal = "";
		DAXLoginConstants.defdomainVal = "";
		DAXLoginConstants.defcompanyVal = "";

	}

	protected void showLoginFailureDialog(JSONArray errorResponse)
			throws JSONException {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		// Needs at least two elements; with fewer, getString throws JSONException, which
		// propagates to the caller.
		String detail = errorResponse.getString(1);
		String title = errorResponse.getString(0);
		DialogsUtility.showDialog(this, title, detail, okListener);
	}

	protected void showLoginFailureDialog(JSONObject errorResponse)
			throws JSONException {

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// Expects an object such as {"ErrorCode":"E1","ErrorMessage":["Bad password"]}: the code
		// becomes the title and the first message the body. A missing key throws JSONException to
		// the caller.
		if (errorResponse != null) {
			String detail = errorResponse.getJSONArray("ErrorMessage")
					.getString(0);
			String title = errorResponse.getString("ErrorCode");
			DialogsUtility.showDialog(this, title, detail, okListener);
		}
	}

	protected void showLoginFailureDialog(Throwable errorResponse)
			throws JSONException {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// A null throwable shows nothing; otherwise the title is fixed to "Error" and the body is
		// the exception message.
		if (errorResponse != null) {
			DialogsUtility.showDialog(this, "Error",
					errorResponse.getMessage(), okListener);
		}
	}

	@Override
	public void notifyDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("username", login_username_et.getText().toString());
            jsonParams.put("domain", login_domain_et.getText().toString());
            jsonParams.put("company", login_company_et.getText().toString());
            DAXLoginConstants.defusernameVal = login_username_et.getText().toString();
            DAXLoginConstants.defdomainVal = login_domain_et.getText().toString();
            DAXLoginConstants.defcompanyVal = login_company_et.getText().toString();

            AnalyticsHandler.getInstance(this).setIdentifier(login_username_et.getText().toString());
            AnalyticsHandler.getInstance(this).callTrackEvent("login");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent(this, DashBoardActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void notifyDetailDataSetUpdated() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		progDialog = DialogsUtility.showProgressDialog(this,
				"Fetching UserRoles Detail", "Please wait...");
		progDialog.show();
		UserRolesDaoImpl.getInstance().addListner(this);
		UserRolesDaoImpl.getInstance().getDetailData().clearAll();
		UserRolesDaoImpl.getInstance().getDetailData(this);
	}

	@Override
	public void notifyDataEdited() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
	}

	@Override
	public void notifyDataAdded() {

		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("username", login_username_et.getText().toString());
			jsonParams.put("domain", login_domain_et.getText().toString());
			jsonParams.put("company", login_company_et.getText().toString());
			DAXLoginConstants.defusernameVal = login_username_et.getText().toString();
			DAXLoginConstants.defdomainVal = login_domain_et.getText().toString();
			DAXLoginConstants.defcompanyVal = login_company_et.getText().toString();
			DAXLoginConstants.defcustomerVal = AnalyticsHandler.getInstance(this).getCutomerName(this);
            AnalyticsHandler.getInstance(this).setIdentifier(login_username_et.getText().toString());
			AnalyticsHandler.getInstance(this).trackEvent("login", jsonParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent i = new Intent(this, DashBoardActivity.class);
		startActivity(i);
		finish();

	}

	@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}

	}
}
