// Stand-in for the AndBase pull-to-refresh container: a vertical LinearLayout around one list.
// Dragging down while the list is at its top asks the header listener to refresh; dragging up
// while the list shows its last row (or is empty) asks the footer listener to load more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;
    private final TextView status;
    private final int pullDistance;
    private float downY;
    private int mode = NONE;
    private boolean refreshing, loading;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = (int) (30 * getResources().getDisplayMetrics().density);
        // This one status line at the top serves both refresh and load-more, and the list does not
        // move while dragged; AndBase's view instead adds its own header view above the list and
        // footer view below it.
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setPadding(0, 12, 0, 12);
        status.setVisibility(GONE);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        status.setVisibility(loading ? VISIBLE : GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        status.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                mode = pullMode(ev.getY() - downY);
                return mode != NONE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) {
                    mode = pullMode(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (mode == PULL_DOWN && dy >= pullDistance) {
                    startRefresh();
                } else if (mode == PULL_UP && -dy >= pullDistance) {
                    startLoad();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** Which pull a drag of dy pixels starts, given where the list stands. */
    private int pullMode(float dy) {
        if (refreshing || loading || Math.abs(dy) < pullDistance / 3f) {
            return NONE;
        }
        if (dy > 0 && headerListener != null && listAtTop()) {
            return PULL_DOWN;
        }
        if (dy < 0 && footerListener != null && listAtBottom()) {
            return PULL_UP;
        }
        return NONE;
    }

    private void startRefresh() {
        refreshing = true;
        status.setText("正在刷新...");
        status.setVisibility(VISIBLE);
        headerListener.onHeaderRefresh(this);
    }

    private void startLoad() {
        loading = true;
        status.setText("正在加载...");
        status.setVisibility(VISIBLE);
        footerListener.onFooterLoad(this);
    }

    private AbsListView list() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                return (AbsListView) getChildAt(i);
            }
        }
        return null;
    }

    private boolean listAtTop() {
        AbsListView list = list();
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private boolean listAtBottom() {
        AbsListView list = list();
        if (list == null) {
            return true;
        }
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() != adapter.getCount() - 1 || list.getChildCount() == 0) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
