package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (no registry serves it), written from this project's
 * PullToRefreshBase: a FrameLayout around a scrollable content view (the first RecyclerView,
 * ListView or scroll view among its children). Dragging the content down at its top by
 * TRIGGER_DP or more calls onRefresh; dragging it up at its end calls onLoadMore; with auto load
 * more on, scrolling the content to its end calls onLoadMore too. A request runs until
 * finishRefresh / finishLoadMore, and no other starts meanwhile. While dragged the children
 * follow the finger at half the distance and return on release (gliding back when over-scroll
 * bounce is on). No header or footer is drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Finger travel, in dp, that starts a refresh or load more on release.
     */
    private static final int TRIGGER_DP = 60;
    private static final int BOUNCE_MS = 250;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private int mState = STATE_IDLE;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = false;
    private boolean mEnableOverScrollBounce = false;
    private boolean mEnableLoadMoreWhenContentNotFull = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private View mContentView;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    /**
     * 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise.
     */
    private int mDragDirection;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContentView();
        // Auto load more watches the content reaching its end while it scrolls.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMoreAtEnd();
                    }
                }
            });
        } else if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only a list scrolled away from its top counts, not one shorter than the screen.
                    if (view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
                        autoLoadMoreAtEnd();
                    }
                }
            });
        }
    }

    private View getContentView() {
        if (mContentView == null) {
            mContentView = findScrollable(this);
            if (mContentView == null) {
                mContentView = getChildCount() > 0 ? getChildAt(0) : this;
            }
        }
        return mContentView;
    }

    private View findScrollable(View view) {
        if (view != this && (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void autoLoadMoreAtEnd() {
        if (mEnableAutoLoadMore) {
            autoLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                // A touch stops a fling first, so the list does not claim this touch as a drag.
                if (getContentView() instanceof RecyclerView) {
                    ((RecyclerView) getContentView()).stopScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mDragDirection = dragDirection(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (e.g. on an empty view): the layout follows it itself.
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(dy);
                }
                if (mDragDirection != 0) {
                    offsetChildren((mDragDirection > 0 ? Math.max(dy, 0) : Math.min(dy, 0)) / 2, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragDirection > 0 && dy >= mTriggerDistance) {
                    startRefresh();
                } else if (mDragDirection < 0 && -dy >= mTriggerDistance) {
                    startLoadMore();
                }
                mDragDirection = 0;
                offsetChildren(0, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                offsetChildren(0, true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Which pull a finger move of dy starts: down at the content's top, up at its end (at a
     * content shorter than the layout only with load more when content not full), none while a
     * request runs or within the touch slop.
     */
    private int dragDirection(float dy) {
        if (mState != STATE_IDLE || Math.abs(dy) <= mTouchSlop) {
            return 0;
        }
        View content = getContentView();
        if (dy > 0 && mEnableRefresh && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && mEnableLoadMore && !content.canScrollVertically(1)
                && (mEnableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))) {
            return -1;
        }
        return 0;
    }

    private void offsetChildren(float offset, boolean release) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.animate().cancel();
            if (release && mEnableOverScrollBounce) {
                child.animate().translationY(0).setDuration(BOUNCE_MS);
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Starts a refresh as a pull would; false when refresh is off or a request is running.
     */
    public boolean autoRefresh() {
        if (mState != STATE_IDLE || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    /**
     * Starts a load more as a pull would; false when load more is off or a request is running.
     */
    public boolean autoLoadMore() {
        if (mState != STATE_IDLE || !mEnableLoadMore) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
        }
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }
}
