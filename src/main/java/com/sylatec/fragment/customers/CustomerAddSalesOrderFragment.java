/*
 * Builds the form that creates a sales order for a customer account, lets the user pick the
 * requested ship and receipt date-times, and submits the order through CustomersDaoImpl. Each
 * picker returns through its own SlideDateTimeListener. That listener writes the formatted text
 * into the shared static rootView and stores the instant as epoch milliseconds in a static field.
 * Save wraps those values as "/Date(ms)/" strings on a SalesOrderAddBean and calls addSalesOrder.
 * The outcome comes back through the DataListener callbacks, which dismiss the progress dialog,
 * show a result, or leave the form through doBack. The party setter must run before the view is
 * built, and clearFields resets the static date state.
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
import android.widget.TextView;

import com.sylatec.R;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.beans.SalesOrderAddBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.utility.DialogsUtility;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddSalesOrderFragment extends Fragment implements
        DataListener,OnBackPressedListener{
    /**
     * Resets the static date state, which outlives any single instance, so values picked for an
     * earlier order do not carry into the next order's save.
     */
    public void clearFields() {
        startorendselecter = 0;
        shipdate = "";
        recdate = "";
        shipldate = 0;
        recldate = 0;
    }

    String party;
    /**
     * Shown as the customer account and, read back from that view, sent as the order's account.
     */
    String party_code;
    SalesOrderAddBean data;
    private ProgressDialog progDialog;
    /**
     * Last picked instants, used as the starting value when a picker reopens. These are instance
     * fields, unlike the static strings and epoch values.
     */
    Date shipDate;
    Date receiptDate;
    static int startorendselecter = 0;
    /**
     * Formatted text of the picked dates, shared by all instances of this class.
     */
    static String shipdate;
    static String recdate;

    Boolean isAdded;

    /**
     * Ordinary method, not a constructor: it stores the party name and code and starts a new bean.
     * The account field and the save handler depend on these values, so it must be called before
     * the view is created.
     */
    public void CustomerAddSalesOrderFragment(String party,String party_code) {
        this.party = party;
        this.party_code = party_code;
        data = new SalesOrderAddBean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so that DAO callbacks stop reaching this fragment once its view is gone.
        CustomersDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // Pops the back stack on portrait-only layouts; otherwise it unregisters first and then
        // has the DAO notify its detail listeners.
        if (getResources().getBoolean(R.bool.portrait_only)) {

            FragmentManager fm =getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
    }
    /**
     * Static, so it holds the view of the most recently created instance; the date listeners write
     * into it.
     */
    static View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAdded = false;
        CustomersDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(R.layout.add_salesorder, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    /**
     * Collects the widgets into a holder, shows party_code as the account, and attaches the
     * cancel, picker and save handlers; returns the view it was given.
     */
    View setListeners(final View convertView) {
        final ContactDetailHolder viewHolder;
        viewHolder = new ContactDetailHolder();
        viewHolder.customerAcc = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.shipDate = (TextView) convertView.findViewById(R.id.as_content2);
        viewHolder.recieptDate = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);
        final ContactDetailHolder holder = (ContactDetailHolder) convertView.getTag();
        holder.customerAcc.setText(party_code);
        final ContactDetailHolder finalViewHolder = holder;
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });

        convertView.findViewById(R.id.selectshipdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first open starts the picker at the current time; later opens start at the
                // last chosen instant.
                if(shipDate == null)
                    shipDate = new Date();

                // Opens a 12-hour picker through getFragmentManager(); the chosen value goes to
                // shipdatelistener.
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
                if(receiptDate == null)
                    receiptDate = new Date();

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
                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                // Show progress dialog while saving
                progDialog.show();
                // Whatever the account view shows is what is sent, so the bean's account always
                // matches the displayed party_code.
                data.setCustomer_account(finalViewHolder.customerAcc.getText().toString());
                if (shipdate != "") {
                    // Each date is sent as "/Date(ms)/", for example an epoch value of 1000
                    // becomes "/Date(1000)/".
                    data.setRequested_ship_date("/Date(" + shipldate + ")/");
                } if (recdate != "") {
                    data.setRequested_receipt_date("/Date(" + recldate + ")/");
                }
                // The outcome returns through notifyDataAdded or notifyError, both of which
                // dismiss the progress dialog.
                CustomersDaoImpl.getInstance().addSalesOrder(data,getActivity());
            }
        });
        return convertView;
    }


    /**
     * Holder for the form's widgets, stored as the root view's tag.
     */
    static class ContactDetailHolder {
        TextView customerAcc;
        TextView shipDate;
        TextView recieptDate;
        Button cancel;
        Button save;

    }


    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

    }

    @Override
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        // Reloads the detail for the account that was read from the form at save time, after
        // clearing the cached detail data.
        CustomersDaoImpl.getInstance().getDetailData(data.getCustomer_account());
        isAdded = true;
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both update callbacks leave the form through doBack.
        doBack();
    }

    /**
     * Hides the soft keyboard for the window holding the given view, before a navigation or a
     * save.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)  view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        // Builds "Status <ErrorCode>: <first ErrorMessage>" from the DAO's error object. A missing
        // key only prints the JSONException and no dialog appears.
        try {
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();

            String title = "Error";
            String detail = "Status " + errorResponse.getString("ErrorCode") + ": " +errorResponse.getJSONArray("ErrorMessage").getString(0);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            DialogsUtility.showDialog(getContext(),title,detail,okListener);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Formats the chosen instant as the device's short date plus an "hh:mm a" time such as "02:05
     * PM". The listener writes that text into as_content2 through the static rootView and keeps it
     * in shipdate. It also keeps the Date for reopening and stores its epoch milliseconds in
     * shipldate.
     */
    private SlideDateTimeListener shipdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String timeString = "";
            Format formatter = new SimpleDateFormat("hh:mm a");
            timeString += formatter.format(date.getTime());
            String dateformt= android.text.format.DateFormat.getDateFormat(getActivity()).format(date);
            ((TextView)rootView.findViewById(R.id.as_content2)).setText(dateformt+" "+timeString);
            shipdate = dateformt+" "+timeString;
            try {
                // shipDate is assigned before the conversion, so it still updates if parsing
                // fails; in that case shipldate keeps its previous value.
                shipDate = date;
                shipldate = convertDateToEpoch(date);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        // Cancelling leaves every piece of ship-date state unchanged.
        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Same as the ship-date listener, but writes into as_content3, recdate, receiptDate and
     * recldate.
     */
    private SlideDateTimeListener receiptdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String timeString = "";
            Format formatter = new SimpleDateFormat("hh:mm a");
            timeString += formatter.format(date.getTime());
            String dateformt= android.text.format.DateFormat.getDateFormat(getActivity()).format(date);
            ((TextView)rootView.findViewById(R.id.as_content3)).setText(dateformt+" "+timeString);
            recdate = dateformt+" "+timeString;
            try {
                receiptDate = date;
                recldate = convertDateToEpoch(date);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Epoch milliseconds of the chosen dates, shared across instances; they are zero until a date
     * is picked or after clearFields runs.
     */
    static long recldate;
    static long shipldate;
    /**
     * Returns milliseconds since the epoch for the picked instant by formatting it with a zone
     * offset and parsing the result back. The pattern carries milliseconds and offset, so the parse
     * comes back to the same instant in the default locale; a parse failure surfaces as
     * ParseException to the listener, which only prints it.
     */
    public long convertDateToEpoch(Date date)
            throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Setting the UTC zone changes only how the calendar splits fields; getTime returns the
        // same instant, and the formatter below uses the default zone.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        Date currentLocalTime = calendar.getTime();
        DateFormat date1 = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        String localTime = date1.format(currentLocalTime);
        // Prints the formatted text to standard output.
        System.out.println(localTime);
        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        Date da = df.parse(localTime);
        long epoch = da.getTime();
        return epoch;
    }
}
