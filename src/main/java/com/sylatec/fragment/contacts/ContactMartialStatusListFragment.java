/*
 * Offers the marital-status choices from MetadataDaoImpl.detailData as a list that the user can
 * filter by typing, and records which one is chosen. The text watcher builds a new
 * SelectListAdapter over the matching items whenever the filter changes, and the cancel button
 * puts back the full list. A tap saves the row's title and tag in the static maritalStatus and
 * maritalStatusTag fields, then pops the back stack, so the values stay readable after this
 * fragment is gone.
 */
package com.sylatec.fragment.contacts;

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

public class ContactMartialStatusListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	private EditText filterbar;
	/**
	 * Tag of the chosen row. It is static, so it outlives this fragment.
	 */
	public static String maritalStatusTag = "";
	/**
	 * Text of the chosen row. It is passed to each adapter so the current choice goes along with
	 * every rebuilt list.
	 */
	public static String maritalStatus= "";

	public ContactMartialStatusListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The data is fetched again each time the view is built, so changes to detailData show up
		// the next time the picker opens.
		data = MetadataDaoImpl.detailData.getMaritalStatus();
		adapter = new SelectListAdapter(getActivity(), data, maritalStatus);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list,
				container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView
				.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView
				.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel = (Button) rootView
				.findViewById(R.id.searchCancelbtn);
		// Hidden until the filter box takes focus.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The full data gets a new adapter again. Clearing the text also runs
						// onTextChanged with an empty term, and that matches all items, so both
						// paths end with the complete list.
						hideKeyboard(rootView);
						SelectListAdapter tempadapter = new SelectListAdapter(
								getActivity(), data, maritalStatus);
						actualListView.setAdapter(tempadapter);
						filterbar.setText("");
						cancel.setVisibility(View.GONE);
					}
				});

		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				} else {
					cancel.setVisibility(View.VISIBLE);
				}
			}
		});

		filterbar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each item is kept if its lowercased value contains the lowercased term. For
				// example, "MAR" becomes "mar" and matches a value such as "Married", and an empty
				// term keeps all items.
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}

				SelectListAdapter tempadapter = new SelectListAdapter(
						getActivity(), tempdata, maritalStatus);
				actualListView.setAdapter(tempadapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return rootView;
	}

	/**
	 * clearFocus runs before the keyboard is hidden, so the focus listener gets hasFocus false.
	 * The window token comes from the view that is passed in.
	 */
	public void hideKeyboard(View view) {
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row whose list_title has no tag would make toString throw here. Popping the back stack
		// returns to the screen that opened this picker.
		TextView temptext = ((TextView) view.findViewById(R.id.list_title));
		maritalStatus = temptext.getText().toString();
		maritalStatusTag = temptext.getTag().toString();
		final FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}

}
