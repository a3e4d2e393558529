// Stand-in for the slidedatetimepicker library, which no registry here serves. Written from the
// app's calls only: it declares just what the app's date fields use.
package com.github.jjobes.slidedatetimepicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The dialog shown by SlideDateTimePicker. It shows a date page (Cancel, Next) and then a time
 * page (Back, OK). OK hands the chosen date and time, seconds cleared, to the listener; Cancel,
 * Back key or a touch outside the dialog calls its onDateTimeCancel.
 */
public class SlideDateTimeDialogFragment extends DialogFragment {

    SlideDateTimeListener listener;
    boolean is24HourTime;
    Date initialDate;
    int theme;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Button mLeftButton;
    private Button mRightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, theme == SlideDateTimePicker.HOLO_DARK
                ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initialDate);

        // This stub stacks a plain DatePicker and TimePicker and steps between them with
        // Cancel/Next and Back/OK buttons; the library instead slides between date and time tabs.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        mDatePicker = new DatePicker(getActivity());
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        root.addView(mDatePicker);

        mTimePicker = new TimePicker(getActivity());
        mTimePicker.setIs24HourView(is24HourTime);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mTimePicker.setVisibility(View.GONE);
        root.addView(mTimePicker);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeftButton = new Button(getActivity());
        mRightButton = new Button(getActivity());
        buttons.addView(mLeftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mRightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePicker.getVisibility() == View.VISIBLE) {
                    showDatePage();
                } else {
                    listener.onDateTimeCancel();
                    dismiss();
                }
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePicker.getVisibility() == View.VISIBLE) {
                    // Typed-in spinner values are committed when the picker loses focus.
                    mTimePicker.clearFocus();
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                            mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                    listener.onDateTimeSet(chosen.getTime());
                    dismiss();
                } else {
                    mDatePicker.clearFocus();
                    showTimePage();
                }
            }
        });
        showDatePage();
        return root;
    }

    private void showDatePage() {
        mDatePicker.setVisibility(View.VISIBLE);
        mTimePicker.setVisibility(View.GONE);
        mLeftButton.setText("Cancel");
        mRightButton.setText("Next");
    }

    private void showTimePage() {
        mDatePicker.setVisibility(View.GONE);
        mTimePicker.setVisibility(View.VISIBLE);
        mLeftButton.setText("Back");
        mRightButton.setText("OK");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onDateTimeCancel();
    }
}
