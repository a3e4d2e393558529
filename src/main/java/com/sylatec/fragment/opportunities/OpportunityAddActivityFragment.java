/*
 * Form screen that collects an activity for one opportunity and submits it through
 * OpportunitiesDaoImpl. Every pick-list value it shows and saves is read from static fields on the
 * list fragments, which clearFields resets to defaults. Tapping a pick row replaces temp_container
 * with that list fragment on the back stack, and returning re-runs onCreateView, which reads the
 * statics again. Save copies the picks and typed text into an ActivitiesDetailBean and calls
 * addActivity. The DAO then answers through the DataListener callbacks, which this fragment
 * registers for in onCreateView and drops in onDestroyView.
 */
package com.sylatec.fragment.opportunities;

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
import com.sylatec.dao.MetadataDaoImpl;
import com.sylatec.dao.OpportunitiesDaoImpl;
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

public class OpportunityAddActivityFragment extends Fragment implements DataListener, OnBackPressedListener {


    /**
     * Resets the shared selection statics and the date strings before a new activity is entered.
     * Priority defaults to the second metadata entry (index 1), and sensitivity and dispatched
     * default to the first. Only the priority list is checked for null. A null detailData, a null
     * list, or a list too short for these indexes throws, and the catch reports it in an error
     * dialog after closing any progress dialog. Whatever statics were set before the failure keep
     * their new values.
     */
    public void clearFields() {

        startorendselecter = 0;

        // These are static, so cleared dates also blank the date rows of any later view, and
        // unless this runs, dates chosen for an earlier activity persist.
        sdate = "";
        edate = "";

        ActivityTypeListFragment.activityType = "";
        ActivityTypeListFragment.activityTypeTag = "";

        ActivityCategoryListFragment.categoryTag = "";
        ActivityCategoryListFragment.category = "";

        try {
            if (MetadataDaoImpl.detailData.getPriorityType() != null) {
                PriorityListFragment.priorityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getValue();
                PriorityListFragment.priorityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getPriorityType().get(1)).getKey();

                SensitivityListFragment.sensiticityType = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getValue();
                SensitivityListFragment.sensiticityTypeTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getSensitivityType().get(0)).getKey();

                SMADispatchedListFragment.dispatched = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getValue();
                SMADispatchedListFragment.dispatchedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getDispatched().get(0)).getKey();

                // Default "closed" to the "No" entry; setting i to the size ends the loop
                for (int i = 0; i < MetadataDaoImpl.detailData.getNoYes().size(); i++) {
                    // If no entry has the value "No", ClosedListFragment.closed and closedTag keep
                    // their previous values, because nothing else here resets them.
                    if (((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue().equals("No")) {
                        ClosedListFragment.closed = ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getValue();
                        ClosedListFragment.closedTag = ((MetadataListItemBean) MetadataDaoImpl.detailData.getNoYes().get(i)).getKey();
                        i = MetadataDaoImpl.detailData.getNoYes().size();
                    }
                }
            }
        } catch (Exception ex) {
            if (progDialog != null && progDialog.isShowing()) {
                progDialog.dismiss();
            }
            DialogsUtility.showDialog(getContext(), "Error", ex.getMessage(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
        // The activity type is cleared a second time after the metadata block, so it ends empty
        // even if the try block threw partway through.
        ActivityTypeListFragment.activityTypeTag = "";
        ActivityTypeListFragment.activityType = "";

        ActivityPlanListFragment.activityPlan = "";
        ActivityPlanListFragment.activityPlanTag = "";

    }

    // Plain method (not a constructor) that sets up the fragment for the given party
    public void OpportunityAddActivityFragment(String party, String party_code) {

        // The activity bean is created only here, so this method must run before the save button
        // is pressed or the save handler has no bean to fill. The three flags are stored as the
        // strings "false", not booleans.
        this.party = party;
        this.party_code = party_code;
        data = new ActivitiesDetailBean();
        this.isprimary = "false";
        this.isprivate = "false";
        this.ismobile = "false";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the DAO so callbacks from a save still in flight do not reach a
        // fragment whose view is gone.
        OpportunitiesDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // portrait_only is a boolean resource that picks how to leave the form. When it is true,
        // popping the back stack returns to the previous screen. Otherwise the fragment drops its
        // listener first, so it is no longer registered when the DAO notifies detail listeners.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            OpportunitiesDaoImpl.getInstance().removeListner(this);
            OpportunitiesDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    /**
     * Static so the date-picker listeners can reach the current layout. It is replaced each time
     * onCreateView runs.
     */
    static View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for DAO callbacks on every view creation. This pairs with the removal in
        // onDestroyView, so coming back from a list fragment registers the fragment again.
        isAdded = false;
        OpportunitiesDaoImpl.getInstance().addListner(this);
        // The view is rebuilt after each pick-list screen, and setListeners refills it from the
        // static selections. That is how a value chosen in a list fragment appears here.
        rootView = inflater.inflate(R.layout.add_activity, container, false);
        setListeners(rootView);
        return rootView;
    }

    /**
     * Set false for each new view and true once the DAO reports the record added.
     */
    Boolean isAdded;

    /**
     * Binds the form views, shows the current selections, and wires every button. The holder is
     * stored as the view's tag and then read back into a final local, so the anonymous click
     * handlers below can capture it.
     */
    View setListeners(View convertView) {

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

        final ContactDetailHolder finalViewHolder = (ContactDetailHolder) convertView.getTag();

        finalViewHolder.categoryText.setText(ActivityCategoryListFragment.category);
        finalViewHolder.priorityText.setText(PriorityListFragment.priorityType);
        finalViewHolder.typeText.setText(ActivityTypeListFragment.activityType);

        finalViewHolder.sensitivityText.setText(SensitivityListFragment.sensiticityType);

        finalViewHolder.dispatchedText.setText(SMADispatchedListFragment.dispatched);

        finalViewHolder.planText.setText(ActivityPlanListFragment.activityPlan);

        // sdate and edate hold display text, not epoch values. An empty string shows a blank date
        // row.
        finalViewHolder.startDateText.setText(sdate);

        finalViewHolder.endDateText.setText(edate);

        finalViewHolder.closedText.setText(ClosedListFragment.closed);


        finalViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                hideKeyboard(convertView);
                doBack();
            }
        });


        convertView.findViewById(R.id.startdateselect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The picker opens on the last chosen start time, or on the current time if none
                // has been chosen.
                if (startdate == null)
                    startdate = new Date();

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

            public void onClick(View v) {
                if (startdate == null)
                    startdate = new Date();
                // This picker is seeded with enddate, which is null until an end time has been
                // chosen.
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(enddatelistener)
                        .setIs24HourTime(false)
                        .setInitialDate(enddate)
                        .setTheme(1)
                        .build()
                        .show();
            }

        });

        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                // The list screen goes into temp_container and onto the back stack. Back returns
                // to this form, which rebuilds its view from the static selection it set.
                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.categorySelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                ActivityCategoryListFragment fragment = new ActivityCategoryListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.closedSelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                ClosedListFragment fragment = new ClosedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.prioritySelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                PriorityListFragment fragment = new PriorityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                SensitivityListFragment fragment = new SensitivityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                SMADispatchedListFragment fragment = new SMADispatchedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.planSelect).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                ActivityPlanListFragment fragment = new ActivityPlanListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                fragmentManager.beginTransaction().replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }

        });

        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(convertView);

                // The progress dialog stays up until a DAO callback (notifyDataAdded,
                // notifyDataEdited or notifyError) dismisses it.
                progDialog = DialogsUtility.showProgressDialog(getActivity(), "Saving Record", "Please wait...");
                progDialog.show();


                // Category is saved from its display value. The other picks are saved from their
                // tag (key) fields.
                data.setCategory(ActivityCategoryListFragment.category);
                data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                data.setType(ActivityTypeListFragment.activityTypeTag);
                data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                data.setPurpose(finalViewHolder.purposeText.getText().toString());
                data.setClosed(ClosedListFragment.closedTag);
                data.setLocation(finalViewHolder.location.getText().toString());

                // Start and end are sent only when a date string was chosen. They use the
                // /Date(ms)/ form, so an epoch of 1234 becomes "/Date(1234)/". Left unset, the
                // bean keeps whatever it held before.
                if (sdate != "") {
                    data.setStart_datetime("/Date(" + sldate + ")/");
                }

                if (edate != "") {
                    data.setEnd_datetime("/Date(" + eldate + ")/");
                }

                data.setPercentage_completed(finalViewHolder.percentText.getText().toString());
                data.setNotes(finalViewHolder.notesText.getText().toString());


                // The record is tied to its opportunity through rec_id, which gets party_code, and
                // rec_version, which gets party. notifyDataAdded later reloads details by this
                // rec_id.
                data.setRec_id(party_code);
                data.setRec_version(party);


                // addActivity is given the activity, not this fragment. The result comes back
                // through the listener registered in onCreateView.
                OpportunitiesDaoImpl.getInstance().addActivity(data, getActivity());
            }

        });

        return convertView;
    }

    @Override
    public void notifyDataEdited() {
        // An edit callback only closes the progress dialog. It shows no message.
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
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        };

        String detail = "Record Added";
        String title = "Success";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        // After the success dialog is shown, the cached opportunity detail is cleared and fetched
        // again for the same rec_id, which is the party_code of this form.
        OpportunitiesDaoImpl.getInstance().getDetailData().clearAll();
        OpportunitiesDaoImpl.getInstance().getDetailData(data.getRec_id());
        isAdded = true;

    }

    /**
     * Holds the form's views so the click handlers share one lookup made in setListeners.
     */
    static class ContactDetailHolder {
        TextView categoryText, startDateText, endDateText, dispatchedText, planText, priorityText, sensitivityText,
                typeText, closedText;
        EditText notesText, location, percentText, purposeText;
        Button cancel, save;
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for whichever window holds the given view. The flag 0 means no extra
        // hide conditions apply.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDataSetUpdated() {
        // Both data-set callbacks leave the form through doBack. In landscape, doBack itself
        // notifies detail listeners, but only after removing this fragment.
        doBack();
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }

    /**
     * Formats the date in UTC with pattern "MMM dd yyyy HH:mm:ss.SSS zzz", prints the text, and
     * parses it back to milliseconds. The parser uses the default zone, but it reads the zone name
     * written into the text. A ParseException goes to the caller, and both date listeners catch it
     * and keep their previous epoch value.
     */
    public long convertDateToEpoch(Date date) throws ParseException {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);

        Date time = calendar.getTime();
        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
        outputFmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateAsString = outputFmt.format(time);
        System.out.println(dateAsString);

        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS zzz");
        Date da = df.parse(dateAsString);
        long epoch = da.getTime();
        return epoch;
    }

    /**
     * One dialog is shared by the save handler and every callback. Each dismiss checks for null
     * and for isShowing, because a callback can arrive when no save is running.
     */
    private ProgressDialog progDialog;

    @Override
    public void notifyError() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }

        // The DAO error object must hold ErrorCode and an ErrorMessage array. For example,
        // {"ErrorCode":"400","ErrorMessage":["Bad input"]} is shown as "Status 400: Bad input". If
        // either key is missing, the JSONException is only printed and no dialog appears, though
        // the progress dialog is already closed.
        JSONObject errorResponse;
        try {
            errorResponse = OpportunitiesDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(this.getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled and sent on each save. The same bean is reused if the user saves again.
     */
    ActivitiesDetailBean data;
    String ismobile;
    String isprimary;
    String isprivate;
    String party;
    String party_code;

    /**
     * The last chosen Date objects. They are kept only to seed the pickers when they open again.
     */
    Date startdate;
    Date enddate;

    /**
     * The date fields are static, so they outlive this fragment's view and instance. They survive
     * trips to the list screens until clearFields resets them.
     */
    static int startorendselecter;
    static String sdate;
    /**
     * Epoch milliseconds from convertDateToEpoch, sent only when the matching display string is
     * non-empty.
     */
    static long sldate;
    static String edate;
    static long eldate;

    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            // The time uses a 12-hour pattern, so 14:05 shows as "02:05 PM". The date part uses
            // the device's short date format, and the two are joined with a space.
            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());

            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content5)).
                    setText(dat + " " + time);
            sdate = dat + " " + time;

            try {
                startdate = date;
                // If conversion fails, the display text and startdate are already updated but
                // sldate keeps its old value.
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
     * Mirrors the start listener, but writes to the end row, edate, enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());

            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content6)).
                    setText(dat + " " + time);
            edate = dat + " " + time;

            try {
                enddate = date;
                // As with the start date, a failed conversion leaves eldate unchanged even though
                // the end text has already been updated.
                eldate = convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }

    };
}
