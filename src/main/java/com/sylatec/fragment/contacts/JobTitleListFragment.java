/*
 * Lets the user pick a job title from the metadata list in MetadataDaoImpl.detailData, with a
 * filter box above it. SelectListAdapter shows the list along with the current choice. Typing
 * rebuilds the adapter over the matching titles, and the cancel button brings back the full list.
 * A tapped row's text and tag go into static fields before the back stack is popped, so the choice
 * survives after this fragment is gone.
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

public class JobTitleListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SelectListAdapter adapter;
	private ArrayList<MetadataListItemBean> data;
	private EditText filterbar;
	/**
	 * Text of the last chosen job title, passed to every adapter built here; jobTitleTag keeps
	 * that row's tag.
	 */
	public static String jobTitle="";
	public static String jobTitleTag="";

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
		// The shared metadata list is only read; each filter result is a separate list.
		data = MetadataDaoImpl.detailData.getJobTitle();
		
		adapter = new SelectListAdapter(getActivity(), data, jobTitle);
		
		final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
		
				filterbar=(EditText) rootView.findViewById(R.id.Search_EditText);
				ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
				actualListView.setAdapter(adapter);
				actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
				actualListView.setOnItemClickListener(this);
				
				final Button cancel=(Button) rootView.findViewById(R.id.searchCancelbtn);
				cancel.setVisibility(View.GONE);
				// Restores the full list and clears the filter text. Clearing it triggers
				// onTextChanged with an empty string, which matches every title.
				rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
						hideKeyboard(rootView);
						SelectListAdapter adapter = new SelectListAdapter(getActivity(),  data, jobTitle );
						actualListView.setAdapter(adapter);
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
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						// Keeps titles whose getValue contains the typed text, ignoring case and
						// preserving order; typing "dir" keeps "Director", and an empty text keeps
						// all titles.
						ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
						
						for (int i=0; i<data.size(); i++) {
			                if(data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
			                	tempdata.add(data.get(i));
			            }
						SelectListAdapter adapter = new SelectListAdapter(getActivity(), tempdata, jobTitle );
						actualListView.setAdapter(adapter);		

					}
				});
				
				
				
				
				return rootView;
			}
	
	public void hideKeyboard(View view) {
		filterbar.clearFocus();
	    InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
			// The chosen text and tag come from the clicked row's view, so they match the filtered
			// list on screen. popBackStack then closes this picker.
			TextView temptext = (TextView) view.findViewById(R.id.list_title);
			jobTitle =temptext.getText().toString();
			jobTitleTag=temptext.getTag().toString();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
	}
}
