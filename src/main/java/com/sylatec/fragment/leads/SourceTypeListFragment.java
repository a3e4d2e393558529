/*
 * Lets the user pick a source type from the DAO's static detailData, with a case-insensitive
 * filter applied locally on each keystroke. Typing builds a new adapter over the matching items,
 * and the clear button restores the full list. Tapping a row stores its text and tag in static
 * fields that SourceIDSelectList reads when it queries. If the type differs from the current one,
 * the row tap also blanks that fragment's chosen source ID, then pops back.
 */
package com.sylatec.fragment.leads;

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

public class SourceTypeListFragment extends Fragment
        implements
        AdapterView.OnItemClickListener {
    private EditText filterbar;
    private SelectListAdapter adapter;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Text of the chosen type. It is passed to each SelectListAdapter and sent with every
     * SourceIDSelectList request.
     */
    public static String sourceType = "";
    public static String sourceTypeTag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Taken straight from the DAO's static detailData; this fragment builds no list of its
        // own.
        data = MetadataDaoImpl.detailData.getSourceType();

        adapter = new SelectListAdapter(getActivity(), data, sourceType);
        final View rootView = inflater.inflate(R.layout.fragment_simple_list, container, false);
        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);

        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);
        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Hidden until the filter field gains focus.
        cancel.setVisibility(View.GONE);

        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SourceTypeListFragment.this.hideKeyboard(rootView);
                // Rebuilds the adapter over the full list instead of re-filtering.
                final SelectListAdapter adapter = new SelectListAdapter(
                        SourceTypeListFragment.this.getActivity(), SourceTypeListFragment.this.data,
                        sourceType);
                actualListView.setAdapter(adapter);
                // This also fires onTextChanged with "". Every value contains the empty string, so
                // all items match.
                filterbar.setText("");
                cancel.setVisibility(View.GONE);
            }
        });

        filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    SourceTypeListFragment.this.hideKeyboard(v);
                } else {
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

                // Keeps items whose value contains the typed text, ignoring case; for example,
                // "ab" matches "Lab". The full list is scanned again on every change.
                final ArrayList<MetadataListItemBean> tempdata = new ArrayList<>();
                for (int i = 0; i < SourceTypeListFragment.this.data.size(); i++) {
                    if (SourceTypeListFragment.this.data.get(i).getValue().toLowerCase()
                            .contains(s.toString().toLowerCase())) {
                        tempdata.add(SourceTypeListFragment.this.data.get(i));
                    }
                }

                // A fresh adapter for each keystroke, bound to the filtered copy rather than to
                // data.
                final SelectListAdapter adapter = new SelectListAdapter(getActivity(), tempdata,
                        sourceType);
                actualListView.setAdapter(adapter);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;

    }

    /**
     * Clears focus before hiding the keyboard. That fires the focus listener, which calls this
     * method once more with no further effect.
     */
    public void hideKeyboard(View view) {
        this.filterbar.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        TextView temptext = (TextView) view.findViewById(R.id.list_title);
        if (!sourceType.equals(temptext.getText().toString()))

        {
            sourceType = temptext.getText().toString();
            // The row's tag must be set, or toString throws.
            sourceTypeTag = temptext.getTag().toString();
            // A new type blanks the chosen source ID and its text, because they came from the old
            // type's list.
            SourceIDSelectList.sourcevalue = "";
            SourceIDSelectList.sourceid = "";

        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

}
