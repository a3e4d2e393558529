/*
 * Shows the gender choices from MetadataDaoImpl.detailData as a list that can be filtered, and
 * records the user's pick. Each change to the filter text builds a new SelectListAdapter over the
 * matching items, and the cancel button puts the full list back. A tap stores the row's title and
 * tag in the static gender and genderTag fields, then pops the back stack so the calling screen
 * can read them.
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

public class ContactGenderListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Tag of the chosen row. Being static, it keeps its value after this fragment is popped.
	 */
	public static String genderTag = "";
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	private EditText filterbar;
	/**
	 * Text of the chosen row. It is also passed to every adapter built here.
	 */
	public static String gender = "";

	public ContactGenderListFragment() {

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
		// The list is read each time the view is built, so it follows whatever detailData holds at
		// that moment.
		data = MetadataDaoImpl.detailData.getGender();
		adapter = new SelectListAdapter(getActivity(), data, gender);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list,
				container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView
				.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView
				.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
		// The cancel button shows only once the filter box gains focus.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new adapter over the full data clears the filter. setText("") also
						// fires onTextChanged, and an empty term matches every item, so the result
						// is the same full list.
						hideKeyboard(rootView);
						SelectListAdapter tempadapter = new SelectListAdapter(
								getActivity(), data, gender);
						actualListView.setAdapter(tempadapter);
						filterbar.setText("");
						cancel.setVisibility(View.GONE);
					}
				});

		filterbar
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
				// The match is a case-insensitive substring test, so an empty filter keeps every
				// item. For example, the term "MA" becomes "ma" and matches a value such as
				// "Female". Each keystroke swaps in a new adapter rather than changing the old
				// one.
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}

				SelectListAdapter tempadapter = new SelectListAdapter(
						getActivity(), tempdata, gender);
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
	 * Focus is cleared first, which fires the focus listener with hasFocus false. The keyboard is
	 * then hidden using the token of the given view's window.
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
		// The list_title view of the row must have a tag set, or toString on a null tag throws.
		TextView temptext = ((TextView) view.findViewById(R.id.list_title));
		gender = temptext.getText().toString();
		genderTag = temptext.getTag().toString();
		final FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}

}
