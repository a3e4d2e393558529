/*
 * Lets the user pick a customer from a list that MetadataDaoImpl fetches page by page, or type in
 * a new company name, then returns the choice through the static customername and customerid
 * fields and pops the back stack. The fragment registers as a DataListener when its view is built
 * and unregisters in onDestroyView. Each searchCustomerData request opens a progress dialog that
 * notifyDataSetUpdated or notifyError closes. The static tosearchval decides whether a search term
 * is sent. customerListIndex, which notifyDataSetUpdated recomputes from the loaded rows, sets
 * where the next page starts.
 */
package com.sylatec.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.ItemPartySelectListAdapter;
import com.sylatec.adapters.customers.CustomerListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerNameSelectFragment extends Fragment implements
		AdapterView.OnItemClickListener, DataListener {
	private ItemPartySelectListAdapter adapter;
	/**
	 * Set either by a row tap or by the name typed in the dialog.
	 */
	public static String customername;
	/**
	 * Tag of the tapped row; the dialog path sets it to empty instead.
	 */
	public static String customerid;
	/**
	 * Page size sent as the limit on every customer request.
	 */
	private static final int fetchDataLimit = 15;
	private ArrayList<MetadataListItemBean> data;
	private ProgressDialog progDialog;


	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Start position for the next page. It is static, so it carries over between instances until
	 * cancel or onDestroyView sets it back to 0.
	 */
	public static int customerListIndex = 0;

	/**
	 * Clears the static search text, so each new instance begins with an unfiltered first query.
	 */
	public CustomerNameSelectFragment() {
		tosearchval = "";
	}
	static String tosearchval;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	EditText searchtext;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		MetadataDaoImpl.getInstance().addListner(this);
		data = MetadataDaoImpl.getInstance().getDataList();
		adapter = new ItemPartySelectListAdapter(getActivity(), data, customerid);

		final View rootView = inflater.inflate(
				R.layout.fragment_item_party_selectlist, container, false);
		// Only the constructor and cancel clear the search text, so a non-empty value here is an
		// earlier search. It is sent again from customerListIndex, and cancel stays visible.
		if(tosearchval.length() > 0){
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
			MetadataDaoImpl.getInstance().searchCustomerData(customerListIndex, fetchDataLimit, "value", tosearchval,"");
			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching names", "Please wait...");
			progDialog.show();
		}
		else{
			rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			MetadataDaoImpl.getInstance().searchCustomerData(customerListIndex, fetchDataLimit, "", "","");
			progDialog = DialogsUtility.showProgressDialog(getActivity(),
					"Fetching names", "Please wait...");
			progDialog.show();
		}

		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tosearchval = "";
				hideKeyboard(rootView);
				// Cancel drops the search, restarts at index 0 and asks for the first unfiltered
				// page. The shared list is cleared before and after the request and the adapter
				// notified, so old rows vanish until the DAO callback fills it.
				MetadataDaoImpl.getInstance().getDataList().clear();
				customerListIndex = 0;
				MetadataDaoImpl.getInstance().searchCustomerData(customerListIndex,fetchDataLimit,"value", "","");
				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching names", "Please wait...");
				progDialog.show();
				MetadataDaoImpl.getInstance().getDataList().clear();
				adapter.notifyDataSetChanged();
				searchtext = (EditText) rootView.findViewById(R.id.Search_EditText);
				searchtext.setText("");
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.GONE);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R
				.id.pull_refresh_contact_list);
		// Pulling past the last row is the only refresh gesture, and it loads the next page rather
		// than reloading the first.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Asks for the page after the last loaded row, keeping the current search
						// term. For example, with 15 rows loaded, notifyDataSetUpdated left the
						// index at 14, so this asks from 15.
						MetadataDaoImpl.getInstance().searchCustomerData(customerListIndex + 1, fetchDataLimit, "value", tosearchval,"");
						progDialog = DialogsUtility.showProgressDialog(getActivity(),
								"Fetching names", "Please wait...");
						progDialog.show();
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setEmptyView(rootView
				.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(this);
		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Lets the user enter a company name that is not in the list. OK stores it with an
				// empty customerid and leaves; Cancel only closes the dialog.
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle("Enter Company Name");
				final EditText input = new EditText(getContext());

				input.setInputType(InputType.TYPE_CLASS_TEXT);
				builder.setView(input);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								customername = input.getText().toString();
								customerid="";
								FragmentManager fm = getActivity()
										.getSupportFragmentManager();
								fm.popBackStack();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
		searchBar(rootView);
		return rootView;
	}
	public void searchBar(final View rootView){
		searchtext = ((EditText) rootView
				.findViewById(R.id.Search_EditText));
		searchtext.setOnKeyListener(new android.view.View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on Enter key-down only, so one press sends one query, and returns true to
				// consume it. A new search always starts at index 0, and the list is cleared so
				// stale rows are not shown while it loads.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

					CustomerListAdapter.selected = 1;
					tosearchval = searchtext.getText().toString();

					MetadataDaoImpl.getInstance().searchCustomerData(0, fetchDataLimit, "value", tosearchval,"");
					progDialog = DialogsUtility.showProgressDialog(getActivity(),
							"Fetching names", "Please wait...");
					progDialog.show();

					MetadataDaoImpl.getInstance().getDataList().clear();
					adapter.notifyDataSetChanged();

					return true;
				}
				return false;
			}
		});
		searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard; gaining it shows the cancel button.
				if(!hasFocus){
					hideKeyboard(v);
				}else{
					rootView.findViewById(R.id.searchCancelbtn).setVisibility(View.VISIBLE);
				}}
		});
	}
	public void hideKeyboard(View view) {
		// Drops the search field's focus, then hides the soft keyboard using the passed view's
		// window token.
		searchtext.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Called by the DAO after a fetch. It refreshes the rows, ends the pull animation, closes the
	 * progress dialog and moves customerListIndex to the last loaded position: 30 rows give 29,
	 * and an empty list gives 0.
	 */
	@Override
	public void notifyDataSetUpdated() {
		adapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if(data.size() > 0)
			customerListIndex = data.size() - 1;
		else
			customerListIndex = 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Name and id are read from the tapped row's title text and tag before the fragment pops
		// back.
		TextView temptext = (TextView) view.findViewById(R.id.list_title);
		customername = temptext.getText().toString();
		customerid = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}

	@Override
	public void notifyDataEdited() {

	}

	@Override
	public void notifyDataAdded() {

	}

	@Override
	public void notifyDetailDataSetUpdated() {
	}

	/**
	 * Closes any open progress dialog. When rows were loaded, it empties the shared list and
	 * resets the index so the next opening fetches from the start. It then unregisters, so later
	 * DAO callbacks no longer reach this fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		if (MetadataDaoImpl.getInstance().getDataList().size() > 0) {
			customerListIndex = 0;
			MetadataDaoImpl.getInstance().getDataList().clear();
		}
		MetadataDaoImpl.getInstance().removeListner(this);
	}

	/**
	 * Stops the refresh and the dialog, then shows "Status <ErrorCode>: <first ErrorMessage>"; for
	 * example, ErrorCode "400" with ErrorMessage ["Bad request"] gives "Status 400: Bad request".
	 * A missing key throws JSONException, which is printed, and no dialog appears.
	 */
	@Override
	public void notifyError() {
		mPullRefreshListView.onRefreshComplete();
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		try {
			JSONObject errorResponse = MetadataDaoImpl.getInstance().getErrorObject();
			DialogsUtility.showDialog(getContext(),
					"Error", "Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
