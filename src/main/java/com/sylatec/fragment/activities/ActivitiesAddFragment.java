/*
 * Builds the form for adding an activity record, keeping its chosen values in static fields of
 * itself and of the picker list fragments (category, priority, type, sensitivity, dispatched,
 * plan, closed), so the values outlive view recreation. Each onCreateView reads that shared state
 * back into the views, and the save button copies it into an ActivitiesDetailBean sent through the
 * ActivitiesDaoImpl singleton. The fragment registers as a DataListener on that singleton while
 * its view exists, and the DAO's callbacks close the progress dialog, report success or error, and
 * drive navigation. After a successful add, the detail-updated callback puts a summary item at the
 * top of the DAO list and replaces the whole back stack with ActivitiesBaseFragment. Layouts
 * flagged portrait_only go back by popping the back stack; other layouts route back presses
 * through ContainerActivity and DAO notifications.
 */
package com.sylatec.fragment.activities;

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
import com.sylatec.activity.ContainerActivity;
import com.sylatec.activity.OnBackPressedListener;
import com.sylatec.adapters.activities.ActivitiesListAdapter;
import com.sylatec.beans.activities.ActivitiesDetailBean;
import com.sylatec.beans.activities.ActivitiesListItemBean;
import com.sylatec.beans.login.MetadataListItemBean;
import com.sylatec.dao.ActivitiesDaoImpl;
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
 * Serves as the DAO listener for add results and as the ContainerActivity back handler on layouts
 * that are not portrait_only.
 */
public class ActivitiesAddFragment extends  Fragment implements DataListener,OnBackPressedListener {
    /**
     * Set only by the ActivitiesAddFragment(String, String) method; on save, party goes to
     * rec_version and party_code to rec_id.
     */
    String party;
    String party_code;

    /**
     * Epoch milliseconds of the last picked end and start dates, sent on save in the "/Date(n)/"
     * form; being static, they are shared by every instance and survive view recreation.
     */
    static long eldate;
    static long sldate;
    static  int startorendselecter;
    /**
     * The date listeners look up their TextViews through this static reference, so it must be the
     * currently inflated form; onCreateView reassigns it each time.
     */
    static View rootView;

     /**
      * Display text of the picked dates; clearFields sets them to empty, setListeners restores
      * them into the date views, and save checks them before sending a date.
      */
     static  String sdate;
     static  String edate;
     /**
      * Created by the ActivitiesAddFragment(String, String) method and filled by the save handler
      * before it goes to addActivity.
      */
     ActivitiesDetailBean data;
    String isprimary;
     /**
      * Last picked start instant, used as the start picker's initial date.
      */
     Date startdate;

    String isprivate;
    String ismobile;
     /**
      * Last picked end instant, passed to the end picker as its initial date.
      */
     Date enddate;

    /**
     * Set true by notifyDataAdded and false in onCreateView; notifyDetailDataSetUpdated uses it to
     * choose between inserting the new record and just going back.
     */
    Boolean isAdded;




    /**
     * Shown by the save handler and dismissed by each DAO callback; the callbacks check null and
     * isShowing because they can fire when no save is pending.
     */
    private ProgressDialog progDialog;

    /**
     * Writes the picked start as the locale's short date plus a 12-hour time, for example a date
     * followed by " 02:30 PM", into as_content5 and sdate, then keeps the Date and its epoch
     * value.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String time = ""+simpleDateFormat.format(date.getTime());
            // getDateFormat follows the user's system date format setting, so the date part of
            // sdate varies by device.
            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = df.format(date);
            TextView tv= (TextView) rootView.findViewById(R.id.as_content5);
            tv.setText(dat+" "+time);
            sdate=dat+" "+time;
            try {

                startdate=date;
                // If conversion throws, the trace is printed and sldate keeps its previous value
                // while startdate already holds the new date.
                sldate=convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Cancelling leaves the previously picked start date and its text unchanged.
        @Override
        public void onDateTimeCancel() {

        }
    };
    /**
     * Same as the start listener but for the end date: writes as_content6, edate, enddate and
     * eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String time = ""+simpleDateFormat.format(date.getTime());
            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = df.format(date);
            TextView tv= (TextView) rootView.findViewById(R.id.as_content6);
            tv.setText(dat+" "+time);
            edate=dat+" "+time;
            try {

                enddate=date;
                eldate=convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Resets the shared static form state: dates, type, category and plan become empty; priority
     * takes metadata entry 1, sensitivity and dispatched take entry 0, and closed takes the first
     * NoYes entry whose value is "No". Any exception, such as a priority list with fewer than two
     * entries, stops the reset partway and shows its message in an error dialog; fields already
     * set keep their new values.
     */
    public void clearFields()
    {
        try {
            startorendselecter = 0;
            sdate="";
            edate="";
            ActivityTypeListFragment.activityType = "";
            ActivityTypeListFragment.activityTypeTag = "";

            ActivityCategoryListFragment.categoryTag = "";
            ActivityCategoryListFragment.category = "";

            // Only the priority list is null-checked; a null sensitivity, dispatched or NoYes list
            // throws inside this block and is reported by the catch below.
            if (MetadataDaoImpl.detailData.getPriorityType() != null) {

                PriorityListFragment.priorityType = MetadataDaoImpl.detailData.getPriorityType().get(1).getValue();
                PriorityListFragment.priorityTypeTag = MetadataDaoImpl.detailData.getPriorityType().get(1).getKey();

                SensitivityListFragment.sensiticityType = MetadataDaoImpl.detailData.getSensitivityType().get(0).getValue();
                SensitivityListFragment.sensiticityTypeTag = MetadataDaoImpl.detailData.getSensitivityType().get(0).getKey();


                SMADispatchedListFragment.dispatched = MetadataDaoImpl.detailData.getDispatched().get(0).getValue();
                SMADispatchedListFragment.dispatchedTag = MetadataDaoImpl.detailData.getDispatched().get(0).getKey();
                for (int i = 0; i < MetadataDaoImpl.detailData.getNoYes().size(); i++) {
                    if (MetadataDaoImpl.detailData.getNoYes().get(i).getValue().equals("No")) {
                        ClosedListFragment.closed = MetadataDaoImpl.detailData.getNoYes().get(i).getValue();
                        ClosedListFragment.closedTag = MetadataDaoImpl.detailData.getNoYes().get(i).getKey();
                        // Setting i to the size ends the loop, so the first "No" entry wins when
                        // there are duplicates.
                        i = MetadataDaoImpl.detailData.getNoYes().size();
                    }

                }
            }
            ActivityTypeListFragment.activityTypeTag = "";
            ActivityTypeListFragment.activityType = "";
            // Runs after the metadata block, so the plan is cleared even when no priority metadata
            // is loaded.
            ActivityPlanListFragment.activityPlan = "";
            ActivityPlanListFragment.activityPlanTag = "";

        }
        catch(Exception e)
        {
            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }

    }

    /**
     * The void return makes this an ordinary method, not a constructor; the creator must call it
     * after instantiation to set the party values and create the bean before a save.
     */
    public void ActivitiesAddFragment(String party,String party_code){
        this.party=party;
        this.party_code=party_code;
        data=new ActivitiesDetailBean();
        isprimary="false";
        isprivate="false";
        ismobile="false";

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Undoes the registrations made in onCreateView so DAO callbacks and back presses no longer
     * reach a fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
        }
        ActivitiesDaoImpl.getInstance().removeListner(this);

    }

    /**
     * On portrait_only layouts it pops one back-stack entry; otherwise it unregisters first, so
     * this fragment is not among the listeners that notifyDataDetailListners then reaches.
     */
    @Override
    public void doBack() {
        if(getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ActivitiesDaoImpl.getInstance().removeListner(this);
            ActivitiesDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view starts with no pending add, so a detail update before any success takes
        // the go-back path.
        isAdded=false;
        // Registration must precede a save so the add result reaches this fragment; onDestroyView
        // removes it.
        ActivitiesDaoImpl.getInstance().addListner(this);
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            ((ContainerActivity)getActivity()).setOnBackPressedListener(this);
        }
        // Assigned to the static field before setListeners so the date listeners act on this
        // inflated view.
        rootView = inflater.inflate(R.layout.add_activity, container, false);

        rootView=setListeners(rootView);
        return rootView;
    }

    /**
     * Gathers the form views into a holder stored as the root's tag, fills them from the static
     * shared state, and wires every click. Because picker lists replace this fragment on the back
     * stack, the values they chose show up when this method runs again on return.
     */
    View setListeners(View convertView) {
        // Binding the buttons with functionality
        ContactDetailHolder viewHolder = new ContactDetailHolder();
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

        convertView.setTag(viewHolder);

        // Reading the holder back from the tag yields the same object; keeping it final lets the
        // anonymous listeners below use it.
        final ContactDetailHolder finalViewHolder = (ContactDetailHolder) convertView.getTag();
        //setting values in the texboxes(attributes)
        finalViewHolder.categoryText.setText(ActivityCategoryListFragment.category);
        finalViewHolder.priorityText.setText(PriorityListFragment.priorityType);
        finalViewHolder.typeText.setText(ActivityTypeListFragment.activityType);
        finalViewHolder.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        finalViewHolder.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        finalViewHolder.planText.setText(ActivityPlanListFragment.activityPlan);
        finalViewHolder.startDateText.setText(sdate);
        finalViewHolder.endDateText.setText(edate);
        finalViewHolder.closedText.setText(ClosedListFragment.closed);


        // The anonymous listeners need a final reference; hideKeyboard takes the window token from
        // it.
        final View finalconvertView = convertView;
        finalViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(finalconvertView);
                doBack();
            }
        });

        // With no earlier pick, the start picker opens at the current time; it uses 12-hour time
        // and theme 1.
        convertView.findViewById(R.id.startdateselect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(startdate==null)
                            startdate=new Date();
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(startdatelistener)
                                .setIs24HourTime(false)
                                .setInitialDate(startdate)
                                .setTheme(1).build()
                                .show();

                    }
                }
        );
        convertView.findViewById(R.id.enddateselect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(startdate==null)
                            startdate=new Date();
                        new SlideDateTimePicker.Builder(getFragmentManager())
                                .setListener(enddatelistener)
                                .setIs24HourTime(false)
                                .setInitialDate(enddate)
                                .setTheme(1).build()
                                .show();

                    }
                }
        );

        final ContactDetailHolder finalViewHolder1 = finalViewHolder;
        // Each select row below opens its list fragment in temp_container on the back stack,
        // hiding the keyboard first; the choice comes back through that fragment's static fields
        // when popping recreates this view.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );

        convertView.findViewById(R.id.categorySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        ActivityCategoryListFragment  fragment = new ActivityCategoryListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();

                    }
                }
        );


        convertView.findViewById(R.id.prioritySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        PriorityListFragment fragment = new PriorityListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );
        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        SensitivityListFragment  fragment = new SensitivityListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );
        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        SMADispatchedListFragment  fragment = new SMADispatchedListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );
        convertView.findViewById(R.id.planSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        ActivityPlanListFragment  fragment = new ActivityPlanListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );
        convertView.findViewById(R.id.closedSelect).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(finalconvertView);
                        ClosedListFragment  fragment = new ClosedListFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
                    }
                }
        );

        // Shows a progress dialog, copies the shared picker state and the typed texts into the
        // bean, and hands it to the DAO. The category is taken from its display field, while
        // priority, type, sensitivity, dispatched, plan and closed are taken from their Tag
        // fields.
        convertView.findViewById(R.id.save_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            hideKeyboard(finalconvertView);
                            progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record",
                                    "Please wait...");
                            progDialog.show();
                            data.setCategory(ActivityCategoryListFragment.category);
                            data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                            data.setType(ActivityTypeListFragment.activityTypeTag);
                            data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                            data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                            data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                            data.setPurpose(finalViewHolder1.purposeText.getText().toString());
                            data.setClosed(ClosedListFragment.closedTag);
                            // A start picked at epoch 1500 ms is sent as "/Date(1500)/"; the end
                            // date uses the same form.
                            if(sdate!="")
                              data.setStart_datetime("/Date(" + sldate + ")/");
                            if(edate!="")
                              data.setEnd_datetime("/Date(" +eldate + ")/");
                            data.setPercentage_completed(finalViewHolder1.percentText.getText().toString());
                            data.setNotes(finalViewHolder1.notesText.getText().toString());
                            data.setRec_id(party_code);
                            data.setRec_version(party);
                            data.setLocation(finalViewHolder1.location.getText().toString());
                            // The dialog stays open until the DAO answers through notifyDataAdded,
                            // notifyDataEdited or notifyError.
                            ActivitiesDaoImpl.getInstance().addActivity(data, getActivity());
                        } catch (Exception e) {
                            // Any exception while building or sending the bean closes the progress
                            // dialog and shows the exception message.
                            if(progDialog!=null && progDialog.isShowing())
                                progDialog.dismiss();
                            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                        }


                    }
                }
        );
        return convertView;
    }




    /**
     * An edit result only closes the progress dialog; this form does not navigate on it.
     */
    @Override
    public void notifyDataEdited() {
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
    }


    /**
     * Closes the dialog, shows a "Record Added" message, and sets isAdded so the next detail
     * update takes the insert path.
     */
    @Override
    public void notifyDataAdded() {
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
        String title = "Success";
        String detail = "Record Added";

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        isAdded = true;
    }

    /**
     * A list update sends the form back through doBack.
     */
    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    /**
     * Expects the DAO's error object to hold an ErrorCode and an ErrorMessage array, and shows
     * "Status <code>: <first message>", e.g. code 400 with message "Bad" gives "Status 400: Bad".
     * If either key is missing, the JSONException is only printed and no dialog appears.
     */
    @Override
    public void notifyError() {
        if(progDialog!=null && progDialog.isShowing())
            progDialog.dismiss();
        try {
            JSONObject errorResponse = ActivitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(getContext(), "Error", "Status "+errorResponse.getString("ErrorCode")+": "+errorResponse.getJSONArray("ErrorMessage").getString(0),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /*
	holds the views of the add form*/
    static class ContactDetailHolder {
        TextView categoryText;
        TextView priorityText;
        TextView typeText;
        TextView startDateText;
        TextView endDateText;
        TextView sensitivityText;
        TextView planText;
        TextView dispatchedText;
        TextView closedText;
        EditText purposeText;
        EditText notesText;
        EditText location;
        EditText percentText;
        Button cancel;

        Button save;



    }

    /**
     * Hides the soft keyboard for the window that holds the given view; flag 0 means no extra hide
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * When an add has just succeeded, builds a list summary from the DAO's current detail with
     * every association flag set to "false" and selected set to true. It inserts that summary at
     * index 0, unregisters, updates the selection on layouts that are not portrait_only, and then
     * swaps the whole back stack for ActivitiesBaseFragment. Without a pending add it only calls
     * doBack.
     */
    @Override
    public void notifyDetailDataSetUpdated() {

        if(isAdded) {
            isAdded = false;
            ActivitiesListItemBean tempitembean = new ActivitiesListItemBean();
            ActivitiesDetailBean cd = ActivitiesDaoImpl.getInstance().getDetailDataList().getActivityDetail();
            tempitembean.setActivity_number(cd.getActivity_number());
            tempitembean.setPurpose(cd.getPurpose());
            tempitembean.setRec_id(cd.getRec_id());
            tempitembean.setRec_version(cd.getRec_version());
            tempitembean.setCategory(cd.getCategory());
            tempitembean.setStart_datetime(cd.getStart_datetime());
            tempitembean.setTask_priority(cd.getTask_priority());
            tempitembean.setTask_priority_id(cd.getTask_priority_id());
            tempitembean.setContact_association_exists("false");
            tempitembean.setType(cd.getType());
            tempitembean.setProspect_association_exists("false");
            tempitembean.setLead_association_exists("false");
            tempitembean.setOpportunity_association_exists("false");
            tempitembean.setCustomer_association_exists("false");
            tempitembean.selected = true;
            ActivitiesDaoImpl.getInstance().getDataList().add(0, tempitembean);


            ActivitiesDaoImpl.getInstance().removeListner(this);
            if(!getResources().getBoolean(R.bool.portrait_only)) {
                // The size check keeps get from going out of range when the stored selection index
                // is beyond the list.
                if (ActivitiesDaoImpl.getInstance().getDataList().size() > ActivitiesListAdapter.selected)
                    ActivitiesDaoImpl.getInstance().getDataList().get(ActivitiesListAdapter.selected).selected = false;
                ActivitiesListAdapter.selected = 1;
                ActivitiesDaoImpl.getInstance().notifyDataListeners();
            }

            ActivitiesBaseFragment fragment = new ActivitiesBaseFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Popping with null and POP_BACK_STACK_INCLUSIVE removes every entry, including this
            // form and any picker lists, so the base fragment becomes the only back-stack entry.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
        }
        else {
            doBack();
        }
    }
    /**
     * Returns the instant of date in epoch milliseconds. The UTC time zone on the Calendar does
     * not change the instant that getTime() returns. The string is formatted and parsed with the
     * same pattern, including milliseconds and zone offset, so a date 1500 ms after the epoch yields
     * 1500. Pattern letters follow the default locale.
     */
    public long convertDateToEpoch(Date date) throws ParseException {

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar mydate = Calendar.getInstance();
        mydate.setTimeZone(TimeZone.getTimeZone("UTC"));
        mydate.setTime(date);
        Date d = mydate.getTime();
        // The formatter uses the device's default zone rather than the Calendar's; the Z offset it
        // writes is what lets the parse below recover the same instant.
        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        String dataAsString = outputFmt.format(d);
        // The intermediate string goes to standard output only and does not affect the returned
        // value.
        System.out.println(dataAsString);
        DateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        Date da = df.parse(dataAsString);
        long epoch = da.getTime();

        return epoch;
    }

}
