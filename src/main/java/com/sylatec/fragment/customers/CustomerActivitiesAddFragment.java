/*
 * Builds and runs a form for adding an activity record to a customer. Picklist values (category,
 * priority, type, sensitivity, dispatched, plan, closed) are chosen in separate list fragments and
 * kept in those fragments' static fields. This form reads those fields both when it fills its view
 * and when it saves. Start and end times come from SlideDateTimePicker dialogs and are kept as
 * display text plus epoch milliseconds. Save fills an ActivitiesDetailBean and hands it to
 * CustomersDaoImpl, which reports back through the DataListener callbacks that close the progress
 * dialog, show the result and navigate back.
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
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.CustomersDaoImpl;
import com.sylatec.dao.DataListener;
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.fragment.ActivityCategoryListFragment;
import com.sylatec.fragment.ActivityPlanListFragment;
import com.sylatec.fragment.ActivityTypeListFragment;
import com.sylatec.fragment.ClosedListFragment;
import com.sylatec.fragment.PriorityListFragment;
import com.sylatec.fragment.SMADispatchedListFragment;
import com.sylatec.fragment.SensitivityListFragment;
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

/**
 * Registers itself as a CustomersDaoImpl listener while its view exists, so save results arrive
 * asynchronously through the notify callbacks.
 */
public class CustomerActivitiesAddFragment extends Fragment implements DataListener, OnBackPressedListener {

    /*
        category
        priority
        type
        sensitivity
        dispatched
        plan
        closed
     */
    String ismobile,isprimary,isprivate;
    /**
     * Set to false each time the view is built and to true once the DAO reports a successful add.
     */
    Boolean isAdded;

    /**
     * Static, so the picker listeners can reach the current layout, and the last inflated view
     * outlives this instance.
     */
    static View rootView;
    /**
     * Reset to 0 by clearFields.
     */
    static int startorendselecter =0;
    /**
     * Epoch milliseconds of the chosen start and end times. Save sends them only when the matching
     * display string is not empty.
     */
    static long sldate,eldate;
    /**
     * Last picked instants, used as the initial value when a picker reopens.
     */
    Date startdate,enddate;
    /**
     * Static display text of the chosen times, so a rebuilt view shows the same text until
     * clearFields empties it.
     */
    static String sdate,edate;
    /**
     * Set only by the CustomerActivitiesAddFragment method. At save time party_code goes into
     * rec_id and party into rec_version.
     */
    String party,party_code;

    /**
     * Created by the CustomerActivitiesAddFragment method, which therefore has to run before the
     * save button is pressed.
     */
    ActivitiesDetailBean data;
    /**
     * Shown on save and dismissed by whichever DAO callback arrives first. The null and isShowing
     * checks let the callbacks run even if no save was started.
     */
    private ProgressDialog progDialog;

    /**
     * Resets the shared picklist state so the next form starts from defaults. Type, category and
     * plan are emptied. Priority takes the metadata item at index 1, sensitivity and dispatched
     * take index 0, and closed takes the item whose value is "No".
     */
    public void clearFields() {
        try {
            startorendselecter =0;
            sdate="";
            edate="";

            ActivityTypeListFragment.activityType = "";
            ActivityTypeListFragment.activityTypeTag = "";

            ActivityCategoryListFragment.categoryTag = "";
            ActivityCategoryListFragment.category = "";

            // The defaults are set only when priority metadata has been loaded. The sensitivity,
            // dispatched and NoYes lists are assumed present alongside it.
            if (MetadataDaoImpl.detailData.getPriorityType() != null) {
                PriorityListFragment.priorityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getValue();
                PriorityListFragment.priorityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getKey();

                SensitivityListFragment.sensiticityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getValue();
                SensitivityListFragment.sensiticityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getKey();

                SMADispatchedListFragment.dispatched = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getValue();
                SMADispatchedListFragment.dispatchedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getKey();
                // Setting i to the list size ends the loop at the first "No" match. If no item
                // matches, the closed fields keep their previous values.
                for (int i = 0; i < MetadataDaoImpl.detailData.getNoYes().size(); i++) {
                    if (((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue().equals("No")) {
                        ClosedListFragment.closed =  ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue();
                        ClosedListFragment.closedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getKey();
                        i = MetadataDaoImpl.detailData.getNoYes().size();
                    }
                }
            }

            ActivityTypeListFragment.activityTypeTag = "";
            ActivityTypeListFragment.activityType = "";

            ActivityPlanListFragment.activityPlan = "";
            ActivityPlanListFragment.activityPlanTag = "";


        } catch (Exception e) {
            // Any failure here, such as a metadata list with fewer than two priority entries, is
            // reported in an error dialog instead of being thrown.
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Has a void return type, so it is an ordinary method that the caller invokes after creating
     * the fragment. It stores the party, creates a fresh bean and sets the three flag strings to
     * "false".
     */
    public void CustomerActivitiesAddFragment(String partyname, String partycode) {
        party=partyname;
        party_code=partycode;
        data = new ActivitiesDetailBean();
        isprimary = "false";
        isprivate = "false";
        ismobile = "false";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        CustomersDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // In portrait-only layouts the form sits on the back stack and is popped. Otherwise it
        // unregisters from the DAO and tells detail listeners to refresh, leaving the screen
        // change to them.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        }else{
            CustomersDaoImpl.getInstance().removeListner(this);
            CustomersDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isAdded = false;

        // Paired with removeListner in onDestroyView, so callbacks only reach a fragment whose
        // view exists.
        CustomersDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(R.layout.add_activity, container, false);
        rootView = setListeners(rootView);

        return rootView;
    }
    /**
     * Looks up every form field into a holder stored as the view's tag. It fills the texts from
     * the current static selections and wires the pickers, list navigation, cancel and save.
     */
    View setListeners(final View convertView) {
        ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.categoryText = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.purposeText = (EditText)convertView.findViewById(R.id.as_content2);
        viewHolder.priorityText = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.startDateText = (TextView) convertView.findViewById(R.id.as_content5);
        viewHolder.endDateText = (TextView) convertView.findViewById(R.id.as_content6);
        viewHolder.sensitivityText = (TextView) convertView.findViewById(R.id.as_content7);
        viewHolder.dispatchedText = (TextView) convertView.findViewById(R.id.as_content8);
        viewHolder.planText = (TextView) convertView.findViewById(R.id.as_content9);
        viewHolder.percentText = (EditText)convertView.findViewById(R.id.as_content10);
        viewHolder.notesText = (EditText)convertView.findViewById(R.id.as_content11);
        viewHolder.closedText = (TextView) convertView.findViewById(R.id.as_content12);
        viewHolder.location =(EditText) convertView.findViewById(R.id.as_content13);

        //Buttons
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);

        final ContactDetailHolder  holder = (ContactDetailHolder) convertView.getTag();

        // Runs each time the view is built, so a value chosen in a list fragment shows up when the
        // form is inflated again.
        holder.categoryText.setText(ActivityCategoryListFragment.category);
        holder.priorityText.setText(PriorityListFragment.priorityType);
        holder.typeText.setText(ActivityTypeListFragment.activityType);
        holder.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        holder.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        holder.planText.setText(ActivityPlanListFragment.activityPlan);
        holder.startDateText.setText(sdate);
        holder.endDateText.setText(edate);
        holder.closedText.setText(ClosedListFragment.closed);


        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                doBack();
            }
        });


        convertView.findViewById(R.id.startdateselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        // Defaults to the current time so the picker always has an initial date to
                        // show.
                        if (startdate == null) {
                            startdate = new Date();
                        }
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(startdatelistener)
                                .setIs24HourTime(false)
                                .setInitialDate(startdate)
                                .setTheme(1)
                                .build()
                                .show();
             }
         });

        convertView.findViewById(R.id.enddateselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startdate == null) {
                    startdate = new Date();
                }
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(enddatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(enddate)
                        .setTheme(1)
                        .build()
                        .show();
            }
        });

        // Each picklist opens its list fragment in temp_container and adds it to the back stack.
        // The list fragment writes its choice into its own static fields, which this form reads
        // later.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new ActivityTypeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.categorySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                Fragment f1 = new ActivityCategoryListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.prioritySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new PriorityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new SensitivityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new SMADispatchedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.planSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new ActivityPlanListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });



        convertView.findViewById(R.id.closedSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(convertView);
                Fragment f1 = new ClosedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.temp_container, f1).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard(convertView);

                progDialog = DialogsUtility.showProgressDialog(getActivity(),
                        "Saving Record", "Please wait...");
                progDialog.show();
                // Category is sent by its display text. The other picklists send their key tags.
                data.setCategory(ActivityCategoryListFragment.category);
                data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                data.setType(ActivityTypeListFragment.activityTypeTag);
                data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                data.setPlan_id(ActivityPlanListFragment.activityPlanTag);

                data.setPurpose(holder.purposeText.getText().toString());

                data.setClosed(ClosedListFragment.closedTag);
                data.setLocation(holder.location.getText().toString());
                // Times are wrapped as "/Date(ms)/". For example, sldate 1500000000000 becomes
                // "/Date(1500000000000)/".
                if(sdate!=""){
                    data.setStart_datetime("/Date(" + sldate+")/");
                }
                if(edate!=""){
                    data.setEnd_datetime("/Date("+ eldate+")/");
                }
                data.setPercentage_completed(holder.percentText.getText().toString());
                data.setNotes(holder.notesText.getText().toString());

                data.setRec_id(party_code);
               data.setRec_version(party);
                // The DAO does the save in the background. The result comes back through
                // notifyDataAdded or notifyError.
                CustomersDaoImpl.getInstance().addActivity(data, getActivity());
            }
        });

        return convertView;
    }
    /**
     * Holds the form's widgets so the listeners can read the typed values when Save is pressed.
     */
    static class ContactDetailHolder {
        TextView categoryText,closedText,priorityText,typeText,startDateText,endDateText,sensitivityText,dispatchedText,planText;
        EditText purposeText,percentText,notesText,location;
        Button cancel, save;
    }

    /**
     * An edit only needs the progress dialog closed. No message is shown.
     */
    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }
    }
    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }
        try {
            // Expects an ErrorCode plus an ErrorMessage array and shows only its first entry. For
            // example, {"ErrorCode":"400","ErrorMessage":["Missing purpose"]} becomes "Status 400:
            // Missing purpose". A response of another shape is only printed, and no dialog
            // appears.
            JSONObject errorResponse = CustomersDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error",
                    "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing()){
            progDialog.dismiss();
        }

        android.content.DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }};
        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        // Clears the cached customer detail and requests it again for the saved record's id, so
        // the detail view reloads with the new activity.
        CustomersDaoImpl.getInstance().getDetailData().clearAll();
        CustomersDaoImpl.getInstance().getDetailData(data.getRec_id());
        isAdded=true;
    }
    /**
     * Both update notifications leave the form through doBack, which pops it or asks detail
     * listeners to refresh, depending on layout.
     */
    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    public void hideKeyboard(View view) {
        // Uses the given view's window token, so it must be called with a view that is still
        // attached.
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Stores the chosen start time in three forms: display text in the view and in sdate, the Date
     * for reopening the picker, and epoch milliseconds in sldate.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Uses 12-hour time with a marker, so 14:05 shows as "02:05 PM". The date part follows
            // the device's date format.
            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content5)).setText(dat + " " + time);
           sdate = dat+" "+time;

            try {
                startdate = date;
                sldate=convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
            // Overriding onDateTimeCancel() is optional.
        }
    };

    /**
     * Mirrors the start listener for the end time, writing as_content6, edate, enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat
                    .getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content6)).setText(dat + " " + time);
            edate = dat+" "+time;

            try {
                enddate = date;
                eldate=convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
            // Overriding onDateTimeCancel() is optional.
        }
    };

    // Formats the date to text and parses it back to get the epoch milliseconds.
    public long convertDateToEpoch(Date date) throws ParseException {

        // The calendar's UTC zone does not change the instant that getTime returns. The formatter
        // uses the default zone, but the string carries milliseconds and the numeric offset, so
        // parsing it yields that same instant. A 14:05:00.000 time at +0200 becomes "...
        // 14:05:00.000 +0200", which parses back to identical epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(timeZone);
        calendar.setTime(date);
        Date currentTimeZone = (Date) calendar.getTime();

        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");

        String dateAsString = outputFmt.format(currentTimeZone);

        System.out.println(dateAsString);

        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");

        // The pattern uses a text month name, so the parse relies on both formatters using the
        // same default locale.
        Date da = df.parse(dateAsString);

        long epoch = da.getTime();
        return epoch;

    }
}
