/*
 * Shows a filterable picker over the LEAMT type list in MetadataDaoImpl.detailData and stores the
 * tapped row in static fields before popping back. Filtering happens locally and makes no DAO
 * request. On each text change, the rows whose value contains the typed text, ignoring case, are
 * collected into a new list, and a new adapter is set on the list view. Cancel restores an adapter
 * over the full list and empties the field.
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

public class LEAMTFragment extends Fragment implements AdapterView.OnItemClickListener{

    private SelectListAdapter adapter;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Tag of the chosen row, set in onItemClick; type below holds its visible text.
     */
    public static String typeTag ="";
    public static String type = "";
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

        // The list is read once per view creation, and every filter pass scans this same list.
        data = MetadataDaoImpl.detailData.getLEAMTType();
        adapter = new SelectListAdapter(getActivity(), data,type);
        final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);


        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView
                .findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);

        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Cancel stays hidden until the filter field gains focus.
        cancel.setVisibility(View.GONE);


        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(rootView);
                // A fresh adapter over the full list replaces the filtered one; the following
                // setText("") also triggers onTextChanged, whose empty query matches every row.
                final SelectListAdapter adapter = new SelectListAdapter(getActivity(), data, type);
                actualListView.setAdapter(adapter);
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Matching compares lower-cased values: query "ab" keeps "Abc" and "Cab" but drops
                // "a b", and an empty query keeps all rows.
                ArrayList<MetadataListItemBean> tempdata = new ArrayList<>();

                for(int i=0;i<data.size();i++) {
                    if (data.get(i).getValue().toLowerCase().contains(query.toString().toLowerCase())) {
                        tempdata.add(data.get(i));
                    }

                }

                // A new adapter is built on each keystroke; the source list itself is never
                // changed.
                SelectListAdapter adapter = new SelectListAdapter(getActivity(), tempdata, type);
                actualListView.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }



        });

        return rootView;

    }

    public void hideKeyboard(View view)
    {
        // Focus is cleared first, then the soft keyboard is hidden for the given view's window.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row's list_title view supplies the chosen text and tag; popping then returns to the
        // screen that opened the picker.
        TextView temptext =((TextView)view.findViewById(R.id.list_title));
        type = temptext.getText().toString();
        typeTag = temptext.getTag().toString();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

}
