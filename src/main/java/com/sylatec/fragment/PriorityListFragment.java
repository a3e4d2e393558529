/*
 * Lists the priority entries from MetadataDaoImpl.detailData with a search bar and stores the
 * tapped one in static fields before popping the back stack. Typing narrows the list to entries
 * whose value contains the text, regardless of case, by swapping in a fresh adapter over a new
 * list. Cancel hides the keyboard, restores the full list and empties the bar. Every adapter
 * receives the current priorityType.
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

public class PriorityListFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Static, so the selection survives after this fragment leaves and is shared by every
	 * instance. priorityTypeTag comes from the tapped row's tag.
	 */
	public static String priorityTypeTag = "";
	public static String priorityType = "";
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;

	private EditText filterbar;
	
	public PriorityListFragment() {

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Fetched on each view creation. Filtering copies matching items into new lists and leaves
		// this one untouched.
		data = MetadataDaoImpl.detailData.getPriorityType();
		adapter = new SelectListAdapter(getActivity(), data, priorityType);

		final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);

		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);

		final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		
		final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
		// Stays hidden until the search bar takes focus.
		cancel.setVisibility(View.GONE);
		
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hideKeyboard clears focus first, which also makes the focus listener run with
				// hasFocus false.
				hideKeyboard(rootView);
				
				SelectListAdapter adapter = new SelectListAdapter(PriorityListFragment.this.getActivity(), data, priorityType);
				actualListView.setAdapter(adapter);
				
				// The empty text reaches onTextChanged too, and since "" is contained in every
				// value, the full list is rebuilt again.
				filterbar.setText("");
				cancel.setVisibility(View.GONE);
			}
		});
		
		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
				else {
					cancel.setVisibility(View.VISIBLE);
				}
			}
		});
		
		filterbar.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				
				for (int i = 0; i < data.size(); i++) {
					// For example, "hi" keeps "High" and drops "Low".
					if(data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}
				SelectListAdapter adapter = new SelectListAdapter(PriorityListFragment.this.getActivity(), tempdata, priorityType);
				actualListView.setAdapter(adapter);
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}
	
	/**
	 * Hide soft keyboard
	 */
	public void hideKeyboard(View view) {
		filterbar.clearFocus();
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken from the row's title view. Its tag must be set, or toString() throws.
		TextView temptext = (TextView)view.findViewById(R.id.list_title);
		priorityType = temptext.getText().toString();
		priorityTypeTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	}
}
