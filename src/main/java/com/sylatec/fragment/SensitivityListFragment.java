/*
 * Offers a searchable pick list of sensitivity types taken from MetadataDaoImpl's metadata.
 * Tapping a row stores that row's title text and tag in two public static fields and pops the back
 * stack, so the screen underneath reads the choice from those fields. Typing in the search bar
 * replaces the adapter with one over the matching items. The cancel button, which is shown only
 * after the bar gains focus, restores the full list and clears the text. The static fields outlive
 * each instance, and the stored text is passed to every adapter built here.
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

public class SensitivityListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SelectListAdapter adapter;
    private EditText filterbar;
    private ArrayList<MetadataListItemBean> data;
    /**
     * Tag of the last chosen row's list_title view; it stays "" until a row is picked.
     */
    public static String sensiticityTypeTag="";
    /**
     * Display text of the last chosen row; the other screens read it, and it is passed to each
     * SelectListAdapter created here.
     */
    public static String sensiticityType="";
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
        data = MetadataDaoImpl.detailData.getSensitivityType();
        adapter= new SelectListAdapter(getActivity(), data, sensiticityType);
        final View rootView=inflater.inflate(R.layout.fragment_simple_list, container, false);
        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);
        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Cancel stays hidden until the search bar gains focus.
        cancel.setVisibility(View.GONE);
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(rootView);
                // The full list is restored by creating a new adapter over data. Setting the text
                // to "" also fires onTextChanged, and since every value contains "", that rebuild
                // also yields all items.
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), data, sensiticityType);
                actualListView.setAdapter(adapter);
                filterbar.setText("");
                cancel.setVisibility(View.GONE);
            }
        });
        filterbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard, and gaining focus reveals the cancel button.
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
                // Case-insensitive substring match in original order; typing "me" keeps "Medium"
                // because both sides are lowercased. Every keystroke builds a new list and
                // adapter, and the filter always starts from the full data.
                ArrayList<MetadataListItemBean> tempdata=new ArrayList<MetadataListItemBean>();
                for(int i=0;i<data.size();i++)
                    if (data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
                        tempdata.add(data.get(i));
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), tempdata, sensiticityType);
                actualListView.setAdapter(adapter);
            }
        });
        return rootView;
    }
    public void hideKeyboard(View view)
    {
        // Clearing focus runs the lost-focus branch of the focus listener if the bar had focus;
        // the keyboard is then closed through the window token of the given view.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice is read from the tapped row's view and not from data.get(position). This way
        // it also matches the row shown in a filtered list, where positions differ from data. The
        // row's title must carry a tag, because getTag() is dereferenced.
        TextView temptext=(TextView)view.findViewById(R.id.list_title);
        sensiticityType=temptext.getText().toString();
        sensiticityTypeTag=temptext.getTag().toString();
        FragmentManager fm=getActivity().getSupportFragmentManager();
        // Returns to the screen that opened this list; the choice reaches it only through the
        // static fields.
        fm.popBackStack();
    }

}
