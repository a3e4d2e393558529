package com.sylatec.pulltorefresh.library;

/**
 * What the screens may change on the loading row of a pull-to-refresh view.
 */
public interface ILoadingLayout {

    /**
     * Shows the given text (the time of the last refresh) under the loading row's status text.
     */
    void setLastUpdatedLabel(CharSequence label);
}
