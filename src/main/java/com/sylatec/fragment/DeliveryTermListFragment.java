/*
 * Lists the delivery terms from MetadataDaoImpl.detailData, filters them locally as text is typed,
 * and returns the tapped term through the static dlvterm and dlvtermTag fields before popping off
 * the back stack. The source list stays unchanged: every keystroke sets a fresh SelectListAdapter
 * over the matching items, and cancel restores one over the whole list. Since dlvterm is static,
 * it keeps the last choice across instances and is handed to each adapter created here.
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

public class DeliveryTermListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	private EditText filterbar;
	/**
	 * Tag of the last tapped row; empty until a row is tapped.
	 */
	public static String dlvtermTag = "";
	public static String dlvterm = "";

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
		data = MetadataDaoImpl.detailData.getDlvTerm();
		adapter = new SelectListAdapter(getActivity(), data, dlvterm);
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
		// Hidden until the search bar takes focus; a cancel click is the only thing that hides it
		// again.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				SelectListAdapter fullAdapter = new SelectListAdapter(getActivity(), data,
						dlvterm);
				actualListView.setAdapter(fullAdapter);
				// Empty text triggers onTextChanged with "", which matches every value, so the
				// full list shows again.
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
				// Keeps items whose value contains the typed text in any letter case, in source
				// order; typing "fob" keeps a value such as "FOB Origin".
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}
				SelectListAdapter filteredAdapter = new SelectListAdapter(getActivity(), tempdata,
						dlvterm);
				actualListView.setAdapter(filteredAdapter);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}
	public void hideKeyboard(View view) {
		// Clears the search bar's focus, then hides the keyboard using the window token of the
		// view passed in.
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Text and tag are read from the tapped row's title view, not from data by position, so
		// filtering cannot shift the pick.
		TextView temptext = (TextView) view.findViewById(R.id.list_title);
		dlvterm = temptext.getText().toString();
		dlvtermTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Goes back once dlvterm and dlvtermTag hold the new pick.
		fm.popBackStack();
	}

}
