/*
 * Lets the user pick an activity category from the list held in MetadataDaoImpl.detailData, with a
 * search bar that narrows the list as the user types. The chosen name and tag are written to the
 * static category and categoryTag fields, and the fragment pops itself off the back stack, so the
 * screen underneath reads the choice from those fields.
 */
package com.sylatec.fragment;

import android.content.Context;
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

public class ActivityCategoryListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds the last chosen category name; it is passed to every adapter created here and outlives
	 * this fragment.
	 */
	public static String category = "";

	/**
	 * Holds the tag of the last chosen row, read from the row view's tag.
	 */
	public static String categoryTag = "";

	/**
	 * SelectListAdapter
	 **/
	private SelectListAdapter adapter;

	/**
	 * List of activity categories
	 **/
	private ArrayList<MetadataListItemBean> data;

	private EditText filterbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Keeps the reference returned by detailData; filtering builds separate lists and never
		// changes this one.
		data = MetadataDaoImpl.detailData.getActivityCategory();

		adapter = new SelectListAdapter(getActivity(), data, category);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list,
				container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);

		final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView
				.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
		// Hidden until the search bar gains focus; pressing it restores the full list and clears
		// the filter text.
		cancel.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard(rootView);
				SelectListAdapter fullAdapter = new SelectListAdapter(getActivity(), data, category);
				actualListView.setAdapter(fullAdapter);
				filterbar.setText("");
				cancel.setVisibility(View.GONE);
			}
		});

		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					hideKeyboard(v);
				} else {
					cancel.setVisibility(View.VISIBLE);
				}
			}
		});

		filterbar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				ArrayList <MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for(int j=0; j<data.size();j++){
					// Case-insensitive substring match on each item's value: typing "meet" keeps
					// "Meeting" and "Client meeting". A new adapter is built on every keystroke.
					if(data.get(j).getValue().toLowerCase().contains(charSequence.toString().toLowerCase())) {
						tempdata.add(data.get(j));
					}
				}
				SelectListAdapter filteredAdapter = new SelectListAdapter(getActivity(), tempdata, category);
				actualListView.setAdapter(filteredAdapter);
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		return rootView;
	}

	public void hideKeyboard(View v){
		// Clearing focus first fires the focus listener's no-focus branch, which calls this method
		// again to hide the keyboard.
		filterbar.clearFocus();
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the choice from the tapped row's views rather than data.get(position), so it is
		// correct while a filtered adapter is showing.
		TextView temptext = (TextView) view.findViewById(R.id.list_title);
		category = temptext.getText().toString();
		categoryTag = temptext.getTag().toString();

		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Returns to the previous screen, which reads the static category fields.
		fm.popBackStack();
	}
}
