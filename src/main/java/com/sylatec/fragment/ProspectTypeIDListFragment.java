/*
 * Lets the user choose a prospect type from the list in MetadataDaoImpl.detailData. The list
 * narrows as text is typed into the search box, and the cancel button restores it in full. Picking
 * a row writes its label and tag to the static prospectType and prospectTypeTag fields and pops
 * the back stack. The previous screen reads those fields, so the choice outlives the fragment and
 * is shared app-wide.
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

public class ProspectTypeIDListFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SelectListAdapter adapter;
	private ArrayList<MetadataListItemBean> data;
	/**
	 * Static so the selection survives after this fragment is popped. Both start empty until a row
	 * is chosen.
	 */
	public static String prospectTypeTag = "", prospectType = "";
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reloaded on each onCreateView, so a rebuilt view picks up the current metadata.
		data = MetadataDaoImpl.detailData.getProspectType();	
		// Passing the current label lets the adapter mark the entry chosen last time.
		adapter = new SelectListAdapter(getActivity(), data, prospectType);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(this);
		final Button cancel = ((Button)rootView.findViewById(R.id.searchCancelbtn));
		// The cancel button is hidden at first and appears only when the search box gains focus.
		cancel.setVisibility(View.GONE);

		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(rootView);
				// A new adapter over the unfiltered data restores every row. Setting the text to
				// "" then runs the filter with an empty string, which every value contains.
				SelectListAdapter adapter2 = new SelectListAdapter(getActivity(), data, prospectType);
				actualListView.setAdapter(adapter2);// To reset the listview to the full list
				filterbar.setText("");

				cancel.setVisibility(View.GONE);
			}
		});

		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				// On focus loss the keyboard is hidden. On focus gain the cancel button is shown.
				if (!hasFocus) {		    	
					hideKeyboard(view);
				}
				else
				{
					cancel.setVisibility(View.VISIBLE);
				}		    		
			}
		});

		filterbar.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {          		
				// The filter always runs over the full data, so a shorter query gives back rows
				// that a longer one removed. The test ignores case and looks for a substring:
				// typing "new" keeps "New Lead" and "Renewal".
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for(int i=0; i<data.size(); i++){	            		
					if(data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
						tempdata.add(data.get(i));		            			            					            		
				}	            	
				// The list swaps to a fresh adapter on each keystroke rather than filtering in
				// place.
				SelectListAdapter adapter2 = new SelectListAdapter(getActivity(), tempdata, prospectType);
				actualListView.setAdapter(adapter2); // To show only the filtered entries
			}
		});

		return rootView;
	}

	public void hideKeyboard(View view)
	{
		filterbar.clearFocus();
		InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The label comes from the title text and the key from its tag. Both are stored before
		// leaving the screen.
		TextView temptext =(TextView)view.findViewById(R.id.list_title);
		prospectType = temptext.getText().toString();
		prospectTypeTag = temptext.getTag().toString();

		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Pops this list off the back stack so the calling screen can show the new selection from
		// the static fields.
		fm.popBackStack();
	}
}
