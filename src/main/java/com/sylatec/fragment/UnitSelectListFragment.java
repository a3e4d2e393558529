/*
 * Offers a searchable pick list of sales units. The list comes from the product's own units in
 * ProductUnitDaoImpl when a unit was already chosen and that list has entries; otherwise it comes
 * from the metadata units in MetadataDaoImpl. Picking a row stores its text and tag in public
 * static fields. The pick then asks any open add or edit sales-line or quotation-line screen to
 * fetch the price for the selected item and the new unit. After that the back stack is popped.
 * Search filtering and the cancel button behave as in the other pick lists, always filtering over
 * the full data.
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
import com.sylatec.dao.ProductUnitDaoImpl;
import com.sylatec.fragment.customers.AddSalesOrderLineFragment;

import java.util.ArrayList;

public class UnitSelectListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SelectListAdapter adapter;
    private EditText filterbar;
    /**
     * Public and static, so other classes can see the list in use; it is reassigned on every
     * onCreateView.
     */
    public static ArrayList<MetadataListItemBean> data;
    /**
     * Tag of the chosen unit row; while it is still the initial "", the metadata list is used.
     */
    public static String unitTag="";
    /**
     * Text of the chosen unit; it is passed to each adapter and to the price lookups.
     */
    public static String unit="";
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
        // Product units are used only when unitTag is set and the DAO's sales-unit list is
        // non-null and non-empty. For example, on the first open unitTag is "", so metadata units
        // are shown; after a pick, a later open shows the product's units if they are loaded.
        if(unitTag!=""&&!(ProductUnitDaoImpl.getInstance().getDetailData().getSales_units()==null)&&ProductUnitDaoImpl.getInstance().getDetailData().getSales_units().size()>0)
        data = ProductUnitDaoImpl.getInstance().getDetailData().getSales_units();
        else
            data = MetadataDaoImpl.detailData.getSalesUnits();
        adapter= new SelectListAdapter(getActivity(), data, unit);
        final View rootView=inflater.inflate(R.layout.fragment_simple_list, container, false);
        filterbar = (EditText) rootView.findViewById(R.id.Search_EditText);
        final ListView actualListView = (ListView) rootView.findViewById(R.id.simpleListView);
        actualListView.setAdapter(adapter);
        actualListView.setEmptyView(rootView.findViewById(R.id.empty_text_pulltorefresh));
        actualListView.setOnItemClickListener(this);
        final Button cancel = (Button) rootView.findViewById(R.id.searchCancelbtn);
        // Cancel is hidden until the search bar gains focus.
        cancel.setVisibility(View.GONE);
        rootView.findViewById(R.id.searchCancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(rootView);
                // Restores the full list of whichever source was chosen above; the empty text set
                // next also yields every item through onTextChanged.
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), data, unit);
                actualListView.setAdapter(adapter);
                filterbar.setText("");
                cancel.setVisibility(View.GONE);
            }
        });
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
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps the items whose lowercased value contains the lowercased text, in their
                // original order, and installs a new adapter over them.
                ArrayList<MetadataListItemBean> tempdata=new ArrayList<MetadataListItemBean>();
                for(int i=0;i<data.size();i++)
                    if (data.get(i).getValue().toLowerCase().contains(s.toString().toLowerCase()))
                        tempdata.add(data.get(i));
                SelectListAdapter adapter= new SelectListAdapter(getActivity(), tempdata, unit);
                actualListView.setAdapter(adapter);
            }
        });
        return rootView;
    }
    public void hideKeyboard(View view)
    {
        // Clears the bar's focus, then hides the keyboard using the token of the given view's
        // window.
        filterbar.clearFocus();
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title view of the tapped row is read, not data.get(position), so the pick matches
        // what is shown even in a filtered list; the tag must be non-null.
        TextView temptext=(TextView)view.findViewById(R.id.list_title);
        unit=temptext.getText().toString();
        unitTag=temptext.getTag().toString();
        // Within each pair, Add takes precedence over Edit, but the sales-line pair and the
        // quotation-line pair are checked separately. That gives at most two price requests, each
        // for the item tag from ItemSelectListFragment and the new unit.
        if (AddSalesOrderLineFragment.pd != null)
            AddSalesOrderLineFragment.pd.getProductPrice(ItemSelectListFragment.itemnameTag,unit);
        else  if (EditSalesOrderLineFragment.pd != null)
            EditSalesOrderLineFragment.pd.getProductPrice(ItemSelectListFragment.itemnameTag,unit);

        if (AddQuotationLineFragment.pd != null)
            AddQuotationLineFragment.pd.getProductPrice(ItemSelectListFragment.itemnameTag,unit);
        else  if (EditSalesQuotationLineFragment.pd != null)
            EditSalesQuotationLineFragment.pd.getProductPrice(ItemSelectListFragment.itemnameTag,unit);

        FragmentManager fm=getActivity().getSupportFragmentManager();

        // The pop happens after the price requests, so they are issued before the previous screen
        // returns.
        fm.popBackStack();
    }
}
