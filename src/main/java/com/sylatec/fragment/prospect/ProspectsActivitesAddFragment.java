/*
 * Screen for adding an activity to a prospect: it inflates the add_activity layout, fills each
 * field from static selections held by picker list fragments and by this class, and on save copies
 * them into an ActivitiesDetailBean passed to ProspectsDaoImpl.addActivity. Selections live in
 * static fields, so they survive while a list fragment replaces this form in temp_container and
 * the form's view is rebuilt on return; clearFields sets them back to defaults. The fragment
 * registers as a DAO listener in onCreateView and unregisters in onDestroyView or doBack. The DAO
 * answers through notifyDataAdded, notifyError or the update callbacks, which show a dialog or go
 * back.
 */
package com.sylatec.fragment.prospect;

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
import com.sylatec.dao.ProspectsDaoImpl;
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
 * Fragment for adding an activity to a prospect.
 */
public class ProspectsActivitesAddFragment extends Fragment implements DataListener,
        OnBackPressedListener {
    static int startorendselecter;
    /**
     * Epoch milliseconds of the chosen start and end, written by the date listeners and sent on
     * save as "/Date(ms)/". They are static, so a rebuilt view keeps them.
     */
    static long sldate;
    static long eldate;
    /**
     * Last picked Date values, used to seed the pickers when they reopen.
     */
    Date startdate;
    Date enddate;
    /**
     * Set by the setup method below; save sends party_code as rec_id and party as rec_version.
     */
    String party;
    String party_code;

    /**
     * Bean reused for every save from this instance; notifyDataAdded reads its rec_id to reload
     * the prospect detail.
     */
    ActivitiesDetailBean data;
    String isprimary, isprivate, ismobile;
    /**
     * False whenever the view is created, true once the DAO reports a successful add.
     */
    Boolean isAdded;
    /**
     * Static so the date listeners and a rebuilt view write to the same current layout.
     */
    static View rootView;
    /**
     * Displayed start and end texts. Save compares them with "" to decide whether to send a
     * datetime, and clearFields sets them to "".
     */
    static String sdate;
    static String edate;

    /**
     * Handles the start picker: shows the local date plus a 12-hour time in as_content5, keeps
     * that text in sdate, and stores the Date and its epoch value.
     */
    private SlideDateTimeListener startdatelistener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {

            // "hh:mm a" gives 12-hour time with a marker, matching setIs24HourTime(false); 14:05
            // shows as "02:05 PM".
            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            // The date part uses the device locale's short date format, so its layout varies by
            // locale.
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content5)).setText(dat + " " + time);
            sdate = dat + " " + time;
            try {
                startdate = date;
                // If conversion throws, the trace is printed and sldate keeps its previous value
                // while the text already shows the new date.
                sldate = convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Same flow as startdatelistener, but writes as_content6, edate, enddate and eldate.
     */
    private SlideDateTimeListener enddatelistener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {

            String time = "" + new SimpleDateFormat("hh:mm a").format(date.getTime());
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            String dat = dateFormat.format(date);
            ((TextView) rootView.findViewById(R.id.as_content6)).setText(dat + " " + time);
            edate = dat + " " + time;
            try {
                enddate = date;
                eldate = convertDateToEpoch(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * Resets the shared selections: type, category, plan and both date texts become empty.
     * Priority takes entry 1 of the metadata priority list, sensitivity and dispatched take entry
     * 0, and closed takes the first NoYes entry whose value is "No".
     */
    public void clearFields() {
        startorendselecter = 0;
        sdate = "";
        edate = "";
        ActivityTypeListFragment.activityType = "";
        ActivityTypeListFragment.activityTypeTag = "";
        ActivityCategoryListFragment.categoryTag = "";
        ActivityCategoryListFragment.category = "";


        try {
            // Only the priority list is null-checked; a null or too short list among the others
            // throws and lands in the catch.
            if (MetadataDaoImpl.detailData.getPriorityType() != null) {
                // Index 1 needs at least two priority entries; with one entry an
                // IndexOutOfBoundsException goes to the catch and the later defaults stay unset.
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
                        // Setting i to the list size ends the loop after the first "No" match.
                        i = MetadataDaoImpl.detailData.getNoYes().size();
                    }

                }
            }
        } catch(Exception e){

            // Any failure above is reported as a dialog showing the exception message, and the
            // resets after the try still run.
            DialogsUtility.showDialog(getContext(), "Error", e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

        }
        ActivityTypeListFragment.activityTypeTag = "";
        ActivityTypeListFragment.activityType = "";

        ActivityPlanListFragment.activityPlan = "";
        ActivityPlanListFragment.activityPlanTag = "";
    }

    /**
     * A void method, not a constructor: it must run before save or notifyDataAdded, because it is
     * the only place data is created. It also sets the party values and the three flag strings to
     * "false".
     */
    public void ProspectsActivitesAddFragment(String party, String code) {
        this.party = party;
        this.party_code = code;
        data = new ActivitiesDetailBean();
        isprimary = "false";
        isprivate = "false";
        ismobile = "false";

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters when the view is torn down, so DAO callbacks stop reaching a fragment with no
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ProspectsDaoImpl.getInstance().removeListner(this);
    }

    /**
     * In a portrait-only layout this pops the back stack, which removes the form. Otherwise it
     * unregisters and asks the DAO to notify its remaining detail listeners.
     */
    @Override
    public void doBack() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            FragmentManager fm = this.getActivity().getSupportFragmentManager();
            fm.popBackStack();
        } else {
            ProspectsDaoImpl.getInstance().removeListner(this);
            ProspectsDaoImpl.getInstance().notifyDataDetailListners();
        }
    }


    /**
     * Registers with the DAO before building the view, then wires the view and keeps it in the
     * static rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAdded = false;
        ProspectsDaoImpl.getInstance().addListner(this);
        rootView = inflater.inflate(
                R.layout.add_activity, container, false);
        rootView = setListeners(rootView);
        return rootView;
    }

    /**
     * Binds the fields into a holder, shows the current static selections, and wires every button.
     * Because texts come from static fields, a choice made in a list fragment appears here when
     * this view is rebuilt after back.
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
        // The holder is stored as the view's tag and read straight back for the listeners below.
        final ContactDetailHolder viewHolder1 = (ContactDetailHolder) convertView.getTag();
        viewHolder1.categoryText.setText(ActivityCategoryListFragment.category);
        viewHolder1.priorityText.setText(PriorityListFragment.priorityType);
        viewHolder1.typeText.setText(ActivityTypeListFragment.activityType);
        viewHolder1.sensitivityText.setText(SensitivityListFragment.sensiticityType);
        viewHolder1.dispatchedText.setText(SMADispatchedListFragment.dispatched);
        viewHolder1.planText.setText(ActivityPlanListFragment.activityPlan);

        viewHolder1.startDateText.setText(sdate);
        viewHolder1.endDateText.setText(edate);
        viewHolder1.closedText.setText(ClosedListFragment.closed);

        final ContactDetailHolder finalViewHolder = viewHolder1;
        viewHolder1.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                doBack();
            }
        });


        // Opens the start picker seeded with the last chosen start, or the current time on first
        // use.
        convertView.findViewById(R.id.startdateselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Opens the picker with enddatelistener, seeded with the last chosen end date.
        convertView.findViewById(R.id.enddateselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Each select button follows this pattern: it hides the keyboard and replaces
        // temp_container with a list fragment added to the back stack. When back returns here, the
        // chosen value is read from that fragment's static fields.
        convertView.findViewById(R.id.typeSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ActivityTypeListFragment fragment = new ActivityTypeListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.categorySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ActivityCategoryListFragment fragment = new ActivityCategoryListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });
        convertView.findViewById(R.id.prioritySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                PriorityListFragment fragment = new PriorityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.sensitivitySelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                SensitivityListFragment fragment = new SensitivityListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.dispatchedSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                SMADispatchedListFragment fragment = new SMADispatchedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.closedSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ClosedListFragment fragment = new ClosedListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });

        convertView.findViewById(R.id.planSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                ActivityPlanListFragment fragment = new ActivityPlanListFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.temp_container, fragment).addToBackStack(null).commit();
            }
        });


        // Builds the request from the current state. Category is sent as its display text, while
        // priority, type, sensitivity, dispatched, plan and closed are sent as their tags. Text
        // fields go in as typed, and percent is not checked. Dates are sent only if chosen: sldate
        // 1700000000000 becomes "/Date(1700000000000)/". The DAO replies through notifyDataAdded
        // or notifyError.
        convertView.findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(convertView);
                data.setCategory(ActivityCategoryListFragment.category);
                data.setTask_priority_id(PriorityListFragment.priorityTypeTag);
                data.setType(ActivityTypeListFragment.activityTypeTag);
                data.setSensitivity(SensitivityListFragment.sensiticityTypeTag);
                data.setDispatched_id(SMADispatchedListFragment.dispatchedTag);
                data.setPlan_id(ActivityPlanListFragment.activityPlanTag);
                data.setPurpose(finalViewHolder.purposeText.getText().toString());
                data.setClosed(ClosedListFragment.closedTag);
                data.setLocation(finalViewHolder.location.getText().toString());
                if (sdate != "") {
                    data.setStart_datetime("/Date(" + sldate + ")/");
                }
                if (edate != "") {
                    data.setEnd_datetime("/Date(" + eldate + ")/");
                }
                data.setPercentage_completed(finalViewHolder.percentText.getText().toString());
                data.setNotes(finalViewHolder.notesText.getText().toString());
                // The prospect code goes into rec_id, which notifyDataAdded later uses to reload
                // the detail.
                data.setRec_id(party_code);
                data.setRec_version(party);
                ProspectsDaoImpl.getInstance().addActivity(data, getActivity());
            }
        });


        return convertView;

    }

    /**
     * Holder for the form's views, stored as the root view's tag.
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

    @Override
    public void notifyDataEdited() {

    }

    /**
     * After a successful add, this shows a confirmation, clears the DAO's cached prospect detail
     * and requests it again by rec_id. A later detail update reaches notifyDetailDataSetUpdated,
     * which calls doBack.
     */
    @Override
    public void notifyDataAdded() {

        String title = "Success";
        String detail = "Record Added";

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogsUtility.showDialog(getActivity(), title, detail, okListener);
        ProspectsDaoImpl.getInstance().getDetailData().clearAll();

        ProspectsDaoImpl.getInstance().getDetailData(data.getRec_id());

        isAdded = true;
    }

    /**
     * Builds the message from the DAO's error object as "Status <ErrorCode>: <first
     * ErrorMessage>". ErrorCode 400 with ["Bad"] shows "Status 400: Bad". If either key is
     * missing, the JSONException is printed and no dialog appears.
     */
    @Override
    public void notifyError() {
        try {
            JSONObject errorResponse = ProspectsDaoImpl.getInstance().getErrorObject();
            DialogsUtility.showDialog(this.getContext(), "Error", "Status " + errorResponse.getString("ErrorCode") + ": " + errorResponse.getJSONArray("ErrorMessage").getString(0),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any data set update from the DAO closes the form through doBack.
     */
    @Override
    public void notifyDataSetUpdated() {
        doBack();
    }

    /**
     * Hides the soft keyboard for the window holding the given view; flag 0 means no extra hide
     * conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifyDetailDataSetUpdated() {
        doBack();
    }


    /**
     * Formats the Date with its zone offset and parses it back with the same pattern, so the
     * result is that instant in epoch milliseconds. The UTC setting on the Calendar does not
     * change getTime(). The month name uses the default locale for both format and parse.
     */
    public long convertDateToEpoch(Date date) throws ParseException {

        Calendar calendarUTC = Calendar.getInstance();
        calendarUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendarUTC.setTime(date);

        Date time = calendarUTC.getTime();

        SimpleDateFormat outputFmt = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");
        String dateAsString = outputFmt.format(time);
        // Writes the formatted instant to standard output on each conversion.
        System.out.println(dateAsString);
        SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy HH:mm:ss.SSS Z");

        Date da = df.parse(dateAsString);
        long epoch = da.getTime();

        return epoch;
    }
}
