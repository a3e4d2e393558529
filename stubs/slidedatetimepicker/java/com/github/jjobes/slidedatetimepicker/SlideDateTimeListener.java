// Stand-in for the slidedatetimepicker library, which no registry here serves. Written from the
// app's calls only: it declares just what the app's date fields use.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * Told the outcome of a SlideDateTimePicker: the chosen date and time, or that the user cancelled.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    /**
     * Abstract in this stub, so every listener must override it, whereas the library gives it an
     * empty body that overriding is optional for.
     */
    public abstract void onDateTimeCancel();
}
