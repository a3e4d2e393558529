/*
 * Shows the dispatched values from the loaded metadata as a searchable single-select list and
 * keeps the pick in two public static strings. The filter bar rebuilds the adapter over the
 * matching entries on each text change, and the cancel button brings back the full list. A row tap
 * copies the row's title into dispatched and its tag into dispatchedTag, then pops the back stack
 * so the screen underneath can read them.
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

/**
 * This is the select list fragment used for selecting the dispatched value
 */
public class SMADispatchedListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EditText filterbar;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Both default to "", which is what a caller sees before any pick. As statics they keep the
     * last pick across later openings of this fragment.
     */
    public static String dispatchedTag = "";
        public static String dispatched = "";
    // used to hold the adapter of the list
    private SelectListAdapter adapter;

    // Default constructor for fragment
    public SMADispatchedListFragment() {
        // Required empty public constructor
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

        //getting the dispatched values from the metadata
        data = MetadataDaoImpl.detailData.getDispatched();

        // The current dispatched value goes to every adapter this fragment builds, including the
        // filtered ones and the one the cancel button builds.
        adapter = new SelectListAdapter(getActivity(), data,dispatched);

        // Inflate the layout for this fragment
        final View rootView = inflater
                .inflate(R.layout.fragment_simple_list, container, false);

        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);

        actualListView.setAdapter(adapter);

        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);

        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Kept hidden until the filter bar receives focus.
        cancel.setVisibility(View.GONE);
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to refresh the list again to original
                hideKeyboard(rootView);
                // Shows the unfiltered data again. The setText("") below also triggers
                // onTextChanged, and since an empty filter matches every value, that pass rebuilds
                // the full list too.
                SelectListAdapter adapter = new SelectListAdapter(getActivity(), data, dispatched);
                actualListView.setAdapter(adapter);
                filterbar.setText("");
                cancel.setVisibility(View.GONE);
            }
        });

        filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This is used to cancel the keyboard and to maximise the search list view item size
                if(!hasFocus){

                    // On losing focus the keyboard is hidden; on gaining focus the cancel button
                    // appears.
                    hideKeyboard(v);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }

            }
        });

        // this is used to filter the list view using filter bar
        filterbar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                ArrayList<MetadataListItemBean> tempdata = new ArrayList<MetadataListItemBean>();

                for (int i = 0; i < data.size(); i++) {
                    // Both sides are lowercased before the substring test, so typing "YE" keeps a
                    // value like "Yes", and an empty filter keeps every entry.
                    if (data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()) ) {
                        tempdata.add(data.get(i));
                    }
                }

                // Each text change builds its own adapter; the adapter field still holds the
                // unfiltered one.
                SelectListAdapter adapter = new SelectListAdapter(getActivity(), tempdata,dispatched);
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

    /**
     * this is hide the keyboard in list fragment
     *
     * @param view current view
     */
    public void hideKeyboard(View view) {
        // Takes focus off the filter bar, then asks the input method manager to hide the keyboard
        // for the given view's window.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storing the selected value and going back

        TextView temptext = (TextView) view.findViewById(R.id.list_title);
        // Title and tag come from the tapped row's view rather than from data by position, so this
        // works the same on a filtered list.
        dispatched = temptext.getText().toString();
        dispatchedTag = temptext.getTag().toString();
            FragmentManager fm = getActivity().getSupportFragmentManager();
        // Popping right after storing returns to the caller with the new values already set.
        fm.popBackStack();
    }
}
