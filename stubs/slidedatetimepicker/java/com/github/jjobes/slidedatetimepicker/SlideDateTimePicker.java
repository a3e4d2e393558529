// Stand-in for the slidedatetimepicker library, which no registry here serves. Written from the
// app's calls only: it declares just what the app's date fields use.
package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

/**
 * A dialog to pick a date and then a time. Configure it through the Builder, then call show(); the
 * listener gets the result.
 */
public class SlideDateTimePicker {

    /**
     * Dark dialog theme; any other value gives the light one.
     */
    public static final int HOLO_DARK = 1;

    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final boolean mIs24HourTime;
    private final Date mInitialDate;
    private final int mTheme;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        mIs24HourTime = builder.is24HourTime;
        mInitialDate = builder.initialDate;
        mTheme = builder.theme;
    }

    /**
     * Adds the picker dialog to the fragment manager. Without an initial date the picker starts at
     * the current time.
     */
    public void show() {
        // Unlike the library, which throws NullPointerException when no listener is set, this stub
        // opens the dialog anyway; a null listener then fails only when a button or cancel calls
        // it.
        SlideDateTimeDialogFragment dialog = new SlideDateTimeDialogFragment();
        dialog.listener = mListener;
        dialog.is24HourTime = mIs24HourTime;
        dialog.initialDate = mInitialDate != null ? mInitialDate : new Date();
        dialog.theme = mTheme;
        dialog.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private boolean is24HourTime;
        private Date initialDate;
        private int theme;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }
}
