/*
 * Builds the loading row in code, a spinner beside a column of two texts, and exposes three
 * package-private state setters that PullToRefreshBase calls as a pull goes on, passes the release
 * distance and turns into a refresh. Only setLastUpdatedLabel is public, through ILoadingLayout.
 */
package com.sylatec.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading row: a small spinner, a status text that follows the pull ("Pull up to load more",
 * "Release to load more", "Loading...") and the last-updated label, hidden until one is set.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar mProgress;
    private final TextView mStatusText;
    private final TextView mLastUpdatedText;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at a density of 2.0 this is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same padding value serves as the gap between the spinner and the texts.
        progressParams.rightMargin = padding;
        addView(mProgress, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mStatusText = new TextView(context);
        texts.addView(mStatusText);
        mLastUpdatedText = new TextView(context);
        mLastUpdatedText.setTextSize(12);
        mLastUpdatedText.setVisibility(GONE);
        texts.addView(mLastUpdatedText);
        addView(texts);

        // Puts the row in its idle state from the start: spinner hidden, pull prompt shown.
        reset();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // The prefix is added here, so callers pass only the time; once set, the label stays
        // visible, since nothing in this class hides it again.
        mLastUpdatedText.setText("Last updated: " + label);
        mLastUpdatedText.setVisibility(VISIBLE);
    }

    /**
     * Idle state, and the state while the pull is still shorter than the release distance.
     */
    void reset() {
        mProgress.setVisibility(GONE);
        mStatusText.setText("Pull up to load more");
    }

    void releaseToRefresh() {
        mStatusText.setText("Release to load more");
    }

    void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mStatusText.setText("Loading...");
    }
}
