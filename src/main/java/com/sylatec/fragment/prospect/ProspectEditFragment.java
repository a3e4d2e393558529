/*
 * Lets the user edit a prospect's name, type, status, currency, delivery mode and delivery term,
 * and sends the edited bean to the shared prospects DAO. The picker choices are kept in static
 * fields of the list fragments, each as a display value plus a tag. ProspectEditFragment(...)
 * seeds those fields from a bean, clearFields blanks them, and setListeners reads them each time
 * the view is built. The fragment listens to the DAO only between onCreateView and onDestroyView,
 * and the edit outcome reaches it through notifyDataEdited or notifyError. R.bool.portrait_only
 * decides whether a successful save patches the list item and goes back, or refetches the detail
 * data first.
 */
package com.sylatec.fragment.prospect;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.sylatec.adapters.prospect.ProspectsListAdapter;
import com.sylatec.beans.prospect.ProspectDetailsBean;
import com.sylatec.beans.prospect.ProspectsListItemBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.ProspectsDaoImpl;
import com.sylatec.fragment.CurrencyListFragment;
import com.sylatec.fragment.DeliveryModeListFragment;
import com.sylatec.fragment.DeliveryTermListFragment;
import com.sylatec.fragment.ProspectTypeIDListFragment;
import com.sylatec.utility.DialogsUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProspectEditFragment extends Fragment implements DataListener, OnBackPressedListener {
    /**
     * Static, so every instance shares it and it outlives this one; it is set true only after a
     * successful edit in the portrait-only layout.
     */
    public static boolean isEdited = false;
    /**
     * Starts as an empty bean so setListeners has something to read even if
     * ProspectEditFragment(...) is never called.
     */
    private ProspectDetailsBean data = new ProspectDetailsBean();
    /**
     * Blanks both the display value and the tag of all four picker selections, so a form built
     * afterwards shows empty picker fields.
     */
    public void clearFields() {
        data= new ProspectDetailsBean();
        ProspectTypeIDListFragment.prospectType ="";
        ProspectTypeIDListFragment.prospectTypeTag="";
       CurrencyListFragment.currency = "";
        CurrencyListFragment.currencyTag = "";
        DeliveryModeListFragment.dlvMode = "";
        DeliveryModeListFragment.dlvModeTag = "";
       DeliveryTermListFragment.dlvterm = "";
        DeliveryTermListFragment.dlvtermTag = "";

    }
    /**
     * Declared void, so this is an ordinary method, not a constructor, and must be called on an
     * instance before its view is built. Each picker gets the bean's value as both display text
     * and tag, so saving without reopening a picker sends back the original IDs.
     */
    public void ProspectEditFragment(ProspectDetailsBean data) {
        this.data = data;
        ProspectTypeIDListFragment.prospectType =this.data.getType();
        ProspectTypeIDListFragment.prospectTypeTag=this.data.getType();
        CurrencyListFragment.currency =this.data.getCurrency();
        CurrencyListFragment.currencyTag =this.data.getCurrency();
        DeliveryModeListFragment.dlvMode=this.data.getDlvModeId();
        DeliveryModeListFragment.dlvModeTag=this.data.getDlvModeId();
        DeliveryTermListFragment.dlvterm =this.data.getDlvTermId();
        DeliveryTermListFragment.dlvtermTag=this.data.getDlvTermId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops DAO callbacks reaching a fragment whose view is gone. The back-press hook is
        // cleared only in the layout where onCreateView installed it.
        ProspectsDaoImpl.getInstance().removeListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only))
            ((ContainerActivity)getActivity()).setOnBackPressedListener(null);
    }

    @Override
    public void doBack() {
        // Pops one back-stack entry. Cancel uses it, a successful save in the multi-pane layout
        // uses it, and a finished detail refetch in portrait uses it.
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Registers before the view exists, so the save result can arrive at any point while this
        // fragment is shown.
        ProspectsDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only))
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        View rootView = inflater.inflate(R.layout.edit_prospect, container, false);
        return setListeners(rootView);
    }

    /**
     * Binds every view into a holder kept as the root's tag, fills the form, and wires the cancel,
     * type-picker and save actions.
     */
    View setListeners(final View convertView) {
        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.nameLabel=(TextView)convertView.findViewById(R.id.as_title);
        viewHolder.acc=(TextView)convertView.findViewById(R.id.as_content1);
        viewHolder.rectype=(TextView)convertView.findViewById(R.id.as_content2);
        viewHolder.name=(EditText)convertView.findViewById(R.id.as_content3);
        viewHolder.typeid= (TextView)convertView.findViewById(R.id.as_content4);
        viewHolder.status = (TextView)convertView.findViewById(R.id.as_content2_1);
        viewHolder.currency =(TextView)convertView.findViewById(R.id.as_content2_2);
        viewHolder.dlvmode =(TextView)convertView.findViewById(R.id.as_content2_3);
        viewHolder.dlvterm=(TextView)convertView.findViewById(R.id.as_content2_4);
        viewHolder.cancel=(Button)convertView.findViewById(R.id.cancel_action);
        viewHolder.save=(Button)convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);

        final ContactDetailHolder finalViewHolder = (ContactDetailHolder)convertView.getTag();
        finalViewHolder.acc.setText(data.getAccount());

        finalViewHolder.name.setText(data.getName());
        finalViewHolder.rectype.setText(data.getParty_type());
        finalViewHolder.status.setText(data.getStatus());
        // The picker fields come from the static selections, not the bean. After returning from a
        // picker, the rebuilt view shows the new choice.
        finalViewHolder.typeid.setText(ProspectTypeIDListFragment.prospectType);
        finalViewHolder.currency.setText(CurrencyListFragment.currency);
        finalViewHolder.dlvmode.setText(DeliveryModeListFragment.dlvMode);
        finalViewHolder.dlvterm.setText(DeliveryTermListFragment.dlvterm);
      finalViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              hideKeyboard(convertView);
              doBack();
          }
      });
      convertView.findViewById(R.id.prospecttypeselect).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              hideKeyboard(convertView);

              // Adds the type picker to the back stack in temp_container. Going back rebuilds this
              // fragment's view, which picks up whatever the picker left in the static field.
              ProspectTypeIDListFragment es = new ProspectTypeIDListFragment();
              FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
              fragmentManager.beginTransaction().replace(R.id.temp_container, es).
                      addToBackStack(null).commit();

          }
      });
      convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              hideKeyboard(convertView);
              // Name, type and status are read from the visible views. Currency, mode and term
              // come from the static tag fields, so the bean gets the picker IDs rather than the
              // displayed text.
              data.setName(finalViewHolder.name.getText().toString());
              data.setType(finalViewHolder.typeid.getText().toString());
              data.setStatus(finalViewHolder.status.getText().toString());
              data.setCurrency(CurrencyListFragment.currencyTag);
              data.setDlvModeId(DeliveryModeListFragment.dlvModeTag);
              data.setDlvTermId(DeliveryTermListFragment.dlvtermTag);
              // The outcome is handled in notifyDataEdited on success and in notifyError on
              // failure.
              ProspectsDaoImpl.getInstance().editProspects(data,getActivity());
          }
      });
        if(finalViewHolder.typeid.getText()=="")
        {
            finalViewHolder.typeid.setText("N/A");
        }
        return convertView;

    }

    @Override
    public void notifyDataSetUpdated() {
    }

    /**
     * Runs before every button action so the soft keyboard is closed before the screen changes.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow((null == view.getWindowToken()) ? null : view.getWindowToken(),0);
    }

    @Override
    public void notifyDataEdited() {
        DialogInterface.OnClickListener fun = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail = "Record Updated";
        String title="Success";
        DialogsUtility.showDialog(getActivity(),title,detail,fun);
        // In the multi-pane layout the list row is patched directly. The index is
        // ProspectsListAdapter.selected minus one, so a selected value of 3 updates element 2 of
        // the DAO list.
        if(!getResources().getBoolean(R.bool.portrait_only))
        {
            ((ProspectsListItemBean) ProspectsDaoImpl.getInstance().getDataList().get(ProspectsListAdapter.selected-1)).setName(data.getName());
            ((ProspectsListItemBean) ProspectsDaoImpl.getInstance().getDataList().get(ProspectsListAdapter.selected-1)).setType(data.getType());
            // Unregistering before notifyDataListeners keeps this fragment out of the broadcast it
            // is about to trigger.
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().notifyDataListeners();
           doBack();
        } else {
            // In portrait the cached detail is emptied and refetched by account. The fetch's
            // completion lands in notifyDetailDataSetUpdated, which leaves this screen.
            isEdited = true;
            ProspectsDaoImpl.getInstance().getDetailData().clearAll();
            ProspectsDaoImpl.getInstance().getDetailData(data.getAccount());
        }

    }

    @Override
    public void notifyError() {
        // Expects an ErrorCode string and an ErrorMessage array, and shows only the array's first
        // entry. For example, "400" with ["Bad name"] becomes "Status 400: Bad name". A missing
        // key throws JSONException, which is printed and no dialog is shown.
        try {
            JSONObject error = ProspectsDaoImpl.getInstance().getErrorObject();
            String ErrorCode = error.getString("ErrorCode");
            JSONArray errorMsgArray = error.getJSONArray("ErrorMessage");
            String ErrorMsg = errorMsgArray.getString(0);
            DialogsUtility.showDialog(getContext(),"Error","Status "+ErrorCode+": "+ErrorMsg,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataAdded() {

    }

    @Override
    public void notifyDetailDataSetUpdated() {
      // Only the portrait layout reacts, because only there does a save trigger a detail refetch.
      if(getResources().getBoolean(R.bool.portrait_only))
      {
          doBack();
          isEdited = true;
      }
    }
  /**
   * Holds the form's views so setListeners and its click handlers share one set of lookups.
   */
  static class ContactDetailHolder {
      TextView nameLabel,acc,rectype,typeid,status,currency,dlvmode,dlvterm;
      EditText name;
      Button save,cancel;
  }
}
