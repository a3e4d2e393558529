/*
 * Turns an upward drag at the end of the wrapped view into one refresh request. dispatchTouchEvent
 * tracks the gesture with mPullStartY, asks the subclass through isReadyForPullEnd whether the end
 * is reached, drives the loading row's texts, and on a long enough release sets mRefreshing and
 * calls the listener. mRefreshing then blocks all tracking until onRefreshComplete; with no mode
 * set nothing is tracked, and with no listener a refresh still starts but nobody is told.
 */
package com.sylatec.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view and asks for a refresh when the user, with the content already at its
 * end, keeps dragging it up by at least PULL_DISTANCE_DP and lets go. The refresh state lasts
 * until onRefreshComplete(); pulls made meanwhile are ignored. Subclasses create the wrapped view,
 * place the loading row and tell whether the content is at its end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int PULL_DISTANCE_DP = 60;

    public enum Mode {
        /**
         * Pulling up past the end of the content asks for a refresh (the screens fetch their next
         * page).
         */
        PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    final LoadingLayout mLoadingLayout;
    private final T mRefreshableView;
    private final int mPullDistance;
    /**
     * No pull is detected until a mode is set.
     */
    private Mode mMode;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * Touch y at which the content was first seen at its end during the current gesture, or -1.
     */
    private float mPullStartY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 60 dp to pixels for this screen; at a density of 3.0 the pull must cover 180
        // px.
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
        // Created before createRefreshableView runs, so a subclass can already add the row to its
        // view there.
        mLoadingLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called from the constructor, before the subclass's own fields are initialised. The loading
     * row already exists and is the subclass's to place.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * Whether the content is scrolled to its very end, so that dragging further up is a pull.
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayout;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends the refreshing state; the next pull can ask for a refresh again.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mLoadingLayout.reset();
    }

    /**
     * Watches the gesture on its way to the wrapped view, which still gets every event and scrolls
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no mode set, or while a refresh is running, events pass through untouched.
        if (mMode == Mode.PULL_FROM_END && !mRefreshing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks that no pull has started; a press made away from the end is picked
                    // up by the move handling once the end is reached.
                    mPullStartY = isReadyForPullEnd() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mPullStartY < 0) {
                        // The content may reach its end in the middle of the gesture.
                        if (isReadyForPullEnd()) {
                            mPullStartY = event.getY();
                        }
                    } else if (mPullStartY - event.getY() >= mPullDistance) {
                        // Moving up lowers y, so the pull length is start minus current: start 900
                        // and current 760 give 140 px, past a 120 px distance.
                        mLoadingLayout.releaseToRefresh();
                    } else {
                        // Dropping back under the distance before release brings back the pull
                        // prompt.
                        mLoadingLayout.reset();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The same length test as on move decides, so the text shown at release
                    // matches the outcome.
                    if (mPullStartY >= 0 && mPullStartY - event.getY() >= mPullDistance) {
                        mPullStartY = -1;
                        // Set before the listener runs, so a listener that calls onRefreshComplete
                        // inside onRefresh still leaves the view idle afterwards.
                        mRefreshing = true;
                        mLoadingLayout.refreshing();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(this);
                        }
                        // Leaves the switch here so the reset below does not replace the Loading
                        // text.
                        break;
                    }
                    mPullStartY = -1;
                    mLoadingLayout.reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture, for example one a parent view takes over, never asks
                    // for a refresh.
                    mPullStartY = -1;
                    mLoadingLayout.reset();
                    break;
            }
        }
        // Every event is passed on, so the list scrolls and takes clicks whatever the pull state.
        return super.dispatchTouchEvent(event);
    }
}
