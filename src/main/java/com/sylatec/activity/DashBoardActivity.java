/*
 * Shows the home grid of eight tiles and routes each tap to the screen that handles it, with
 * separate controls for logout and contact. tileNames and tileIcons are parallel arrays handed to
 * the grid adapter, so both need the same length and order. Taps on every tile except Settings
 * start ContainerActivity with the tile position plus one, which matches that activity's drawer
 * list where Dashboard occupies index 0. As a DataListener, only notifyError acts, reading the
 * error object held by the metadata DAO.
 */
package com.sylatec.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sylatec.R;
import com.sylatec.adapters.DashboardGridViewAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.constants.DAXLoginConstants;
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
import com.sylatec.utility.AnalyticsHandler;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends Activity implements DataListener {

	/**
	 * Entry i of tileNames pairs with entry i of tileIcons; index 7 is the Settings tile that the
	 * click listener routes separately.
	 */
	public static String[] tileNames = { "Activities", "Contacts",
			"Customers", "Prospects", "Leads", "Opportunities", "About Us",
			"Settings" };
	public static int[] tileIcons = { R.drawable.activity_icon,
			R.drawable.contactus_icon, R.drawable.customer_icon,
			R.drawable.prospect_icon, R.drawable.lead_icon,
			R.drawable.oppertunities_icon, R.drawable.aboutus_icon,
			R.drawable.setting_icon };
	GridView gv;
	private Button help_btn;
	private AssetsPropertyReader assetsPropertyReader;
	private Properties prop;
	private ArrayList<MetadataListItemBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHandler.getInstance(this).trackEvent("dashboard");
		if (getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Setting layout file
		setContentView(R.layout.activity_dashboard_layout);
		((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0)).findViewById(R.id.logoutbtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logout tracks the event and resets the analytics identity, then clears
						// the cached data and starts login as a new task with the old one cleared.
						AnalyticsHandler.getInstance(DashBoardActivity.this).callTrackEvent(
								"logout");
						AnalyticsHandler.getInstance(DashBoardActivity.this).resetIdentifier();
						AnalyticsHandler.getInstance(DashBoardActivity.this).setIdentifier(
								"Anonymous");
						Intent intent = new Intent(DashBoardActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						
						clearAll();
						finish();
						startActivity(intent);
						finish();
					}
				});
		// Both arrays are passed together, so the adapter draws tile i with name i and icon i.
		gv = (GridView) findViewById(R.id.dashboard_grid_view);
		gv.setAdapter(new DashboardGridViewAdapter(tileNames, this,
				tileIcons));
		setGridViewOnItemClickListner();
		data=MetadataDaoImpl.getInstance().getDetailData().getContactFor();
		// Tapping the contact strip opens ContactUsActivity on top of the dashboard, so back
		// returns here.
		LinearLayout contactUsDiv = (LinearLayout) findViewById(R.id.contact_us_div);
		contactUsDiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(DashBoardActivity.this,
						ContactUsActivity.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * Performs the same cleanup as the drawer's logout path: empties every DAO cache and blanks
	 * the stored default login values.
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

	void setGridViewOnItemClickListner() {
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 7 is Settings and goes to ServerSetting; every other tile goes to
				// ContainerActivity with position plus one. For example, the Contacts tile at 1
				// sends 2, which ContainerActivity turns into case 1 and ContactsListFragment.
				if (position == 7) {
					Intent i = new Intent(DashBoardActivity.this,
							ServerSetting.class);
					i.putExtra("dashboard_selection", position + 1);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} else {
					Intent i = new Intent(DashBoardActivity.this,
							ContainerActivity.class);
					i.putExtra("dashboard_selection", position + 1);

					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void notifyDataSetUpdated() {

	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataAdded() {

	}

	/**
	 * Builds the text as "Status <ErrorCode>: <first ErrorMessage entry>". For example, ErrorCode
	 * 401 with ErrorMessage ["Denied"] gives "Status 401: Denied". A missing key or empty array
	 * throws JSONException, which is printed, and no dialog is shown.
	 */
	@Override
	public void notifyError() {
		try {
			JSONObject errorResponse = MetadataDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(
					this,
					"Error",
					"Status " + errorResponse.getString("ErrorCode") + ": "
							+ errorResponse.getJSONArray("ErrorMessage")
									.getString(0),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyDetailDataSetUpdated() {

	}

}
