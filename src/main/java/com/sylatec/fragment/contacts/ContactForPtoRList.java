/*
 * Lets the user pick a contact from a paged, searchable list that is fetched in chunks of fifteen
 * through the shared MetadataDaoImpl instance. The fragment registers itself as that instance's
 * DataListener when its view is built, asks for a page, and shows a progress dialog until
 * notifyDataSetUpdated or notifyError is called back. Enter in the search box starts a new search
 * from offset zero, pulling from the end asks for the next page after contactListIndex, and the
 * cancel button drops the search term. Tapping a row stores its title and tag in the static
 * contactname and contactid fields and pops the back stack, so the chosen contact outlives this
 * fragment.
 */
package com.sylatec.fragment.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.pulltorefresh.library.PullToRefreshBase;
import com.sylatec.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactForPtoRList extends Fragment implements
		AdapterView.OnItemClickListener, DataListener {
	EditText searchtext;
	private PullToRefreshListView mPullRefreshListView;
	private ArrayList<MetadataListItemBean> data;
	private ItemPartySelectListAdapter adapter;
	private ProgressDialog progDialog;
	/**
	 * The id of the chosen contact; it is also handed to the adapter when the view is built.
	 */
	public static String contactid;
	public static String contactname;
	/**
	 * Page size sent with every search request.
	 */
	private static  final int fetchDataLimit = 15;
	/**
	 * Current search term, shared through static state; an empty string means no term. It is reset
	 * only in the constructor, so a view rebuilt by the same instance repeats the last search.
	 */
	static String tosearchval;
	/**
	 * Position of the last loaded row, kept by notifyDataSetUpdated; a pull refresh asks for the
	 * rows after it.
	 */
	public static int contactListIndex=0;

	public ContactForPtoRList() {
		tosearchval = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Registering before any request is made lets the DAO reach this fragment when the first
		// page comes back.
		MetadataDaoImpl.getInstance().addListner(this);
		// The adapter is built on the list that getDataList returns, so later notifyDataSetChanged
		// calls redraw whatever that list holds.
		data = MetadataDaoImpl.getInstance().getDataList();
		adapter = new ItemPartySelectListAdapter(getActivity(), data, contactid);
		final View rootView = inflater.inflate(
				R.layout.fragment_item_party_selectlist, container, false);
			// With a term left over from an earlier view, the search is repeated and the cancel
			// button stays visible. Otherwise the list is fetched with no term.
			if (tosearchval.length() > 0) {
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(
						View.VISIBLE);
				MetadataDaoImpl.getInstance().searchContactForData(
						contactListIndex, fetchDataLimit,  "value", tosearchval, "");
				
				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching contacts for", "Please wait...");
				progDialog.show();
			} else {
				rootView.findViewById(R.id.searchCancelbtn).setVisibility(
						View.GONE);
				MetadataDaoImpl.getInstance().searchContactForData(contactListIndex,
						fetchDataLimit,  "", "","");
				progDialog = DialogsUtility.showProgressDialog(getActivity(),
						"Fetching contacts for", "Please wait...");
				progDialog.show();
			}
		
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing the term, the list and the index means the request below starts
						// again from the first row.
						tosearchval = "";
						hideKeyboard(rootView);
						MetadataDaoImpl.getInstance().getDataList().clear();
						contactListIndex = 0;
						MetadataDaoImpl.getInstance().searchContactForData(contactListIndex,
								fetchDataLimit,  "value", "","");
						progDialog = DialogsUtility.showProgressDialog(
								getActivity(), "Fetching contacts for",
								"Please wait...");
						progDialog.show();
						MetadataDaoImpl.getInstance().getDataList().clear();
						adapter.notifyDataSetChanged();
						searchtext = (EditText) rootView
								.findViewById(R.id.Search_EditText);
						searchtext.setText("");
						rootView.findViewById(R.id.searchCancelbtn)
								.setVisibility(View.GONE);
					}
				});

		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_contact_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the time of the pull, with date and time abbreviated, as the
						// last-updated label.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Asks for the rows after the last loaded one. For example, after fifteen
						// rows contactListIndex is 14, so this requests offset 15 with the current
						// term.
						MetadataDaoImpl.getInstance().searchContactForData(
								contactListIndex + 1, fetchDataLimit,  "value",
								tosearchval,"");
						progDialog = DialogsUtility.showProgressDialog(
								getActivity(), "Fetching contacts for",
								"Please wait...");
						progDialog.show();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					// Left empty; paging is driven only by the pull-from-end refresh above.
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

		FloatingActionButton fab = (FloatingActionButton) rootView
				.findViewById(R.id.fab);
		// Adding contacts is not offered from this picker, so the floating button is hidden.
		fab.setVisibility(View.GONE);

		searchBar(rootView);
		return rootView;
	}

	public void searchBar(final View rootView) {
		searchtext = ((EditText) rootView.findViewById(R.id.Search_EditText));
		searchtext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is consumed; other keys return false and reach the
				// EditText as usual.
				boolean enteredPressed = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					tosearchval = searchtext.getText().toString();

					// A new search always starts at offset 0. The list is cleared and redrawn
					// right away, so older rows do not stay on screen while the request runs.
					MetadataDaoImpl.getInstance().searchContactForData(0,
							fetchDataLimit,  "value", tosearchval,"");
					progDialog = DialogsUtility.showProgressDialog(getActivity(),
							"Fetching contacts for", "Please wait...");
					progDialog.show();
					MetadataDaoImpl.getInstance().getDataList().clear();
					adapter.notifyDataSetChanged();
					enteredPressed = true;
				}
				return enteredPressed;
			}
		});

		searchtext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				} else {
					rootView.findViewById(R.id.searchCancelbtn).setVisibility(
							View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Focus is cleared before the keyboard is hidden, so the focus listener in searchBar sees the
	 * loss of focus. The window token comes from the view that is passed in.
	 */
	public void hideKeyboard(View view) {
		searchtext.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

		@Override
	public void notifyDataSetUpdated() {
		adapter.notifyDataSetChanged();
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		mPullRefreshListView.onRefreshComplete();
		if(data.size()>0){
			contactListIndex = data.size()-1;
		}else{
			contactListIndex = 0;
		}
	}

		@Override
	public void notifyError() {
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		mPullRefreshListView.onRefreshComplete();

		try {

			JSONObject errorResponse = MetadataDaoImpl.getInstance()
					.getErrorObject();
			DialogsUtility.showDialog(getContext(), "Error", "Status "
					+ errorResponse.getString("ErrorCode") + ": "
					+ errorResponse.getJSONArray("ErrorMessage").getString(0),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
					TextView temptext = ((TextView)view.findViewById(R.id.list_title));
					contactname= temptext.getText().toString();
					contactid = temptext.getTag().toString();
			final FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		 }

	@Override
	public void notifyDetailDataSetUpdated() {

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (progDialog != null && progDialog.isShowing())
			progDialog.dismiss();
		if (MetadataDaoImpl.getInstance().getDataList().size() > 0) {
			contactListIndex = 0;
			MetadataDaoImpl.getInstance().getDataList().clear();
		}
			
		MetadataDaoImpl.getInstance().removeListner(this);
	}

	@Override
	public void notifyDataAdded() {
		
	}

	@Override
	public void notifyDataEdited() {
		
	}
}
