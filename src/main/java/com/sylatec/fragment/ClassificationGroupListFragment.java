/*
 * Shows the classification group list from MetadataDaoImpl.detailData with a search bar that
 * filters it as the user types. A tapped row is saved into the two public static fields, and the
 * fragment then pops itself off the back stack. The screen underneath picks up the choice from
 * those fields. Every filter change and every cancel press builds a new SelectListAdapter over
 * either the matching rows or the full data list.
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

public class ClassificationGroupListFragment extends Fragment implements  AdapterView.OnItemClickListener{

	/**
	 * Holds the tag of the chosen row's title, written together with classificationGroup. Both
	 * fields are empty until a row is tapped.
	 */
	public static String classificationGroupTag="";
	/**
	 * Holds the chosen group's text, which is also given to every adapter built here as the
	 * current selection.
	 */
	public static String classificationGroup="";
	private SelectListAdapter adapter;
	private ArrayList<MetadataListItemBean> data;
	private EditText filterbar;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
	
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// data holds the unfiltered list, which the filter and cancel always work from.
		data = MetadataDaoImpl.detailData.getClassificationGroup();
		adapter = new SelectListAdapter(getActivity(), data, classificationGroup);
		final View rootView = inflater.inflate(
				R.layout.fragment_simple_list, container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);

		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel=(Button)rootView.findViewById(R.id.searchCancelbtn);
		// Cancel is hidden at first and shown when the search bar gains focus.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				// Resets to the full list. The following setText("") fires onTextChanged with an
				// empty query, which again matches every row.
				SelectListAdapter Adapter = new SelectListAdapter(getActivity(), data, classificationGroup);
				actualListView.setAdapter(Adapter);
				filterbar.setText("");
				cancel.setVisibility(View.GONE);
			}
			
		});

		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus only hides the keyboard and leaves the cancel button visible.
				if(!hasFocus){
					hideKeyboard(v);
				}
				else{
					cancel.setVisibility(View.VISIBLE);
				}
			}
		});
		
		filterbar.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for (int i = 0; i<data.size(); i++) {
					
					// Compares each bean's value with the query in lower case. For example, "grp"
					// keeps "GRP-North" and "Subgrp", and an empty query keeps all rows.
					if(((MetadataListItemBean) data.get(i)).getValue().toLowerCase().contains(s.toString().toLowerCase()))
					{
						tempdata.add(data.get(i));
					}
				}
					SelectListAdapter Adapter = new SelectListAdapter(getActivity(), tempdata, classificationGroup);
					actualListView.setAdapter(Adapter);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}});
 		return rootView;
	}
	
	/**
	 * Clearing focus triggers the focus listener, which hides the keyboard too, and this call then
	 * hides it for the given view's window.
	 */
	public void hideKeyboard(View view) {
    	filterbar.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    } 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView temptext = (TextView)view.findViewById(R.id.list_title);

		// Text and tag are read from the row's list_title view, so the adapter must have set a tag
		// there, or toString() throws.
		classificationGroup = temptext.getText().toString();
		classificationGroupTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Popping returns to the screen that opened this list, which reads the updated static
		// fields.
		fm.popBackStack();

	}

	
}
