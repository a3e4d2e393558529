/*
 * Shows the languages held in MetadataDaoImpl.detailData in a list that can be filtered, and hands
 * the tapped language back through the static fields language and languageTag before popping the
 * back stack. Each change to the filter text builds a new SelectListAdapter over the matching
 * rows. The cancel button puts back an adapter over the full list and empties the filter bar. The
 * current language value is passed to every adapter built here.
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

public class LanguageListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private SelectListAdapter adapter;
	private ArrayList<MetadataListItemBean> data;
	/**
	 * Static, so the choice stays set after this fragment is popped. It is filled from the tapped
	 * row's title text.
	 */
	public static String language = "";
	/**
	 * Filled from the tag of the tapped row's title view, alongside language.
	 */
	public static String languageTag = "";
	private EditText filterbar;

	public LanguageListFragment() {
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
		// Loaded on every view creation and kept as the full, unfiltered list that the filter and
		// cancel both start from.
		data = MetadataDaoImpl.detailData.getLanguages();
		adapter = new SelectListAdapter(getActivity(), data, language);
		final View rootView = inflater.inflate(R.layout.fragment_simple_list,
				container, false);
		filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
		final ListView actualListView = (ListView) rootView
				.findViewById(R.id.simpleListView);
		actualListView.setAdapter(adapter);
		actualListView
				.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
		actualListView.setOnItemClickListener(LanguageListFragment.this);

		final Button cancel = (Button) rootView
				.findViewById(R.id.searchCancelbtn);
		// Stays hidden until the filter bar gains focus.
		cancel.setVisibility(View.GONE);
		rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(rootView);
						// Restores the full list. The setText("") that follows also fires
						// onTextChanged with an empty string, which every value contains, so a
						// second full adapter is set.
						SelectListAdapter adapter1 = new SelectListAdapter(
								getActivity(), data, language);
						actualListView.setAdapter(adapter1);
						filterbar.setText("");
						cancel.setVisibility(View.GONE);
					}
				});

		filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

				// Case-insensitive substring match: typing "AN" keeps a value such as "Spanish",
				// because "spanish" contains "an".
				ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().toLowerCase()
							.contains(s.toString().toLowerCase())) {
						tempdata.add(data.get(i));
					}
				}

				SelectListAdapter adapter1 = new SelectListAdapter(
						getActivity(), tempdata, language);
				actualListView.setAdapter(adapter1);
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
	 * Clearing focus makes the focus listener call this method again with hasFocus false. By then
	 * the bar has no focus, so there is no further callback.
	 */
	public void hideKeyboard(View view) {
		filterbar.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row must have a list_title view with a non-null tag, or toString throws here.
		TextView temptext = ((TextView) view.findViewById(R.id.list_title));
		language = temptext.getText().toString();
		languageTag = temptext.getTag().toString();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Popping returns to the previous screen, and the static fields keep the choice.
		fm.popBackStack();
	}

}
