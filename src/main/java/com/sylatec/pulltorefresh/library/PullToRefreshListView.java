/*
 * Builds the ListView inside the base constructor, with an unclickable blank header and the
 * loading row as an unclickable footer. It reports two end conditions: isReadyForPullEnd for the
 * base class's pull tracking and, through a scroll listener, the moment the last adapter row comes
 * into view, for OnLastItemVisibleListener.
 */
package com.sylatec.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that loads more when pulled up at its end. The list carries one empty header row,
 * so the screens' adapter rows start at position 1, and the loading row as its footer, where the
 * pull happens. Neither can be clicked.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.addHeaderView(new View(context), null, false);
        listView.setHeaderDividersEnabled(false);
        // mLoadingLayout already exists here because the base constructor creates it before
        // calling this method.
        listView.addFooterView(mLoadingLayout, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the header and the footer; the last adapter row is just
                // before the footer.
                boolean lastItemVisible = totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                // Fires only on the change from not visible to visible, not on every scroll call;
                // with 12 items (10 adapter rows), firstVisibleItem 4 and visibleItemCount 7 reach
                // 11 and fire it once.
                if (lastItemVisible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
                mLastItemVisible = lastItemVisible;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        return listView;
    }

    /**
     * The footer (loading row) is the last row, so the end is reached when it is fully shown.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        // Not ready if the list shows no child views, or if the footer, at position getCount() -
        // 1, is not on screen at all.
        if (listView.getChildCount() == 0 || listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // Ready only when the footer's bottom edge lies inside the padded list area, so a
        // half-shown loading row does not count as the end.
        return lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    /**
     * The listener is told each time the last adapter row comes into view.
     */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }
}
