/*
 * Offers a searchable pick list of simple priorities from MetadataDaoImpl's metadata. Picking a
 * row saves its title text and tag in public static fields, then pops the back stack so the
 * calling screen can read them. The search bar filters by case-insensitive substring by building a
 * new adapter for each change. The cancel button appears once the bar gains focus, and it restores
 * the full list. The stored text survives across instances and is handed to each adapter built
 * here.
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

public class SimplePriorityListFragment extends Fragment implements AdapterView.OnItemClickListener{
    private SelectListAdapter adapter;
    private EditText filterbar;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Tag of the chosen row's list_title view; it is "" until the first pick.
     */
    public static String simplePriorityTag="";
    /**
     * Text of the chosen row, read by the screen underneath and passed as a constructor argument
     * to each SelectListAdapter here.
     */
    public static String simplePriority="";
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = MetadataDaoImpl.detailData.getSimplePriorityr();
        adapter= new SelectListAdapter(getActivity(), data, simplePriority);
        final View rootView=inflater.inflate(R.layout.fragment_simple_list, container, false);
        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);
        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Hidden at first; the focus listener below makes it visible.
        cancel.setVisibility(View.GONE);
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(rootView);
                // Rebuilds the adapter over all of data. The following setText("") triggers
                // onTextChanged with an empty filter, which also keeps every item because
                // contains("") is always true.
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), data, simplePriority);
                actualListView.setAdapter(adapter);
                filterbar.setText("");
                cancel.setVisibility(View.GONE);
            }
        });
        filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus leaving the bar closes the keyboard, and focus entering it shows cancel.
                if(!hasFocus)
                    hideKeyboard(v);
                else
                    cancel.setVisibility(View.VISIBLE);
            }
        });
        filterbar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering always runs over the full data, never over the previous result, so
                // deleting characters widens the list again. For example, with "Low" and "High",
                // "h" keeps only "High", and clearing it brings both back.
                ArrayList<MetadataListItemBean> tempdata=new ArrayList<MetadataListItemBean>();
                for(int i=0;i<data.size();i++)
                    if (data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
                        tempdata.add(data.get(i));
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), tempdata, simplePriority);
                actualListView.setAdapter(adapter);
            }
        });
        return rootView;
    }
    public void hideKeyboard(View view)
    {
        // Drops focus from the bar and then hides the keyboard for the window of the given view.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the title view of the tapped row keeps the pick correct when a filtered adapter
        // is in place, where position no longer indexes into data. getTag() must be non-null.
        TextView temptext=(TextView)view.findViewById(R.id.list_title);
        simplePriority=temptext.getText().toString();
        simplePriorityTag=temptext.getTag().toString();
        FragmentManager fm=getActivity().getSupportFragmentManager();
        // Pops back to the calling screen, which reads simplePriority and simplePriorityTag.
        fm.popBackStack();
    }
}
