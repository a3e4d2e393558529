/*
 * Shows the country-code metadata as a searchable single-choice list and records the code the user
 * picks. onCreateView binds the items from MetadataDaoImpl.detailData through SelectListAdapter.
 * The search box builds a new adapter from a filtered copy on every keystroke, and the cancel
 * button restores the full list. A row click stores the row's title and tag in static fields,
 * which outlive this fragment, and pops the back stack to close the screen.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.SelectListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.MetadataDaoImpl;

import java.util.ArrayList;

public class CountryCodeListFragment extends Fragment implements OnItemClickListener{
	 
	private ArrayList<MetadataListItemBean> data;
	private SelectListAdapter adapter;
	/**
	 * Static, so the last pick is still there after the fragment is popped. countryCode is also
	 * passed as the third argument to every SelectListAdapter built here. Both fields stay empty
	 * until a row is clicked.
	 */
	public static String countryCodeTag = "";
	public static String countryCode = "";
	private EditText filterbar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// data is the list the DAO holds, and filtering below builds separate lists without
		// changing it.
		data=MetadataDaoImpl.detailData.getCountryCode();
		
		adapter=new SelectListAdapter(getActivity(),data,countryCode);

		final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
		filterbar=(EditText)rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView)rootView.findViewById(R.id.simpleListView);

		
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);

		final Button cancel= (Button)rootView.findViewById(R.id.searchCancelbtn);
		// Hidden until the search box gains focus.
		cancel.setVisibility(View.GONE);	 		
		
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new OnClickListener() {		 			
			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				// Rebinding data drops any filter. The setText("") that follows also fires
				// onTextChanged, which rebuilds the adapter again with every item because the
				// empty string is contained in every value.
				SelectListAdapter adapter;
				adapter=new SelectListAdapter(getActivity(),data, countryCode);
				actualListView.setAdapter(adapter);
				filterbar.setText("");
				cancel.setVisibility(View.GONE);	 			
			}
		}); 

		filterbar.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus only hides the keyboard, and the cancel button stays visible until
				// it is tapped.
				if(hasFocus==false){
					hideKeyboard(v);
				}
				else
					cancel.setVisibility(View.VISIBLE);	 
				
			}
		}); 
		
		filterbar.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				SelectListAdapter adapter;
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				// Case-insensitive substring match on getValue. For example, typing "in" keeps an
				// item whose value is "India" and one whose value is "Spain", and an empty query
				// keeps every item in its original order.
				for(int i=0; i<data.size();i++ ){
					if(data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
						tempdata.add(data.get(i));
				}
				adapter=new SelectListAdapter(getActivity(),tempdata, countryCode);
				actualListView.setAdapter(adapter);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
		return rootView;
	}

	
	public void hideKeyboard(View view){
		// The search box loses focus first, and then the soft keyboard is closed for the window of
		// the given view.
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView temptext;
		temptext=(TextView)view.findViewById(R.id.list_title); 
		// The title view must carry a tag because getTag().toString() is called on it. Its text
		// becomes countryCode and its tag becomes countryCodeTag.
		countryCode=temptext.getText().toString();
		countryCodeTag=temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Popping the back stack removes this fragment and returns to the screen below it.
		fm.popBackStack();
	}
	
	 
}
