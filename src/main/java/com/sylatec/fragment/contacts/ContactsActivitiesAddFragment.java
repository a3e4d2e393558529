/*
 * Provides a form for adding an activity record linked to a contact (party values) and sends it
 * through the contacts DAO. Choices such as category, priority, type, sensitivity, dispatched,
 * plan and closed live in static fields of the list fragments it opens, and setListeners copies
 * them back into the form each time the view is built. Start and end times come from slide
 * date-time pickers whose listeners keep display strings and epoch milliseconds in static fields.
 * The save button packs everything into the bean and calls addActivity. The DAO then reports back
 * through the DataListener callbacks, which close the progress dialog and either show a result or
 * navigate back.
 */
package com.sylatec.fragment.contacts;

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
import com.sylatec.dao.ContactsDaoImpl;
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

public class ContactsActivitiesAddFragment extends Fragment implements DataListener, OnBackPressedListener {
    /**
     * Static, so the chosen date strings outlive this fragment instance while a list fragment
     * replaces it, and setListeners restores them when the view is rebuilt.
     */
    static String sdate, edate;
    /**
     * Epoch milliseconds matching sdate and edate, written by the picker listeners and sent on
     * save as "/Date(ms)/".
     */
    static long sldate, eldate;
    String party, party_code;
    ActivitiesDetailBean data;
    String isprimary, isprivate, ismobile;
    Date startdate, enddate;
    /**
     * Static so the picker listeners can find the date text views from the view most recently
     * inflated.
     */
    static View rootView;
    Boolean isAdded;
    private ProgressDialog progDialog;
    static int startorendselecter = 0;

    /**
     * Runs when the user confirms a start time. It shows the date in the device's short date
     * format plus a 12-hour time, so 14:05 appears with "02:05 PM". It then keeps the Date and its
     * epoch value.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {

            String datestring = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);

            ((TextView)rootView.findViewById(R.id.as_content5)).setText(dat + " " + datestring);

            sdate = dat + " " + datestring;
            try {

                startdate = date;
                // If conversion throws, the trace is only printed and sldate keeps its previous
                // value, while sdate already holds the new text.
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
     * Mirrors the start listener for the end time, writing as_content6, edate, enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            String datestring = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);

            ((TextView)rootView.findViewById(R.id.as_content6)).setText(dat + " " + datestring);

            edate = dat + " " + datestring;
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
     * Resets the shared selection state before a new entry. Date strings and type, category and
     * plan values are blanked. Priority, sensitivity, dispatched and closed get defaults from the
     * loaded metadata when detailData and its priority list exist.
     */
    public void clearFields() {


        try {
            startorendselecter = 0;
            sdate = "";
            edate = "";

            ActivityTypeListFragment.activityType = "";
            ActivityTypeListFragment.activityTypeTag = "";
            ActivityCategoryListFragment.categoryTag = "";
            ActivityCategoryListFragment.category = "";
            if (MetadataDaoImpl.detailData != null) {
                if (MetadataDaoImpl.detailData.getPriorityType() != null) {
                    // Priority defaults to the entry at index 1, so the list needs at least two
                    // items. Sensitivity and dispatched below take index 0.
                    PriorityListFragment.priorityType = MetadataDaoImpl.detailData
                            .getPriorityType().get(1).getValue();
                    PriorityListFragment.priorityTypeTag = MetadataDaoImpl.detailData
                            .getPriorityType().get(1).getKey();

                    SensitivityListFragment.sensiticityType = MetadataDaoImpl.detailData
                            .getSensitivityType().get(0).getValue();
                    SensitivityListFragment.sensiticityTypeTag = MetadataDaoImpl.detailData
                            .getSensitivityType().get(0).getKey();

                    SMADispatchedListFragment.dispatched = MetadataDaoImpl.detailData
                            .getDispatched().get(0).getValue();
                    SMADispatchedListFragment.dispatchedTag = MetadataDaoImpl.detailData
                            .getDispatched().get(0).getKey();

                    // Default "closed" to the "No" entry
                    for (int i = 0; i < MetadataDaoImpl.detailData.getNoYes()
                            .size(); i++) {
                        // Matches on the display value "No". Assigning size to i ends the loop
                        // after the first match.
                        if (MetadataDaoImpl.detailData.getNoYes().get(i)
                                .getValue().equals("No")) {

                            ClosedListFragment.closed = MetadataDaoImpl.detailData
                                    .getNoYes().get(i).getValue();
                            ClosedListFragment.closedTag = MetadataDaoImpl.detailData
                                    .getNoYes().get(i).getKey();
                            i = MetadataDaoImpl.detailData.getNoYes().size();
                        }
                    }
                }
            }

            ActivityTypeListFragment.activityTypeTag = "";
            ActivityTypeListFragment.activityType = "";
            ActivityPlanListFragment.activityPlan = "";
            ActivityPlanListFragment.activityPlanTag = "";
        } catch (Exception e) {
            // Any exception, such as an index outside a shorter metadata list, closes a visible
            // progress dialog and shows the message in an error dialog.
            if (progDialog != null)
                if (progDialog.isShowing()) {
                    progDialog.dismiss();
                }
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String title = "Error";
            String detail = e.getMessage();
            DialogsUtility.showDialog(getContext(), title, detail, okListener);
        }


    }

    /**
     * Stores the contact's party values used as rec_version and rec_id on save. It also creates
     * the bean the save handler fills and sets the three flag strings to "false".
     */
    public void ContactsActivitiesAddFragment(String party, String party_code) {
        this.party = party;
        this.party_code = party_code;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListner call in onCreateView, so DAO callbacks stop once the view is
        // gone.
        ContactsDaoImpl.getInstance().removeListner(this);
    }

    @Override
    public void doBack() {
        // With the portrait_only resource set, back pops the fragment stack. Otherwise this
        // fragment unregisters and asks detail listeners to refresh.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ContactsDaoImpl.getInstance().removeListner(this);
            ContactsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Cleared on each view creation and set true only after a successful add.
        isAdded = false;
        // Registering here lets addActivity results arrive via notifyDataAdded or notifyError.
        ContactsDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(
                R.layout.add_activity, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    /**
     * Binds the add_activity views into a holder and fills them from the static selections. This
     * is how a value picked in a list fragment shows up after the back stack returns here. It also
     * wires the picker, list and save buttons.
     */
    View setListeners(final View convertView) {

        final ContactDetailHolder viewHolder = new ContactDetailHolder();
        viewHolder.categoryText = (TextView)convertView.findViewById(R.id.as_content1);
        viewHolder.purposeText = (EditText)convertView.findViewById(R.id.as_content2);
        viewHolder.priorityText = (TextView)convertView.findViewById(R.id.as_content3);
        viewHolder.typeText = (TextView)convertView.findViewById(R.id.as_content4);
        viewHolder.startDateText = (TextView)convertView.findViewById(R.id.as_content5);
        viewHolder.endDateText = (TextView)convertView.findViewById(R.id.as_content6);
        viewHolder.sensitivityText = (TextView)convertView.findViewById(R.id.as_content7);
        viewHolder.dispatchedText = (TextView)convertView.findViewById(R.id.as_content8);
        viewHolder.planText = (TextView)convertView.findViewById(R.id.as_content9);
        viewHolder.percentText = (EditText)convertView.findViewById(R.id.as_content10);
        viewHolder.notesText = (EditText)convertView.findViewById(R.id.as_content11);
        viewHolder.closedText = (TextView)convertView.findViewById(R.id.as_content12);
        viewHolder.location = (EditText)convertView.findViewById(R.id.as_content13);
        viewHolder.cancel = (Button)convertView.findViewById(R.id.cancel_action);
        viewHolder.save = (Button)convertView.findViewById(R.id.save_action);
        convertView.setTag(viewHolder);

        // The holder is read back from the tag it was just set on, so holder and viewHolder refer
        // to the same object.
        final ContactDetailHolder holder = (ContactDetailHolder)convertView.getTag();

        holder.categoryText.setText(ActivityCategoryListFragment.category);

        holder.priorityText.setText(PriorityListFragment.priorityType);

        holder.typeText.setText(ActivityTypeListFragment.activityType);

        holder.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        holder.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        holder.planText.setText(ActivityPlanListFragment.activityPlan);
        holder.startDateText.setText(sdate);
        holder.endDateText.setText(edate);
        holder.closedText.setText(ClosedListFragment.closed);

        // Cancel hides the keyboard first so it does not stay open after doBack leaves the form.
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
                // With no earlier choice, the picker opens at the current time.
                if(startdate==null)
                    startdate = new Date();
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(startdatelistener).setIs24HourTime(false).setInitialDate(startdate).setTheme(1).build()
                        .show();

            }
        });

        convertView.findViewById(R.id.enddateselect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(startdate==null)
                    startdate = new Date();
                // The end picker opens at the previously chosen end date.
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(enddatelistener).setIs24HourTime(false).setInitialDate(enddate).setTheme(1).build()
                        .show();

            }
        });
        // Each select button below replaces temp_container with a list fragment and adds it to the
        // back stack. The list writes its choice to its own static fields, and popping back
        // rebuilds this view with that value.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.categorySelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ActivityCategoryListFragment fragment = new ActivityCategoryListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.prioritySelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        PriorityListFragment fragment = new PriorityListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        SensitivityListFragment fragment = new SensitivityListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        SMADispatchedListFragment fragment = new SMADispatchedListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.planSelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ActivityPlanListFragment fragment = new ActivityPlanListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });
        convertView.findViewById(R.id.closedSelect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        ClosedListFragment fragment = new ClosedListFragment();
                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.temp_container, fragment)
                                .addToBackStack(null).commit();

                    }
                });

        convertView.findViewById(R.id.save_action).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideKeyboard(convertView);
                        // The progress dialog stays up until a DAO callback (added, edited or
                        // error) dismisses it.
                        progDialog = DialogsUtility.showProgressDialog(
                                getActivity(), "Saving Record", "Please wait...");
                        progDialog.show();
                        // Category is sent as its display value, while priority, type,
                        // sensitivity, dispatched, plan and closed are sent as their tag keys.
                        data.setCategory(ActivityCategoryListFragment.category);
                        data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                        data.setType(ActivityTypeListFragment.activityTypeTag);
                        data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                        data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                        data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                        data.setPurpose(holder.purposeText.getText().toString());
                        data.setClosed(ClosedListFragment.closedTag);
                        data.setLocation(holder.location.getText().toString());
                        if (sdate != "") {
                            // The epoch value is wrapped in the /Date(ms)/ form, so 1000 ms
                            // becomes "/Date(1000)/".
                            data.setStart_datetime("/Date(" + sldate + ")/");
                        }
                        if (edate != "") {
                            data.setEnd_datetime("/Date(" + eldate + ")/");
                        }
                        data.setPercentage_completed(holder.percentText.getText().toString());
                        data.setNotes(holder.notesText.getText().toString());

                        // party_code goes into rec_id, which notifyDataAdded later uses to reload
                        // the contact's detail data. party goes into rec_version.
                        data.setRec_id(party_code);
                        data.setRec_version(party);
                        ContactsDaoImpl.getInstance().addActivity(data, getActivity());
                    }
                });


        return convertView;

    }

    @Override
    public void notifyError() {
        // The dialog is only dismissed when it exists and is showing, since an error can arrive
        // without a save in progress.
        if (progDialog != null)
            if (progDialog.isShowing()) {
                progDialog.dismiss();
            }
        try {
            // Reads the DAO's last error as JSON with an ErrorCode and an ErrorMessage array, of
            // which only the first element is shown. An ErrorCode of 400 with message "Bad" gives
            // "Status 400: Bad". A missing key throws JSONException, which is only printed, so no
            // dialog appears.
            JSONObject errorResponse = ContactsDaoImpl.getInstance().getErrorObject();
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String title = "Error";
            String detail = "Status " + errorResponse.getString("ErrorCode") +
                    ": " + errorResponse.getJSONArray("ErrorMessage").getString(0);
            DialogsUtility.showDialog(getContext(), title, detail, okListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After an edit callback only the progress dialog is closed; no message is shown.
     */
    @Override
    public void notifyDataEdited() {
        if (progDialog != null)
            if (progDialog.isShowing()) {
                progDialog.dismiss();
            }
    }

    /**
     * On a successful add it shows a confirmation, clears the cached detail data and requests it
     * again for the saved record's rec_id, then marks isAdded.
     */
    @Override
    public void notifyDataAdded() {
        if (progDialog != null)
            if (progDialog.isShowing()) {
                progDialog.dismiss();
            }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String title = "Success";
        String detail = "Record Added";
        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        ContactsDaoImpl.getInstance().getDetailData().clearAll();
        ContactsDaoImpl.getInstance().getDetailData(data.getRec_id());
        isAdded = true;
    }

    /**
     * Any list or detail refresh from the DAO leaves the form through doBack.
     */
    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    /**
     * Uses the given view's window token, so the view must be attached to a window for the
     * keyboard to close.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();

    }

    /**
     * Formats and reparses with one pattern and the default time zone, so the result is the same
     * instant as the given Date in epoch milliseconds; the UTC zone set on the calendar does not
     * change what getTime() returns. For example, one second after the epoch gives 1000. Throws
     * ParseException if the formatted zone offset cannot be parsed back.
     */
    public long convertDateToEpoch(Date date) throws ParseException {


        // Setting the calendar to UTC changes how fields are read but not the instant, so
        // getTime() returns the same moment as date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);

        Date currentTimeZone = calendar.getTime();

        // The pattern includes the zone offset (Z), so parsing the string back restores the exact
        // instant, including milliseconds.
        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");

        String dateAsString = outputFmt.format(currentTimeZone);

        // Writes the formatted string to standard output.
        System.out.println(dateAsString);

        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        Date da = df.parse(dateAsString);
        long epoch = da.getTime();
        return epoch;
    }

    /**
     * Holds references to the add_activity form views, so setListeners and its click handlers
     * reach them without repeated lookups. An instance is stored as the root view's tag.
     */
    static class ContactDetailHolder {
        TextView categoryText, priorityText, typeText, sensitivityText, dispatchedText, planText, startDateText, endDateText, closedText;
        EditText purposeText, percentText, notesText, location;
        Button save, cancel;

    }

}
