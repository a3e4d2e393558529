/*
 * Shows an editable address form for a party, fills it from an AddressInfoBean, and sends the
 * edited bean through the OpportunitiesDaoImpl singleton. The caller passes the bean, party and
 * party code through the same-named method before the view is built. onCreateView registers the
 * fragment as a data listener and, on layouts that aren't portrait-only, as the activity's back
 * handler; onDestroyView undoes both. The country choice is shared with CountryCodeListFragment
 * through its static fields, so a pick made there is applied when this view is rebuilt on
 * returning from the back stack. A successful edit arrives as notifyDataEdited, which shows a
 * dialog and reloads the detail data; notifyDetailDataSetUpdated then pops back on portrait-only
 * layouts.
 */
package com.sylatec.fragment.opportunities;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.AddressInfoBean;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.OpportunitiesDaoImpl;
import com.sylatec.fragment.CountryCodeListFragment;
import com.sylatec.fragment.PurposeListFragment;
import com.sylatec.utility.DialogsUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitiesEditAddressFragment extends Fragment implements DataListener,OnBackPressedListener{
    /**
     * Holds the widget references found once in setListeners; it is stored as the root view's tag.
     */
    static class ContactDetailHolder
    {
        TextView nameLabel,purposeText,countryCodeText;
        Switch primarybt,privatebt;
        EditText name_descText,cityText,zipText,streetText,stateText;
        Button cancel,save;
    }
    /**
     * The bean being edited; the setup method and clearFields replace it, and the switch listeners
     * and save handler change it in place.
     */
    private AddressInfoBean data = new AddressInfoBean();
    /**
     * party and party_code are copied into the bean on save, and party_code also keys the detail
     * reload after an edit; isprimary and isprivate mirror the switches as "true"/"false".
     */
    String party,party_code,isprimary,isprivate;

    /**
     * Resets the bean and the static selections shared with PurposeListFragment and
     * CountryCodeListFragment; an empty countryCode makes the next setListeners take the country
     * from the bean instead of from an earlier pick.
     */
    public void clearFields(){
        data=new AddressInfoBean();
        PurposeListFragment.purposeTag=new ArrayList<String>();
        PurposeListFragment.purpose=new ArrayList<String>();
        CountryCodeListFragment.countryCode="";
        CountryCodeListFragment.countryCodeTag="";
    }

    /**
     * This is an ordinary method, not a constructor, so it has effect only when called on the
     * instance, and it must run before onCreateView for the form to show this bean.
     */
    public void OpportunitiesEditAddressFragment(AddressInfoBean account,String party,String party_code){
        this.party=party;
        this.party_code=party_code;
        data=account;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the DAO from calling back into a fragment whose view is gone.
        OpportunitiesDaoImpl.getInstance().removeListner(this);
        // The back handler is cleared only when R.bool.portrait_only is false, matching the
        // condition under which onCreateView set it.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
    }

    @Override
    public void doBack() {
        // Pops the top back-stack entry, returning to the screen that opened this form.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Runs on every view creation, including the rebuild after the country picker is popped,
        // and is paired with removeListner in onDestroyView.
        OpportunitiesDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        }

        View rootView = inflater.inflate(R.layout.add_address, container,false);
        return setListeners(rootView);
    }

    /**
     * Binds the widgets, fills them from data, wires the switch, cancel, country picker and save
     * handlers, and returns the same view.
     */
    View setListeners(final View convertView)
    {
        //Init holder
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        // Retrieve references to textviews
        viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.as_title);
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText = (EditText) convertView.findViewById(R.id.as_content1);
        viewHolder.purposeText = (TextView) convertView.findViewById(R.id.as_content2);
        // Purpose is shown read-only and greyed out, and its picker icon listicon1 is hidden
        // further down.
        viewHolder.purposeText.setEnabled(false);
        viewHolder.purposeText.setTextColor(Color.parseColor("#9a9999"));
        viewHolder.countryCodeText = (TextView) convertView.findViewById(R.id.as_content2_1);
        viewHolder.cityText = (EditText) convertView.findViewById(R.id.as_content2_2);
        viewHolder.zipText = (EditText) convertView.findViewById(R.id.as_content2_3);
        viewHolder.streetText = (EditText) convertView.findViewById(R.id.as_content2_4);
        viewHolder.stateText = (EditText) convertView.findViewById(R.id.as_content2_7);
        viewHolder.primarybt = (Switch) convertView.findViewById(R.id.switch1);
        viewHolder.privatebt = (Switch) convertView.findViewById(R.id.switch2);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        viewHolder.nameLabel.setText("Edit Address");
        viewHolder.name_descText.setText(data.getName());
        viewHolder.purposeText.setText(data.getPurpose());
        viewHolder.cityText.setText(data.getCity());
        viewHolder.zipText.setText(data.getZipcode());
        viewHolder.streetText.setText(data.getStreet());
        viewHolder.stateText.setText(data.getState());
        // Boolean.parseBoolean gives true only for "true" in any case; null or any other string
        // gives false. The primary switch is then made non-clickable.
        viewHolder.primarybt.setChecked(Boolean.parseBoolean(data.getIs_primary()));
        viewHolder.primarybt.setClickable(false);
        viewHolder.privatebt.setChecked(Boolean.parseBoolean(data.getIs_private()));
        // Example: on first open countryCode is "" and the bean holds "DE", so both statics become
        // "DE". If the picker has since left "FR" in countryCode, the bean is overwritten with
        // "FR" and that is what is shown.
        if(CountryCodeListFragment.countryCode.equals("")){
            CountryCodeListFragment.countryCodeTag=data.getCountry();
            CountryCodeListFragment.countryCode=data.getCountry();
        }
        else {data.setCountry(CountryCodeListFragment.countryCode);}
        viewHolder.countryCodeText.setText(data.getCountry());
        // The tag is read back right away, so viewHolder1 is the same object as viewHolder.
        convertView.setTag(viewHolder);

        ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        final ContactDetailHolder finalViewHolder = viewHolder1;
        convertView.findViewById(R.id.listicon1).setVisibility(View.GONE);


        // The switch listeners keep the bean's flags as the strings "true"/"false", the same form
        // that is parsed above.
        viewHolder1.primarybt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    data.setIs_primary("true");
                    isprimary="true";
                }
                else{data.setIs_primary("false");
                    isprimary="false";}
            }
        });

        viewHolder1.privatebt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    data.setIs_private("true");
                    isprivate="true";
                }
                else{data.setIs_private("false");
                    isprivate="false";}
            }
        });

        // Text edits are copied into data only on save, so cancel drops them; flag changes already
        // made by the switch listeners stay in the bean object.
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        convertView.findViewById(R.id.countrycodeselect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(convertView);
                CountryCodeListFragment fragment=new CountryCodeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The picker replaces temp_container and goes on the back stack, so popping it
                // recreates this view through onCreateView and setListeners.
                fragmentManager.beginTransaction().replace(R.id.temp_container,fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v){
                hideKeyboard(convertView);
                // Purpose is not copied here and keeps its loaded value. The country comes from
                // the static field, which setListeners has already filled from the bean if it was
                // empty. The result arrives later through notifyDataEdited or notifyError.
                data.setName(finalViewHolder.name_descText.getText().toString());
                data.setCity(finalViewHolder.cityText.getText().toString());
                data.setZipcode(finalViewHolder.zipText.getText().toString());
                data.setStreet(finalViewHolder.streetText.getText().toString());
                data.setParty(party);
                data.setParty_code(party_code);
                data.setState(finalViewHolder.stateText.getText().toString());
                data.setCountry(CountryCodeListFragment.countryCode);
                OpportunitiesDaoImpl.getInstance().editAddress(data, getActivity());
            }
        });

        // "N/A" is only a display placeholder for an empty purpose; the bean is left unchanged.
        if (viewHolder1.purposeText.getText().equals(""))
        {
            viewHolder1.purposeText.setText("N/A");
        }

        return convertView;
    }
    @Override
    public void notifyDataSetUpdated() {

    }


    /**
     * Closes the soft keyboard using the window token of the given view; flag 0 adds no
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataEdited() {
        // The OK button only dismisses the dialog; the reload below runs without waiting for it.
        DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail,title;
        detail="Record Updated";
        title="Success";
        DialogsUtility.showDialog(getActivity(),title,detail,okListener);
        // On layouts that aren't portrait-only, the fragment stops listening before it asks for
        // the reload, so that reload cannot reach its notifyDetailDataSetUpdated and the form
        // stays open. On portrait-only layouts it stays registered, and the reload's notification
        // pops it.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            // Clears the cached detail data before fetching it again by party_code.
            OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
            OpportunitiesDaoImpl.getInstance().getDetailData(party_code);
        }else{
            OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
            OpportunitiesDaoImpl.getInstance().getDetailData(party_code);

        }
    }

    @Override
    public void notifyError() {
        try {
            // Example: ErrorCode "400" and ErrorMessage ["Invalid zip"] give "Status 400: Invalid
            // zip". If either key is missing, the JSONException is printed and no dialog is shown.
            JSONObject errorResponse=OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(),"Error","Status "+errorResponse.getString("ErrorCode")+": "+
                    errorResponse.getJSONArray("ErrorMessage").getString(0), new DialogInterface.OnClickListener() {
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
        // Only portrait-only layouts leave the form when the detail reload completes.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }
}
