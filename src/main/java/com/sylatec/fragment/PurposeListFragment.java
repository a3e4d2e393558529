/*
 * Shows the address purposes from the loaded metadata as a searchable multi-select list and
 * records the picks in two public static lists that outlive the fragment. onCreateView builds the
 * list and three controls: a filter bar whose every text change rebuilds the adapter over the
 * matching entries, a cancel button that restores the full list, and a floating button that pops
 * the back stack. Each row tap adds or removes the row's title in purpose and its tag in
 * purposeTag, keeping the two lists in step. The screen that opened this one can read both lists
 * after the pop.
 */
package com.sylatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.adapters.common.MultiSelectListAdapter;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.MetadataDaoImpl;

import java.util.ArrayList;

/**
 * This is the multi select list fragment used for selecting address purposes
 */
public class PurposeListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private EditText filterbar;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Static so the picks survive the pop and can be read by the calling screen; entry i here
     * pairs with entry i in purpose, because onItemClick adds or removes both together.
     */
    public static ArrayList<String> purposeTag = new ArrayList<>();
    public static ArrayList<String> purpose = new ArrayList<>();
    // used to hold the adapter of the list
    private MultiSelectListAdapter adapter;

    // Default constructor for fragment
    public PurposeListFragment() {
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

        //getting the address purposes from the metadata
        data = MetadataDaoImpl.detailData.getAddressPurpose();

        // The same static purpose list is passed to every adapter built in this fragment, here and
        // in the cancel and filter handlers.
        adapter = new MultiSelectListAdapter(getActivity(), data,purpose);

        // Inflate the layout for this fragment
        final View rootView = inflater
                .inflate(R.layout.fragment_multiselect_list, container, false);

        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);

        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);

        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Hidden until the filter bar gains focus.
        cancel.setVisibility(View.GONE);
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to refresh the list again to original
                hideKeyboard(rootView);
                // Rebuilding over the full data undoes any filtering. The setText below also fires
                // onTextChanged, and an empty string is contained in every value, so that pass
                // rebuilds the full list as well.
                MultiSelectListAdapter adapter = new MultiSelectListAdapter(getActivity(), data, purpose);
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

                    // Losing focus drops the keyboard; gaining focus reveals the cancel button so
                    // the user can reset the filter.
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
                    // Case-insensitive substring match: typing "BI" keeps a value such as
                    // "Billing" because both sides are lowercased, and an empty filter keeps every
                    // entry.
                    if (data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()) ) {
                        tempdata.add(data.get(i));
                    }
                }

                // A fresh adapter is built for each keystroke; the adapter field still holds the
                // unfiltered one from onCreateView.
                MultiSelectListAdapter adapter = new MultiSelectListAdapter(getActivity(), tempdata, purpose);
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

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Returns to the previous screen; the selections stay in the static lists for the
                // caller.
                fm.popBackStack();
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
        // Clears focus from the filter bar first, then hides the soft keyboard of the window
        // holding the given view.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling the selection of the clicked item

        ((MultiSelectListAdapter) parent.getAdapter()).notifyDataSetChanged();

        TextView temptext = (TextView) view.findViewById(R.id.list_title);
        ImageView tempimg = (ImageView) view.findViewById(R.id.tickmark);
        // The tick mark's visibility decides the toggle: hidden means the row is not yet picked,
        // so its title and tag are added; shown means they are removed. List.remove drops only the
        // first equal string, so a duplicate title loses one copy per tap.
        if(tempimg.getVisibility() == View.GONE){

            purpose.add(temptext.getText().toString());
            purposeTag.add(temptext.getTag().toString());
        }
        else{
            purpose.remove(temptext.getText().toString());
            purposeTag.remove(temptext.getTag().toString());
        }
    }
}
