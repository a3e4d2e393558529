/*
 * Lists the delivery modes from MetadataDaoImpl.detailData, filters them locally as the user
 * types, and returns the tapped mode through the static dlvMode and dlvModeTag fields before
 * popping off the back stack. The source list is never changed: each keystroke swaps in a new
 * SelectListAdapter over the matching items, and cancel swaps back one over the full list. Because
 * dlvMode is static, the last pick survives between instances and is passed to every adapter made
 * here.
 */
package com.sylatec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.SelectListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.MetadataDaoImpl;

import java.util.ArrayList;

public class DeliveryModeListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	private EditText filterbar;
	/**
	 * Tag of the last tapped row; empty until onItemClick sets it.
	 */
	public static String dlvModeTag = "";
	public static String dlvMode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		data = MetadataDaoImpl.detailData.getDlvMode();
		adapter = new SelectListAdapter(getActivity(), data, dlvMode);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list,
				container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView
				.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView
				.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel=((Button) rootView.findViewById(R.id.searchCancelbtn));
		// Cancel is hidden at first; focusing the search bar shows it, and only clicking it hides
		// it again.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				SelectListAdapter fullAdapter = new SelectListAdapter(getActivity(), data,
						dlvMode);
				actualListView.setAdapter(fullAdapter);
				// Setting empty text fires onTextChanged with "", which every value contains, so
				// that pass also lists every item.
				filterbar.setText("");
				cancel.setVisibility(View.GONE);
			}
		});
		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					hideKeyboard(v);
				}else{
					cancel.setVisibility(View.VISIBLE);
				}}
		});
		filterbar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Keeps items whose value contains the typed text, ignoring case and keeping
				// source order; an empty filter result leaves the list empty and shows the empty
				// view.
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}
				SelectListAdapter filteredAdapter = new SelectListAdapter(getActivity(), tempdata,
						dlvMode);
				actualListView.setAdapter(filteredAdapter);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}
	public void hideKeyboard(View view) {
		// The search bar's focus is cleared before the soft keyboard is hidden through the given
		// view's window token.
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the pick from the tapped row's view rather than by position, which stays correct
		// under a filtered adapter.
		TextView temptext = (TextView) view.findViewById(R.id.list_title);
		dlvMode = temptext.getText().toString();
		dlvModeTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Pops back once dlvMode and dlvModeTag hold the new pick.
		fm.popBackStack();
	}

}
