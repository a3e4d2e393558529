/*
 * Shows a form for creating a sales quotation for one customer account and sends it through the
 * CustomersDaoImpl singleton. onCreateView registers the fragment as a DataListener, and
 * setListeners wires the buttons and the two date pickers. Each picker listener stores the chosen
 * date twice in static fields: as display text and as epoch milliseconds. The save handler reads
 * those fields. The DAO then answers through the notify methods, which close the progress dialog
 * and then show an error, show success and reload customer details, or navigate back.
 */
package com.sylatec.fragment.customers;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.RecentSalesQuotationBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddSalesQuotation extends Fragment implements DataListener, OnBackPressedListener {

    /**
     * party_code is shown as the customer account and copied into the bean on save; both fields
     * are set only by the same-named method below.
     */
    String party, party_code;
    /**
     * Filled on save and read again in notifyDataAdded for the account to reload; it stays null
     * until the same-named method below runs.
     */
    RecentSalesQuotationBean data;
    private ProgressDialog progDialog;
    /**
     * Reset to false on each view build and set to true once the DAO reports the record added.
     */
    Boolean isAdded;
    /**
     * Last picked instants, used as each picker's starting date; a picker opened before any choice
     * starts at the current time.
     */
    Date shipDate, receiptDate;
    /**
     * Static, so the picked values are shared by every instance and carry over to a new instance
     * until clearFields resets them.
     */
    static String shipdate,recdate;
    static long shipldate,recldate;
    static int startorendselecter;
    /**
     * Static so the picker listeners can reach the date text views; it refers to the most recently
     * built view.
     */
    static View rootView;

    /**
     * Resets the shared static date state to empty display strings and zero epoch values.
     */
    public void clearFields(){
        startorendselecter=0;
        shipdate="";
        recdate="";
        shipldate=0;
        recldate=0;

    }

    /**
     * Declared as a void method, not a constructor, so it must be called explicitly after creation
     * and before save is clicked; until then data is null.
     */
    public void CustomerAddSalesQuotation(String party, String party_code){
        this.party = party;
        this.party_code = party_code;
        data = new RecentSalesQuotationBean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so DAO callbacks stop
        // once the view is gone.
        super.onDestroyView();
        CustomersDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack(){
        // With the portrait_only resource flag set, the fragment is popped off the back stack;
        // otherwise it unregisters itself before asking the DAO to notify its detail listeners.
        if(getResources().getBoolean(R.bool.portrait_only)){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isAdded = false;
        CustomersDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(R.layout.add_salesquotation, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    View setListeners(final View convertView) {

        // The holder is stored as the view's tag and read straight back, so holder and viewHolder
        // are the same object.
        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.customerAcc = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.quotationname = (EditText) convertView.findViewById(R.id.as_content2);
        viewHolder.shipDate = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.recieptDate = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

        convertView.setTag(viewHolder);

        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        holder.customerAcc.setText(party_code);

        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }

        });

        // Opens a 12-hour SlideDateTimePicker seeded with the last ship date; the chosen value
        // arrives in shipdatelistener.
        convertView.findViewById(R.id.selectshipdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialize
                if (shipDate == null) {
                    shipDate = new Date();
                }
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(shipdatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(shipDate)
                        .setTheme(1)
                        .build()
                        .show();
            }
        });

        convertView.findViewById(R.id.selectreceiptdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialize
                if (receiptDate == null) {
                    receiptDate = new Date();
                }
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(receiptdatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(receiptDate)
                        .setTheme(1)
                        .build()
                        .show();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                // The account comes from the label filled from party_code, and the business
                // relation account is always sent empty.
                data.setCustomer_account(holder.customerAcc.getText().toString());
                data.setQuotation_name(holder.quotationname.getText().toString());
                data.setBus_rel_account("");
                if(shipdate != ""){
                    // The epoch is wrapped as text, so a shipldate of 1500000000000 is sent as
                    // "/Date(1500000000000)/"; the receipt date below uses the same form.
                    data.setRequested_ship_date("/Date(" + shipldate + ")/");
                }
                if(recdate != ""){
                    data.setRequested_receipt_date("/Date(" + recldate + ")/");
                }
                // The outcome comes back through notifyError or notifyDataAdded, which close the
                // progress dialog opened next.
                CustomersDaoImpl.getInstance().addSalesQuotation(data, getActivity());
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();
            }

        });

        return convertView;

    }

    private SlideDateTimeListener shipdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            // The hh and a pattern gives 12-hour text, so 14:05 shows as 02:05 PM; the date part
            // uses the device's date format.
            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());

            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView)rootView.findViewById(R.id.as_content3)).setText(dat + " " + time);
            // The display text and the epoch value are kept side by side in the statics for the
            // save handler.
            shipdate = dat + " " + time;
            try {
                // shipDate is set before the conversion, so a ParseException still updates the
                // picker's next starting date but leaves shipldate at its previous value.
                shipDate = date;
                shipldate = convertDateToEpoch(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }

    };

    private SlideDateTimeListener receiptdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());

            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView)rootView.findViewById(R.id.as_content4)).setText(dat + " " + time);
            // Same steps as the ship date listener, writing the receipt text view and the receipt
            // statics.
            recdate = dat + " " + time;
            try {
                receiptDate = date;
                recldate = convertDateToEpoch(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    public void notifyError() {
        // Closes the progress dialog, then shows the DAO's error object as "Status", the ErrorCode
        // and the first ErrorMessage entry; if either key is missing, the JSONException is only
        // printed and no dialog appears.
        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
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

    @Override
    public void notifyDataEdited() {

        // Only closes the progress dialog.
        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

    }

    @Override
    public void notifyDataAdded() {

        if (progDialog!=null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        DialogInterface.OnClickListener alertDialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String title = "Success";
        String detail = "Record Added";
        DialogsUtility.showDialog(getActivity(), title, detail, alertDialog);

        // Drops the cached customer detail data and requests it again for the account just saved.
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(data.getCustomer_account());
        isAdded = true;

    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack.
        doBack();
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that the given view is attached to; flag 0 asks
        // for no special behaviour.
        InputMethodManager inputMethodManager =(InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Returns milliseconds since the epoch. It formats the date with milliseconds and a zone offset,
     * then parses that text back. A ParseException means the text could not be read back.
     */
    public long convertDateToEpoch(Date date) throws ParseException {
        // Setting the calendar to UTC does not move the instant, so getTime returns the same point
        // in time; the formatted text is printed to standard output before it is parsed.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        date = calendar.getTime();
        // The pattern keeps SSS and Z, so the parsed instant keeps its milliseconds and zone
        // offset.
        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        String dateAsString = outputFmt.format(date);
        System.out.println(dateAsString);
        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        Date da = df.parse(dateAsString);
        // Example: a date at 1500000000123 ms is formatted with .123 and its offset, and parsing
        // that text yields 1500000000123 again.
        long epoch = da.getTime();
        return epoch;
    }

    /**
     * Caches the form's view references; shipDate and recieptDate are bound here, but the picker
     * listeners update those views through rootView.
     */
    static class ContactDetailHolder {

        TextView customerAcc, shipDate, recieptDate;
        EditText quotationname;
        Button cancel, save;

    }

}
