/*
 * Shows a filterable list of "contact for" metadata values and records the tapped one. Typing
 * rebuilds the list from a case-insensitive substring match; tapping a row stores its text and tag
 * in public static fields and pops this fragment off the back stack, leaving the previous screen
 * to read them.
 */
package com.sylatec.fragment.contacts;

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

public class ContactForListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Display text of the last pick, also passed to every SelectListAdapter built here.
	 */
	public static String contactFor = "";
	private ArrayList<MetadataListItemBean> data;
	private EditText filterbar;
	private SelectListAdapter adapter;
	/**
	 * Key of the last pick, taken from the tapped row's title view tag.
	 */
	public static String contactForTag = "";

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
		// The list is read from the metadata DAO each time the view is created.
		data = MetadataDaoImpl.detailData.getContactFor();
		adapter= new SelectListAdapter(getActivity(), data, contactFor);
		 final View rootView = inflater.inflate(R.layout.fragment_simple_list, container,
				false);
		 filterbar  =(EditText) rootView.findViewById(R.id.Search_EditText);
		 final ListView actualListView=(ListView) rootView.findViewById(R.id.simpleListView);
		 actualListView.setAdapter(adapter);
	     actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
	     actualListView.setOnItemClickListener(this);
	     final Button cancel=(Button) rootView.findViewById(R.id.searchCancelbtn);
	     cancel.setVisibility(View.GONE);
	     // Cancel restores the full list and clears the filter; the text change it causes also
	     // rebuilds the full list, since every value contains the empty string.
	     rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideKeyboard(rootView);
					SelectListAdapter adapter=new SelectListAdapter(getActivity(), data, contactFor);
					actualListView.setAdapter(adapter);
					filterbar.setText("");
					cancel.setVisibility(View.GONE);
				}
			});
	     
	     // Focus on the filter bar shows the cancel button; losing focus closes the keyboard.
	     filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					hideKeyboard(v);
				else
					cancel.setVisibility(View.VISIBLE);
			}
		});

		 filterbar.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Builds a new filtered list and adapter on every keystroke; for example "an"
					// keeps both "Anna" and "Daniel".
					ArrayList<MetadataListItemBean> tempdata=new ArrayList<MetadataListItemBean>();
					for(int i=0;i<data.size();i++)
					{
						if(data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
						{
							tempdata.add(data.get(i));
						}
					}
					
					SelectListAdapter adapter=new SelectListAdapter(getActivity(), tempdata, contactFor);
					actualListView.setAdapter(adapter);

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
	
	public void hideKeyboard(View view)
	  {
	  	   // Clears the filter bar's focus before closing the keyboard, which also runs the focus
	  	   // listener's losing-focus branch.
	  	   filterbar.clearFocus();
	      InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	  }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the choice from the tapped row's view rather than from data by position, so it
		// stays correct when the filtered list is shown.
		TextView temptext=(TextView) view.findViewById(R.id.list_title);
		contactFor=temptext.getText().toString();
		contactForTag=temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.popBackStack();
	
	}

}
