/*
 * Wraps a SmartRefreshLayout and a scrolling content view into a paged list widget. Pull gestures
 * arrive through onRefresh and onLoadMore, which set pageNumber and mState and forward the page
 * request to the IPullToRefresh listener. The caller answers with loadSuccess, loadFail or noMore,
 * which close the layout's indicators and switch the empty view between its empty, error and
 * normal forms. Subclasses supply the layout, content view, empty view, emptiness check and
 * optional no-more footer through abstract hooks called from the constructor.
 */
package com.xr.commonlib.widget.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xr.commonlib.R;
import com.xr.commonlib.bean.EmptyViewBean;
import com.xr.commonlib.interfaces.IEmptyView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout implements OnRefreshListener, OnLoadMoreListener, IPullToRefreshFunction {

    /**
     * When true, loadSuccess and loadFail skip every call to the empty view; set from the
     * pull_forbid_empty attribute or setForbidEmptyView.
     */
    private boolean isForbidEmptyView;
    protected T mRefreshContentView;
    protected SmartRefreshLayout mRefreshLayout;
    private IEmptyView mEmptyView;
    /**
     * While null, pull gestures change neither pageNumber nor mState.
     */
    private IPullToRefresh onRefreshListener;
    /**
     * Page size passed with every listener call; this class never reassigns it.
     */
    protected int pageCount = 10;//刷新每页数量
    /**
     * One-based page last requested: refresh resets it to 1, load more raises it and loadFail
     * lowers it again.
     */
    protected int pageNumber = 1;//刷新页数 ,即加载第几页的数据
    /**
     * False only when the pull_forbid_load_more attribute is set; loadSuccess reads it to decide
     * whether to turn load more back on after noMore turned it off.
     */
    private boolean mEnableLoadMore = true;
    private State mState = State.DEF;
    protected View mRootView;

    /**
     * DEF is idle, REFRESH and LOADING mark a request in flight, and EMPTY, ERROR and NO_MORE
     * record the last result.
     */
    public enum State {
        DEF,
        REFRESH,
        LOADING,
        EMPTY,
        NO_MORE,
        ERROR,
    }

    /**
     * The abstract hooks run inside this constructor, so in a subclass they run before its own
     * field initializers and constructor body and may rely only on the root view passed in. The
     * root view is inflated first because every other hook reads it.
     */
    public PullToRefreshBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRootView = inflaterRootView(context);
        mRefreshLayout = initSmartRefreshLayout(mRootView);
        // The attributes are read into locals and the TypedArray is recycled before any of them is
        // applied.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshBase);
        boolean forbidRefresh = ta.getBoolean(R.styleable.PullToRefreshBase_pull_forbid_refresh, false);
        boolean forbidLoadMore = ta.getBoolean(R.styleable.PullToRefreshBase_pull_forbid_load_more, false);
        int contentViewTop = ta.getDimensionPixelSize(R.styleable.PullToRefreshBase_pull_padding_top, 0);
        isForbidEmptyView = ta.getBoolean(R.styleable.PullToRefreshBase_pull_forbid_empty, false);
        boolean autoLoadMore = ta.getBoolean(R.styleable.PullToRefreshBase_pull_auto_load_more, true);
        Drawable contentBg = ta.getDrawable(R.styleable.PullToRefreshBase_pull_content_view_background);
        ta.recycle();
        // Both the layout and mEnableLoadMore are turned off, so later loadSuccess calls keep load
        // more disabled.
        if (forbidLoadMore) {
            mRefreshLayout.setEnableLoadMore(false);
            mEnableLoadMore = false;
        }
        if (forbidRefresh) {
            mRefreshLayout.setEnableRefresh(false);
        }
        // Defaults to true when the attribute is absent.
        mRefreshLayout.setEnableAutoLoadMore(autoLoadMore);
        mRefreshLayout.setEnableOverScrollBounce(true);
        // Lets load more trigger even when the first page does not fill the view.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        // Both gestures come back to this class, which forwards them to the IPullToRefresh
        // listener.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        addView(mRootView);
        mRefreshContentView = initRefreshContentView(mRootView);

        if (contentBg != null) {
            mRefreshContentView.setBackground(contentBg);
        }
        mEmptyView = initEmptyView(mRootView);
        // A non-zero pull_padding_top replaces only the top padding, e.g. 16px over padding
        // 8,0,8,4 gives 8,16,8,4.
        if (contentViewTop != 0) {
            int left = mRefreshContentView.getPaddingLeft();
            int right = mRefreshContentView.getPaddingRight();
            int bottom = mRefreshContentView.getPaddingBottom();
            mRefreshContentView.setPadding(left, contentViewTop, right, bottom);
        }
        // May be null, as in the ListView subclass; every later use of mNoMoreView checks for null
        // first.
        mNoMoreView = getNoMoreView(mRootView);
        // Runs last, after all views and listeners are in place; the default does nothing.
        onCreate();
    }

    protected View mNoMoreView;

    protected void onCreate() {
    }

    protected abstract SmartRefreshLayout initSmartRefreshLayout(View rootView);

    /**
     * Decides whether the empty or error view is shown and whether load more turns into a refresh.
     */
    protected abstract boolean isEmpty();

    protected abstract T initRefreshContentView(View rootView);

    protected abstract IEmptyView initEmptyView(View rootView);

    protected abstract View inflaterRootView(Context context);

    /**
     * Affects later results only; an empty or error view already shown stays as it is.
     */
    public void setForbidEmptyView(boolean forbidEmptyView) {
        isForbidEmptyView = forbidEmptyView;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (onRefreshListener != null) {
            // On an empty list load more acts as a refresh and resets pageNumber to 1.
            // The state is set before the call, so an answer given within the call is kept.
            if (!isEmpty()) {//不为空时直接加载下页
                pageNumber++;
                mState = State.LOADING;
                onRefreshListener.onLoadMore(pageCount, pageNumber);
            } else {
                pageNumber = 1;
                mState = State.REFRESH;
                onRefreshListener.onRefresh(pageCount);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1: after pages 1 to 3 were loaded the request is
        // onRefresh(10), and the next load more asks for page 2.
        if (onRefreshListener != null) {
            pageNumber = 1;
            mState = State.REFRESH;
            onRefreshListener.onRefresh(pageCount);
        }
    }

    public State getState() {
        return mState;
    }

    public void setOnRefreshListener(IPullToRefresh onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Forwards to the empty view returned by initEmptyView.
     */
    public void setEmptyBtn(boolean showBtn, String btnText, IPullEmptyBtnClick btnClick) {
        mEmptyView.isShowBtn(showBtn, btnText, btnClick);
    }

    public T getmRefreshContentView() {
        return mRefreshContentView;
    }

    @Override
    public void loadSuccess() {
        // Call after the listener has shown the new data so isEmpty sees it. For the last page
        // call noMore after this method, because this one removes the no-more footer and turns
        // load more back on.
        mState = State.DEF;
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        handleEmptyBySuccess();
        if (mNoMoreView != null) {
            removeNoMoreData(mNoMoreView);
        }
        if (mEnableLoadMore) {
            changeEnableLoadMore(true);
        }
    }

    private void handleEmptyBySuccess() {
        if (isForbidEmptyView) {
            return;
        }
        // Only a first-page result can show the empty view; an empty later page, e.g. page 3,
        // leaves the normal view.
        if (pageNumber == 1 && isEmpty()) {
            mEmptyView.onEmpty();
            mState = State.EMPTY;
        } else {
            mEmptyView.onCorrect();
        }
    }

    @Override
    public void changeEnableRefresh(boolean enableRefresh) {
        mRefreshLayout.setEnableRefresh(enableRefresh);
    }

    @Override
    public void changeEnableLoadMore(boolean enableLoadMore) {
        mRefreshLayout.setEnableLoadMore(enableLoadMore);
    }

    @Override
    public void loadFail() {
        // Rolls back the page so the failed one is requested again: after a failed page 3,
        // pageNumber is 2 and the next load more asks for page 3 again. A failed refresh leaves it
        // at 1.
        mState = State.DEF;
        if (pageNumber > 1) {
            pageNumber--;//页数减1
            if (!isForbidEmptyView) {
                mEmptyView.onCorrect();
            }
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        // The error view appears only when nothing is listed; a failed later page keeps the items
        // already shown.
        if (isEmpty()) {
            if (!isForbidEmptyView) {//进行错误页展示
                mEmptyView.onError();
                mState = State.ERROR;
            }
        }

    }

    @Override
    public void noMore() {
        // Repeated calls do nothing until loadSuccess resets the state to DEF, so the footer is
        // added once per run of pages.
        if (mState == State.NO_MORE) {
            return;
        }
        mState = State.NO_MORE;
        if (mNoMoreView != null) {
            addNoMoreData(mNoMoreView);
        }
        // Disables the layout's load more without touching mEnableLoadMore, so the next
        // loadSuccess can enable it again.
        changeEnableLoadMore(false);
    }

    /**
     * Called only with the non-null view from getNoMoreView.
     */
    protected abstract void addNoMoreData(View noMoreView);

    protected abstract void removeNoMoreData(View noMoreView);

    protected abstract View getNoMoreView(View rootView);

    @Override
    public void autoRefresh() {
        // Starts a refresh as if the user had pulled, which ends in onRefresh.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void autoLoadMore() {
        mRefreshLayout.autoLoadMore();
    }

    public SmartRefreshLayout getmRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Ignored when initEmptyView returned null.
     */
    public void setEmptyInfo(EmptyViewBean emptyViewBean) {
        if (mEmptyView != null) {
            mEmptyView.initEmptyConfig(emptyViewBean);
        }
    }

    public int getPageCount() {
        return pageCount;
    }
}
