/*
 * Edits one activity record: the fields come from a detail bean and from static selection fields
 * held by the list fragments, and the edited record is sent back through the activities DAO
 * singleton. Call ActivitiesEditSetData or clearFields before the view is built, because
 * onCreateView fills every widget from that shared static state. Each pick button swaps in a list
 * fragment on the back stack, and when you return the view is rebuilt from the updated statics.
 * Saving writes those statics and the text inputs into the bean and calls editActivity. The result
 * arrives later through notifyDataEdited or notifyError, and the fragment then returns to the
 * previous screen.
 */
package com.sylatec.fragment.activities;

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

public class ActivitiesEditFragment extends Fragment implements DataListener,
        OnBackPressedListener {
    /**
     * Kept static so the date picker listeners can reach the current layout's date TextViews after
     * the view has been re-inflated.
     */
    static View rootView;
    /**
     * Set to true only on the portrait branch of notifyDataEdited, just before the detail data is
     * reloaded.
     */
    public static boolean isEdited = false;
    /**
     * The record being edited. ActivitiesEditSetData replaces it, clearFields resets it, and the
     * save handler overwrites its fields before sending it.
     */
    ActivitiesDetailBean data = new ActivitiesDetailBean();
    Boolean isAdded;
    /**
     * Initial dates for the pickers. Each picker listener replaces them with the chosen date.
     */
    Date startdate, enddate;
    /**
     * Display text of the chosen start and end dates. These are static, so they survive the view
     * being rebuilt after a list fragment is popped.
     */
    static String sdate,edate;
    /**
     * Chosen start and end instants in epoch milliseconds. Zero means "not chosen yet":
     * setListeners then parses the date from the bean, and save sends an empty string.
     */
    static long sldate,eldate ;
    static int startorendselecter=0;

    /**
     * Resets the fragment to a blank record. It zeroes sldate and eldate so the next setListeners
     * reads dates from the new empty bean, and it blanks every list fragment's shared display and
     * tag fields.
     */
    public void clearFields(){

        data = new ActivitiesDetailBean();

        startorendselecter=0;
        sdate = edate = "";
        sldate = eldate = 0;
        ActivityTypeListFragment.activityType="";
        ActivityTypeListFragment.activityTypeTag="";
        ActivityCategoryListFragment.categoryTag="";
        ActivityCategoryListFragment.category="";
        PriorityListFragment.priorityType="";
        PriorityListFragment.priorityTypeTag="";
        ActivityTypeListFragment.activityTypeTag="";
        ActivityTypeListFragment.activityType="";
        SensitivityListFragment.sensiticityType="";
        SensitivityListFragment.sensiticityTypeTag="";
        SMADispatchedListFragment.dispatched="";
        SMADispatchedListFragment.dispatchedTag="";
        ActivityPlanListFragment.activityPlan="";
        ActivityPlanListFragment.activityPlanTag="";
        ClosedListFragment.closed="";
        ClosedListFragment.closedTag="";
    }


    /**
     * Loads an existing record into the shared selection fields, so the form and the list
     * fragments start from its values. Type and category use the same bean value for both display
     * text and tag, while the other fields use a separate id getter for the tag.
     */
    public void ActivitiesEditSetData(ActivitiesDetailBean c) {
        this.data = c;
        ClosedListFragment.closed=data.getClosed();
        ClosedListFragment.closedTag= data.getClosed_id();
        ActivityTypeListFragment.activityType=data.getType();
        ActivityTypeListFragment.activityTypeTag=data.getType();
        ActivityCategoryListFragment.categoryTag= data.getCategory();
        ActivityCategoryListFragment.category= data.getCategory();
        PriorityListFragment.priorityType= data.getTask_priority();
        PriorityListFragment.priorityTypeTag= data.getTask_priority_id();
        SensitivityListFragment.sensiticityType= data.getSensitivity();
        SensitivityListFragment.sensiticityTypeTag=data.getSensitivity_id();
        SMADispatchedListFragment.dispatched= data.getDispatched();
        SMADispatchedListFragment.dispatchedTag= data.getDispatched_id();
        try{
            // The plan is stored only as a key, so its display name is looked up in the metadata
            // activity plan list. If several entries share the key, the last match wins.
            if(data.getPlan_id()!="" && data.getPlan_id()!=null) {
                for (int i = 0; i < MetadataDaoImpl.detailData.getActivityPlan().size(); i++) {
                    if (data.getPlan_id().equals(((MetadataListItemBean) MetadataDaoImpl.detailData.getActivityPlan().get(i)).getKey())) {
                        ActivityPlanListFragment.activityPlan = ((MetadataListItemBean) MetadataDaoImpl.detailData.getActivityPlan().get(i)).getValue();
                    }
                }
            }
        }catch (Exception e){

            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        // Set outside the try block so the tag keeps the record's plan id even when no display
        // name was found.
        ActivityPlanListFragment.activityPlanTag= data.getPlan_id();

    }

    //region Lifecycle Related Code
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Undoes what onCreateView registered: the DAO listener and, on layouts that are not
     * portrait-only, the container's back-press hook.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivitiesDaoImpl.getInstance().removeListner(this);
        if (!getResources().getBoolean(R.bool.portrait_only))
            ((ContainerActivity) getActivity()).setOnBackPressedListener(null);
    }

    /**
     * Pops the top back stack entry. Used by Cancel, by back presses routed through
     * ContainerActivity, and after a successful save.
     */
    @Override
    public void doBack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }
    //endregion

    //region Implement Interface
    @Override
    public void notifyDataSetUpdated() {

    }


    /**
     * Hides the soft keyboard for the window that holds the given view. The pick buttons call it
     * before switching fragments so the keyboard does not stay over the list.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager =(InputMethodManager)
                view.getContext() .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called by the DAO when a request fails. The DAO's error object must hold "ErrorCode" and an
     * "ErrorMessage" array. For example, code 400 with message "Invalid data" becomes "Status 400:
     * Invalid data".
     */
    @Override
    public void notifyError() {
        JSONObject errorResponse;
        try {
            errorResponse = ActivitiesDaoImpl.getInstance().getErrorObject();
            String detail = "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0);
            String title = "Error";
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            DialogsUtility.showDialog(getContext(), title, detail, okListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the DAO after editActivity succeeds. It always shows a success dialog, and then
     * the next step depends on the layout mode.
     */
    @Override
    public void notifyDataEdited() {

        String detail = "Record Updated";
        String title = "Success";
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);

        // Only update the list item bean if we are in landscape mode
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            ((ActivitiesListItemBean) ActivitiesDaoImpl.getInstance().getDataList().get(ActivitiesListAdapter.selected - 1)).setPurpose(data.getPurpose());
            ActivitiesDaoImpl.getInstance().removeListner(this);
            ActivitiesDaoImpl.getInstance().notifyDataListeners();
            doBack();
        } else {
            // Portrait mode navigate back is handled by the notify detail data listener
            isEdited = true;
            ActivitiesDaoImpl.getInstance().getDetailDataList().clearAll();
            // Reloads the record from the server. When the reload arrives,
            // notifyDetailDataSetUpdated pops this fragment.
            ActivitiesDaoImpl.getInstance().getDetailData(data.getActivity_number());
        }
    }

    @Override
    public void notifyDataAdded() {

    }

    /**
     * Completes the portrait flow begun in notifyDataEdited by leaving the form once the refreshed
     * detail data has arrived.
     */
    @Override
    public void notifyDetailDataSetUpdated() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            doBack();
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered for every view creation and removed in onDestroyView, so the fragment gets
        // callbacks only while its view exists.
        ActivitiesDaoImpl.getInstance().addListner(this);
        // Only on layouts that are not portrait-only does the container activity route the back
        // key to doBack.
        if (!getResources().getBoolean(R.bool.portrait_only))
            ((ContainerActivity) getActivity()).setOnBackPressedListener(this);
        rootView = inflater.inflate(R.layout.edit_activity, container, false);
        // Built on every view creation. This includes returning from a pick list, so the form
        // always shows the current static selections.
        rootView = setListeners(rootView);
        return rootView;
    }


    /**
     * Binds the form's widgets, fills them from the bean and the shared selection fields, and
     * attaches handlers for Cancel, the date pickers, the pick lists and Save. It returns the same
     * view.
     */
    View setListeners(final View convertView) {

        final ActivityDetailHolder viewHolder = new ActivityDetailHolder();
        viewHolder.title = (TextView) convertView.findViewById(R.id.as_title);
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
        viewHolder.notesText= (EditText) convertView.findViewById(R.id.as_content11);
        viewHolder.closedText= (TextView) convertView.findViewById(R.id.as_content12);
        viewHolder.location= (EditText) convertView.findViewById(R.id.as_content13);

        viewHolder.cancel= (Button) convertView.findViewById(R.id.cancel_action);
        viewHolder.save= (Button) convertView.findViewById(R.id.save_action);


        convertView.setTag(viewHolder);

        // Stored dates look like "/Date(<epoch millis>)/"
        if(sldate==0 && data.getStart_datetime()!=null && !data.getStart_datetime().isEmpty()) {
            sdate= convertEpochtoDate(Long.parseLong(data.getStart_datetime().substring(6, data.getStart_datetime().length() - 2)));
            sldate=Long.parseLong(data.getStart_datetime().substring(6, data.getStart_datetime().length() - 2));
            startdate=convertEpochinDate(Long.parseLong(data.getStart_datetime().substring(6, data.getStart_datetime().length() - 2)));
        }
        if(eldate==0 && data.getEnd_datetime()!=null && !data.getEnd_datetime().isEmpty()) {
            edate= convertEpochtoDate(Long.parseLong(data.getEnd_datetime().substring(6, data.getEnd_datetime().length() - 2)));
            eldate=Long.parseLong(data.getEnd_datetime().substring(6, data.getEnd_datetime().length() - 2));
            enddate=convertEpochinDate(Long.parseLong(data.getEnd_datetime().substring(6, data.getEnd_datetime().length() - 2)));
        }


        final ActivityDetailHolder holder = (ActivityDetailHolder) convertView.getTag();
        holder.title.setText("Edit Activity");
        holder.categoryText.setText(ActivityCategoryListFragment.category);
        holder.priorityText.setText(PriorityListFragment.priorityType);
        holder.typeText.setText(ActivityTypeListFragment.activityType);
        holder.closedText.setText(ClosedListFragment.closed);
        holder.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        holder.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        holder.planText.setText(ActivityPlanListFragment.activityPlan);
        holder.startDateText.setText(sdate);
        holder.endDateText.setText(edate);
        holder.purposeText.setText(data.getPurpose());
        holder.percentText.setText(data.getPercentage_completed());
        holder.notesText.setText(data.getNotes());
        holder.location.setText(data.getLocation());

        // Fields with no selection show "N/A" instead of an empty line.
        if (holder.typeText.getText() == "")
            holder.typeText.setText("N/A");
        if (holder.priorityText.getText() == "")
            holder.priorityText.setText("N/A");
        if (holder.sensitivityText.getText() == "")
            holder.sensitivityText.setText("N/A");
        if (holder.startDateText.getText() == "")
            holder.startDateText.setText("N/A");
        if (holder.endDateText.getText() == "")
            holder.endDateText.setText("N/A");
        if (holder.planText.getText() == "")
            holder.planText.setText("N/A");




        // Leaves without saving. The shared selection fields keep whatever was picked.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
               doBack();
            }
        });



        convertView.findViewById(R.id.startdateselect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no stored or chosen date, the picker opens at the current time.
                if(startdate==null)
                    startdate=new Date();

                // The picker result goes to startdatelistener, which updates the text field and
                // sldate.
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
            public void onClick(View v) {

                // Same fallback as for the start date: with no end date the picker opens at now.
                if(enddate==null)
                    enddate=new Date();

                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(enddatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(enddate)
                        .setTheme(1)
                        .build()
                        .show();
            }
        });

        convertView.findViewById(R.id.startdateselect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(startdate==null)
                    startdate=new Date();

                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(startdatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(startdate)
                        .setTheme(1)
                        .build()
                        .show();

            }
        });

        // Each pick button replaces temp_container with a list fragment and adds it to the back
        // stack. Back then returns here, and the list's static selection is shown when this view
        // is rebuilt.
        convertView.findViewById(R.id.typeSelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

        convertView.findViewById(R.id.prioritySelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        PriorityListFragment fragment = new PriorityListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

        convertView.findViewById(R.id.closedSelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ClosedListFragment fragment = new ClosedListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        SensitivityListFragment fragment = new SensitivityListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });
        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        SMADispatchedListFragment fragment = new SMADispatchedListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });
        convertView.findViewById(R.id.planSelect).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ActivityPlanListFragment fragment = new ActivityPlanListFragment();
                        FragmentManager fragmentManager =
                                getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

        // Copies the form into the bean. For the picked fields it uses the tag (id) values, except
        // category, which uses its display value. It then asks the DAO to save, and the outcome
        // comes back through notifyDataEdited or notifyError.
        convertView.findViewById(R.id.save_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        data.setCategory(ActivityCategoryListFragment.category);
                        data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                        data.setType(ActivityTypeListFragment.activityTypeTag);
                        data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                        data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                        data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                        data.setPurpose(holder.purposeText.getText().toString());
                        data.setClosed(ClosedListFragment.closedTag);
                        data.setLocation(holder.location.getText().toString());


                        // Dates go back in the same "/Date(millis)/" form they were read in. An
                        // unset date (0) is sent as an empty string.
                        if(sldate==0)
                            data.setStart_datetime("");
                        else
                            data.setStart_datetime("/Date("+sldate+")/");

                        if(eldate==0)
                            data.setEnd_datetime("");
                        else
                            data.setEnd_datetime("/Date("+eldate+")/");

                        data.setPercentage_completed(holder.percentText.getText().toString());
                        data.setNotes(holder.notesText.getText().toString());

                        ActivitiesDaoImpl.getInstance().editActivity(data, getActivity());
                    }
                });



        return convertView;
    }


    /**
     * Formats epoch milliseconds for display: the device locale's date format, a space, then a
     * 12-hour time in the default time zone, such as "02:05 PM".
     */
    public String convertEpochtoDate(Long date) {

        Date dat = new Date(date);

        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        Calendar cal = Calendar.getInstance();
        formatter.setTimeZone(cal.getTimeZone());
        String text = formatter.format(dat);
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        String dates = dateFormat.format(dat);

        return (dates+" "+text);

    }

    /**
     * Wraps epoch milliseconds in a Date for the picker's initial value. The formatter built here
     * does not affect the result.
     */
    public Date convertEpochinDate(Long date) {

        Date dat = new Date(date);

        DateFormat formatter = android.text.format.DateFormat.getDateFormat(getActivity());
        Calendar cal = Calendar.getInstance();
        formatter.setTimeZone(cal.getTimeZone());


        return dat;

    }


    /**
     * Caches the form's widget references, stored as the root view's tag so setListeners can read
     * them back.
     */
    static class ActivityDetailHolder {
        TextView title;
        TextView categoryText;
        TextView dispatchedText;
        TextView endDateText;
        EditText  notesText;
        EditText  percentText;
        TextView planText;
        TextView priorityText;
        EditText purposeText;
        TextView sensitivityText;
        TextView startDateText;
        TextView typeText;
        TextView closedText;
        EditText location;

        Button cancel;
        Button save;

    }

    /**
     * Receives the chosen start date. It shows the date in the same "date time" text form that
     * convertEpochtoDate produces, then stores the text, the Date and the epoch milliseconds in
     * the statics that Save and rebuilds read.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
            String time =""+ new SimpleDateFormat("hh:mm a").format(date.getTime());

            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dates=""+dateFormat.format(date);

            TextView tv=(TextView) rootView.findViewById(R.id.as_content5);
            tv.setText(dates+" "+time);
            sdate=dates+" "+time;
            try {
                startdate=date;
                sldate=convertDateToEpoch(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        // Cancelling the picker leaves the current end of the start-date state unchanged.
        @Override public void onDateTimeCancel() {}
    };

    /**
     * Mirror of startdatelistener for the end date, writing to the as_content6 field, edate,
     * enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
            String time =""+ new SimpleDateFormat("hh:mm a").format(date.getTime());

            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dates=dateFormat.format(date);

            TextView tv=(TextView) rootView.findViewById(R.id.as_content6);
            tv.setText(dates+" "+time);
            edate=dates+" "+time;


            try {
                enddate=date;
                eldate=convertDateToEpoch(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        @Override public void onDateTimeCancel() {}
    };

    /**
     * Returns the epoch milliseconds of the given instant. It prints the instant as text with
     * millisecond precision and a zone offset, then parses that text back. Because the offset is
     * included, the parsed Date is the same instant, so the result equals date.getTime(). The text
     * is also written to standard output.
     */
    public long convertDateToEpoch(Date date) throws ParseException {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        Date epoch = calendar.getTime();

        SimpleDateFormat outputFmt = new SimpleDateFormat(
                "MMM dd yyyy HH:mm:ss.SSS Z");

        String dateAsString = outputFmt.format(epoch);

        System.out.println(dateAsString);

        SimpleDateFormat df = new SimpleDateFormat(
                "MMM dd yyyy HH:mm:ss.SSS Z");

        Date da = df.parse( dateAsString );

        long epoc = da.getTime();

        return epoc;
    }



}
