/*
 * Shows an edit form for one sales quotation line and saves the edited line through the
 * SalesQuotationDaoImpl singleton. The line is held in the static data field, and the item and
 * unit shown come from static fields of ItemSelectListFragment and UnitSelectListFragment. The
 * caller sets these by calling EditSalesQuotationLineFragment(...) before the view is built.
 * onCreateView registers this class as a DAO listener, fills the form and may load product
 * details; Save copies the fields into the line and calls editSaleQuotLine. The DAO answers
 * through notifyDataEdited or notifyError, which reload the quotation's detail data; the
 * portrait_only resource decides whether the form pops at once or waits for
 * notifyDetailDataSetUpdated.
 */
package com.sylatec.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.QuotationLineBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.SalesQuotationDaoImpl;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to edit a sales quotation line
 */
public class EditSalesQuotationLineFragment extends Fragment implements DataListener,OnBackPressedListener {

    /**
     * Static, so the line outlives this view; onCreateView, setListeners and the save handler all
     * read it, so it must be set before the view is created.
     */
    public static QuotationLineBean data;
    String party;
    String party_code;
    /**
     * Replaced with a new helper on every onCreateView, and public static so code outside this
     * class can reach the helper of the current form.
     */
    public static ProductDetailEdit pd;

    /**
     * Resets the shared item and unit selections so a later form does not show this line's values;
     * pd is null-checked because it only exists once a view has been created.
     */
    public void clearFields(){
        ItemSelectListFragment.itemnameTag ="";
        ItemSelectListFragment.itemname ="";
        UnitSelectListFragment.unitTag="";
        UnitSelectListFragment.unit="";
        if(pd != null) {
            pd.destroyObjects();
        }
    }

    /**
     * A plain method, not a constructor, because it has a void return type; the caller must invoke
     * it before the view is created, or data is still null in onCreateView. Both unitTag and unit
     * are seeded with the line's sales unit.
     */
    public void EditSalesQuotationLineFragment(QuotationLineBean quotationLine, String party,String party_code){
        this.party = party;
        this.party_code = party_code;
        data = quotationLine;
        ItemSelectListFragment.itemnameTag = data.getItem_id();
        ItemSelectListFragment.itemname = data.getItem_name();
        UnitSelectListFragment.unitTag = data.getSales_unit();
        UnitSelectListFragment.unit = data.getSales_unit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // pd was assigned in onCreateView, which always runs before this.
        pd.destoryInstance();
        // Stops DAO callbacks from reaching a fragment whose views are gone; this pairs with the
        // registration in onCreateView.
        SalesQuotationDaoImpl.getInstance().removeListner(this);
        // When portrait_only is false the container activity routes back presses here, so the hook
        // is cleared when the view goes.
        if(!getResources().getBoolean(R.bool.portrait_only)){
            ((ContainerActivity)getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {

        // Pops the top back stack entry, returning to the screen that opened this form.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SalesQuotationDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only)){
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }
        View rootView = inflater.inflate(R.layout.add_quotline, container, false);
        rootView = setListeners(rootView);

        // The helper gets the root view and the price field's id (as_content5 is the price
        // EditText bound in setListeners).
        pd= new ProductDetailEdit(rootView, getContext(), R.id.as_content5);
        // Details load only while the chosen unit equals the line's saved unit: with a saved unit
        // of "BOX" and unitTag changed to "PCS" in the unit picker, the rebuilt view skips
        // getProductDetail.
        if(data.getSales_unit().equals(UnitSelectListFragment.unitTag)) {
            pd.getProductDetail(data.getItem_id());
        }
        return rootView;
    }

    /**
     * Binds the form's views, fills them and wires the cancel, unit and save buttons; it returns
     * the same view it was given.
     */
    View setListeners(final View convertView){

        final ContactDetailHolder viewHolder;
        viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.nameLabel.setText("Edit Sale Quotation Line");
        viewHolder.itemId = (TextView) convertView.findViewById(R.id.as_content1);
        // The item id is shown in grey and its list icon hidden; this method wires no handler for
        // choosing a different item.
        viewHolder.itemId.setTextColor(Color.parseColor("#9a9999"));
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);
        viewHolder.itemName = (TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.unit = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.quantity = (EditText) convertView.findViewById(R.id.as_content4);
        viewHolder.price = (EditText) convertView.findViewById(R.id.as_content5);
        viewHolder.discountPrice = (EditText) convertView.findViewById(R.id.as_content6);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

        convertView.setTag(viewHolder);

        final ContactDetailHolder holder;
        holder = (ContactDetailHolder) convertView.getTag();
        // Item and unit come from the select-list statics, not from data, so a unit picked in
        // UnitSelectListFragment appears when this view is rebuilt on return.
        holder.itemId.setText(ItemSelectListFragment.itemnameTag);
        holder.itemName.setText(ItemSelectListFragment.itemname);
        holder.unit.setText(UnitSelectListFragment.unitTag);
        // Quantity, price and discount are filled straight from the line's stored strings.
        holder.quantity.setText(data.getSales_qty());
        holder.price.setText(data.getSales_price());
        holder.discountPrice.setText(data.getDiscount_percent());


        final ContactDetailHolder finalViewHolder = holder;
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        convertView.findViewById(R.id.unitSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The picker replaces temp_container and is added to the back stack, so popping it
                // brings this form back.
                UnitSelectListFragment fragment = new UnitSelectListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });



        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // Every field is written into the shared line object before the DAO call, so the
                // object holds the edited values whether the save succeeds or fails.
                data.setItem_id(finalViewHolder.itemId.getText().toString());
                data.setItem_name(finalViewHolder.itemName.getText().toString());
                data.setSales_price(finalViewHolder.price.getText().toString());
                data.setDiscount_percent(finalViewHolder.discountPrice.getText().toString());
                data.setSales_unit(finalViewHolder.unit.getText().toString());
                data.setSales_qty(finalViewHolder.quantity.getText().toString());
                // The outcome is reported through the DataListener callbacks notifyDataEdited or
                // notifyError below.
                SalesQuotationDaoImpl.getInstance().editSaleQuotLine(data,getActivity());
            }
        });


        return convertView;
    }




    @Override
    public void notifyDataSetUpdated() {

    }


    /**
     * Holds the form's views; category is never assigned in this class.
     */
    static class ContactDetailHolder {
        TextView nameLabel;
        TextView category;
        Button cancel;
        Button save;
        TextView itemId,itemName,unit;

        EditText quantity,price,discountPrice;
    }


    public void hideKeyboard(View view)
    {
        // Hides the soft keyboard for the window that holds the given view, with no extra flags.
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataEdited() {

        // The success dialog's button only dismisses it.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int uid) {

                dialog.dismiss();
            }
        };
        String detail = "Record Updated";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // When portrait_only is false, the listener is removed before the reload, so the reload's
        // callbacks do not reach this fragment; the details are refetched by quotation id and the
        // form pops at once. When portrait_only is true, it stays registered, refetches by
        // party_code and pops later in notifyDetailDataSetUpdated.
        if(!getResources().getBoolean(R.bool.portrait_only)){
            SalesQuotationDaoImpl.getInstance().removeListner(this);
            SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
            SalesQuotationDaoImpl.getInstance().getDetailData(data.getQuotation_id());
            doBack();
        } else {
            SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
            SalesQuotationDaoImpl.getInstance().getDetailData(party_code);
        }
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDetailDataSetUpdated() {

        // Only the portrait_only path waits for this callback; the other path has already popped
        // in notifyDataEdited.
        if(getResources().getBoolean(R.bool.portrait_only)){
            doBack();
        }
    }

    @Override
    public void notifyError() {
        try {
            SalesQuotationDaoImpl.getInstance().getDetailData().clearAll();
            // The detail list is cleared and refetched by the quotation id held in the DAO's
            // detail data, then the error is shown.
            SalesQuotationDaoImpl.getInstance().getDetailData(SalesQuotationDaoImpl.getInstance().getDetailData().getSalesQuotationDetails().getQuotation_id());
            JSONObject errorResponse = SalesQuotationDaoImpl.getInstance().getErrorObject();
            // Message format: ErrorCode "400" with ErrorMessage ["Invalid qty"] gives "Status 400:
            // Invalid qty". A missing key throws JSONException, which is only printed, and no
            // dialog appears.
            DialogsUtility.showDialog(getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
