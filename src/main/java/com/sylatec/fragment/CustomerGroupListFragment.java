/*
 * Shows the customer groups from MetadataDaoImpl.detailData as a list the user can narrow by
 * typing. It hands back the tapped entry through the static customerGroup and customerGroupTag
 * fields, then pops itself off the back stack. Filtering never changes the source list: each
 * keystroke builds a new SelectListAdapter over the matching subset, and cancel puts back an
 * adapter over the full list. Both fields are static, so the last pick outlives this fragment and
 * is given to every adapter built here.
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

public class CustomerGroupListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	private EditText filterbar;
	/**
	 * Tag of the last tapped row; starts empty and only onItemClick writes it.
	 */
	public static String customerGroupTag = "";
	public static String customerGroup = "";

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
		data = MetadataDaoImpl.detailData.getCustomerGroup();
		adapter = new SelectListAdapter(getActivity(), data, customerGroup);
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
		// Cancel stays hidden until the search bar gains focus, and only a cancel click hides it
		// again.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				SelectListAdapter fullAdapter = new SelectListAdapter(getActivity(), data,
						customerGroup);
				actualListView.setAdapter(fullAdapter);
				// Clearing the text also fires onTextChanged with an empty string. Every value
				// contains the empty string, so that pass shows the whole list as well.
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
				// This is a case-insensitive substring match that keeps source order: typing "ret"
				// keeps a value such as "Retail" and drops one that lacks those letters.
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}
				SelectListAdapter filteredAdapter = new SelectListAdapter(getActivity(), tempdata,
						customerGroup);
				actualListView.setAdapter(filteredAdapter);
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return rootView;
	}
	public void hideKeyboard(View view) {
		// Focus is dropped before the keyboard is hidden, so the field stops taking input; the
		// hide uses the window token of whichever view is passed in.
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Text and tag come from the tapped row's own view, not from data by position, so the pick
		// is right whether the full or a filtered adapter is showing.
		TextView temptext = (TextView) view.findViewById(R.id.list_title);
		customerGroup = temptext.getText().toString();
		customerGroupTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Leaves the list once both static fields hold the new pick.
		fm.popBackStack();
	}

}
