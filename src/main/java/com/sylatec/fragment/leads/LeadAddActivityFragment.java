/*
 * Collects the fields of a new activity for a lead and submits it through LeadsDaoImpl.
 * onCreateView registers the fragment as a DataListener, and setListeners binds the form, filling
 * its texts from static fields of the selection-list fragments and from this class's static date
 * strings, so the values outlive any single view. Each select row replaces R.id.temp_container
 * with a list fragment on the back stack. The date rows open a SlideDateTimePicker whose listeners
 * store display text and epoch milliseconds, and Save copies everything into an
 * ActivitiesDetailBean. The DAO then calls back notifyDataAdded, notifyError or notifyDataEdited,
 * which dismiss the progress dialog shown by Save, while notifyDataSetUpdated and
 * notifyDetailDataSetUpdated run doBack.
 */
package com.sylatec.fragment.leads;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.sylatec.dao.DataListener;
import com.sylatec.dao.LeadsDaoImpl;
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

public class LeadAddActivityFragment extends Fragment implements DataListener , OnBackPressedListener {

    private ProgressDialog progDialog;
    static int startorendselecter;
    /**
     * Epoch milliseconds of the last picked start and end, set by the picker listeners and sent by
     * Save as /Date(ms)/; being static, they are shared by every instance along with sdate and
     * edate.
     */
    static long sldate, eldate;
    /**
     * Bean filled and passed to addActivity on Save; it is created only by
     * LeadAddActivityFragment(String, String), so that method has to run before Save is pressed.
     */
    ActivitiesDetailBean data;
    /**
     * Static so the date listeners can find the start and end text views; it holds the view most
     * recently inflated by any instance.
     */
    static View rootView;
    String party,party_code;
    /**
     * Display text of the picked start and end, shown again by setListeners; the empty string set
     * by clearFields means nothing was picked, and Save then leaves that bean date unset.
     */
    static String sdate;
    static String edate;
    /**
     * Last picked dates; startdate becomes the start picker's initial date and is set to the
     * current time when still null.
     */
    Date startdate,enddate;
    String isprimary, isprivate, ismobile;
    /**
     * Reset to false each time the view is created and set to true once the DAO reports the record
     * added.
     */
    Boolean isAdded;


   /**
    * Resets the shared form state before a new entry: dates and the type, category and plan
    * selections become empty, and when the metadata has priorities, priority takes the second
    * entry, sensitivity and dispatched take the first, and closed takes the entry whose value is
    * "No". Any exception, such as a metadata list shorter than these indexes, is shown in an error
    * dialog after a showing progress dialog is dismissed.
    */
   public void clearFields(){
       try{
           startorendselecter = 0;
           sdate= "";
           edate= "";
           ActivityTypeListFragment.activityType = "";
           ActivityTypeListFragment.activityTypeTag = "";
           ActivityCategoryListFragment.categoryTag = "";
           ActivityCategoryListFragment.category = "";
           // Only the priority list is checked for null; the sensitivity, dispatched and yes/no
           // lists are read under the same check.
           if(MetadataDaoImpl.detailData.getPriorityType() != null) {
               PriorityListFragment.priorityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getValue();
               PriorityListFragment.priorityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getKey();
               SensitivityListFragment.sensiticityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getValue();
               SensitivityListFragment.sensiticityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getKey();
               SMADispatchedListFragment.dispatched = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getValue();
               SMADispatchedListFragment.dispatchedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getKey();
               for (int i = 0; i < MetadataDaoImpl.detailData.getNoYes().size(); i++) {
                   if (((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue().equals("No")) {
                       ClosedListFragment.closed = ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue();
                       ClosedListFragment.closedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getKey();
                       // Setting i to the size ends the loop at the first "No", so a later
                       // duplicate is ignored; if none matches, closed keeps its previous values.
                       i = MetadataDaoImpl.detailData.getNoYes().size();
                   }
               }
           }
           ActivityTypeListFragment.activityTypeTag = "";
           ActivityTypeListFragment.activityType = "";
           ActivityPlanListFragment.activityPlan = "";
           ActivityPlanListFragment.activityPlanTag = "";
       } catch (Exception e) {
           if (progDialog != null && progDialog.isShowing())
               progDialog.dismiss();
           DialogsUtility.showDialog(getContext(),"Error", e.getMessage(), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int i) {
                   dialogInterface.dismiss();
               }
           });
       }
   }

    /**
     * Declared void, so Java treats it as an ordinary method rather than a constructor: whoever
     * creates the fragment calls it to set the party values, a fresh bean and the three "false"
     * flags.
     */
    public void LeadAddActivityFragment(String Party,String Party_Code){
        party = Party;
        party_code = Party_Code;
        data = new ActivitiesDetailBean();
        isprimary="false";
        isprivate="false";
        ismobile="false";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListner in onCreateView so a destroyed view receives no DAO callbacks.
        LeadsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // The portrait_only resource picks the navigation: when true the fragment pops the back
        // stack, otherwise it unregisters itself and has the DAO notify its detail listeners.
        if(getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            LeadsDaoImpl.getInstance().removeListner(this);
            LeadsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isAdded = false;
        // Registered before inflation; results of addActivity reach this instance through the
        // DataListener callbacks below.
        LeadsDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(
                R.layout.add_activity, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    /**
     * Finds the form views, fills them from the shared selection state and wires each row; it
     * returns the same view, which onCreateView keeps as rootView.
     */
    View setListeners(View convertView){
        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        // The ids as_content1 to as_content13 map in order to category, purpose, priority, type,
        // start, end, sensitivity, dispatched, plan, percent, notes, closed and location.
        viewHolder.categoryText = (TextView) convertView.findViewById(R.id.as_content1);
        viewHolder.purposeText = (EditText) convertView.findViewById(R.id.as_content2);
        viewHolder.priorityText = (TextView) convertView.findViewById(R.id.as_content3);
        viewHolder.typeText = (TextView) convertView.findViewById(R.id.as_content4);
        viewHolder.startDateText = (TextView) convertView.findViewById(R.id.as_content5);
        viewHolder.endDateText = (TextView) convertView.findViewById(R.id.as_content6);
        viewHolder.sensitivityText = (TextView) convertView.findViewById(R.id.as_content7);
        viewHolder.dispatchedText = (TextView) convertView.findViewById(R.id.as_content8);
        viewHolder.planText = (TextView) convertView.findViewById(R.id.as_content9);
        viewHolder.percentText = (EditText) convertView.findViewById(R.id.as_content10);
        viewHolder.notesText = (EditText) convertView.findViewById(R.id.as_content11);
        viewHolder.closedText = (TextView) convertView.findViewById(R.id.as_content12);
        viewHolder.location = (EditText) convertView.findViewById(R.id.as_content13);
        viewHolder.cancel = (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button) convertView.findViewById(R.id.save_action);

        // Stored as the tag and read straight back; the handlers below capture the final copies
        // instead of looking the views up again.
        convertView.setTag(viewHolder);

        ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        // Texts are taken from static fields each time the view is bound, so selections held by
        // the list fragments reappear whenever this view is created; purpose, percent, notes and
        // location are not set here.
        viewHolder1.categoryText.setText(ActivityCategoryListFragment.category);
        viewHolder1.priorityText.setText(PriorityListFragment.priorityType);
        viewHolder1.typeText.setText(ActivityTypeListFragment.activityType);
        viewHolder1.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        viewHolder1.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        viewHolder1.planText.setText(ActivityPlanListFragment.activityPlan);
        viewHolder1.startDateText.setText(sdate);
        viewHolder1.endDateText.setText(edate);
        viewHolder1.closedText.setText(ClosedListFragment.closed);
        final View finalConvertView = convertView;
        final ContactDetailHolder finalViewHolder = viewHolder1;

        final View finalConvertView1 = convertView;
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(finalConvertView);
                doBack();
            }
        });


        // Opens a 12-hour picker on the last picked start, or on the current time when none has
        // been picked yet.
        convertView.findViewById(R.id.startdateselect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(startdate==null)
                            startdate = new Date();
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(startdatelistener)
                                .setIs24HourTime(false)
                                .setInitialDate(startdate)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();

                    }
                });

        // The picked value is handled by enddatelistener.
        convertView.findViewById(R.id.enddateselect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(startdate==null)
                            startdate = new Date();
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(enddatelistener)
                                .setIs24HourTime(false)
                                .setInitialDate(enddate)
                                .setTheme(SlideDateTimePicker.HOLO_DARK)
                                .build()
                                .show();

                    }
                });

        // Each select row hides the keyboard and replaces R.id.temp_container with its list
        // fragment on the back stack, so Back returns to this form, which reads the choice from
        // that fragment's static fields when it binds.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.categorySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        ActivityCategoryListFragment fragment = new ActivityCategoryListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.closedSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        ClosedListFragment fragment = new ClosedListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.prioritySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        PriorityListFragment fragment = new PriorityListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        SensitivityListFragment fragment = new SensitivityListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        SMADispatchedListFragment fragment = new SMADispatchedListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.planSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        ActivityPlanListFragment fragment = new ActivityPlanListFragment();
                        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();

                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                });

        convertView.findViewById(R.id.save_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalConvertView1);
                        // The progress dialog stays up until notifyDataAdded, notifyDataEdited or
                        // notifyError dismisses it.
                        progDialog = DialogsUtility.showProgressDialog(getActivity(),"Saving Record", "Please wait...");
                        progDialog.show();
                        // Category goes in as its displayed text, while priority, type,
                        // sensitivity, dispatched, plan and closed go in as their tags.
                        data.setCategory(ActivityCategoryListFragment.category);
                        data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                        data.setType(ActivityTypeListFragment.activityTypeTag);
                        data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                        data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                        data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                        data.setPurpose(finalViewHolder.purposeText.getText().toString());
                        data.setClosed(ClosedListFragment.closedTag);
                        data.setLocation(finalViewHolder.location.getText().toString());
                        // Dates are sent in the /Date(ms)/ form, so an sldate of 1000 gives
                        // "/Date(1000)/"; a date not picked since clearFields is left unset.
                        if(sdate!="")
                        data.setStart_datetime("/Date("+sldate+")/");
                        if(edate!="")
                        data.setEnd_datetime("/Date("+eldate+")/");
                        data.setPercentage_completed(finalViewHolder.percentText.getText().toString());
                        data.setNotes(finalViewHolder.notesText.getText().toString());
                        // The record is tied to its lead with party_code as rec_id and party as
                        // rec_version; notifyDataAdded later reloads details by this rec_id.
                        data.setRec_id(party_code);
                        data.setRec_version(party);
                        LeadsDaoImpl.getInstance().addActivity(data, getActivity());

                    }
                });

        return convertView;
    }

    @Override
    public void notifyDataEdited() {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
    }

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        // Builds "Status <ErrorCode>: <first ErrorMessage>" from the DAO's error JSON, so code 400
        // with ["Invalid"] shows "Status 400: Invalid". A missing key raises JSONException, which
        // is only printed, and no dialog appears.
        try {
            JSONObject errorResponse = LeadsDaoImpl.getInstance().getErrorObject();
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
    public void notifyDataAdded() {
        if (progDialog != null && progDialog.isShowing())
            progDialog.dismiss();
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // Clears the cached lead detail and requests it again for the rec_id set on Save, which is
        // party_code.
        LeadsDaoImpl.getInstance().getDetailData().clearAll();
        LeadsDaoImpl.getInstance().getDetailData(data.getRec_id());

        isAdded = true;

    }

    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    /**
     * Hides the soft keyboard using the window token of the given view; called before each picker,
     * navigation and Save.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Shows the picked start as the device's date format plus a 12-hour time such as "03:45 PM",
     * then keeps the same text in sdate and the instant in startdate and sldate.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String time = ""+ new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            TextView startDateText;
            // Looked up through the static rootView because the picker result arrives in this
            // listener, outside setListeners.
            startDateText = (TextView) rootView.findViewById(R.id.as_content5);
            startDateText.setText(dat+" "+time);
            sdate = dat+" "+time;


            // If conversion fails, the text is already shown but sldate keeps its earlier value.
            try {
                startdate = date;
                sldate = convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Mirrors startdatelistener for the end text view, edate, enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String time = ""+ new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            TextView endDateText;
            endDateText = (TextView) rootView.findViewById(R.id.as_content6);
            endDateText.setText(dat+" "+time);
            edate = dat+" "+time;

            try {
                enddate = date;
                eldate = convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Returns the instant of date in milliseconds since the epoch. The Calendar's UTC zone does
     * not change that instant. The value is formatted with the default zone and its numeric
     * offset (Z), then parsed back, so the result matches date.getTime(). SSS
     * keeps the milliseconds, so a Date at 1000 ms returns 1000.
     */
    public long convertDateToEpoch(Date date) throws ParseException
    {
        Calendar cl = Calendar.getInstance();
        cl.setTimeZone(TimeZone.getTimeZone("UTC"));
        cl.setTime(date);
        Date da = cl.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        String currentDateandTime = formatter.format(da);
        // Prints the formatted instant to standard output on every pick.
        System.out.println(currentDateandTime);
        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        // Parsed with the same pattern and default locale used for formatting, so the month name
        // and the offset read back in the form they were written.
        Date dd  = df.parse(currentDateandTime);
        long epoch = dd.getTime();
        return epoch;
    }

    /**
     * Holds the form's views found by setListeners; being a static nested class, it keeps no
     * reference to the fragment.
     */
    static class ContactDetailHolder {
        TextView categoryText;
        EditText purposeText;
        TextView priorityText;
        TextView typeText;
        TextView startDateText;
        TextView endDateText;
        TextView sensitivityText;
        TextView dispatchedText;
        TextView planText;
        EditText percentText;
        EditText notesText;
        TextView closedText;
        EditText location;
        Button cancel;
        Button save;
    }
}
