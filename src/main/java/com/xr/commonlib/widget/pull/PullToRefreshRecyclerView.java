/*
 * Fills the base pull-to-refresh widget with a RecyclerView and shows a no-more footer when the
 * adapter is a BaseQuickAdapter. The inflated layout's root must be the SmartRefreshLayout and
 * must hold views with ids lv_pull and empty. The remaining public methods forward to the
 * RecyclerView or the layout.
 */
package com.xr.commonlib.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xr.commonlib.R;
import com.xr.commonlib.interfaces.IEmptyView;
import com.xr.commonlib.utils.ListUtils;

import java.util.List;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflaterRootView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh_recyclerview, this, false);
    }

    @Override
    protected SmartRefreshLayout initSmartRefreshLayout(View rootView) {
        return (SmartRefreshLayout) rootView;
    }

    @Override
    protected RecyclerView initRefreshContentView(View rootView) {
        return rootView.findViewById(R.id.lv_pull);
    }

    @Override
    protected IEmptyView initEmptyView(View rootView) {
        return (IEmptyView) rootView.findViewById(R.id.empty);
    }

    @Override
    protected boolean isEmpty() {
        RecyclerView.Adapter adapter = mRefreshContentView.getAdapter();
        if (adapter == null) {
            return true;
        } else if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
            List data = quickAdapter.getData();
            return ListUtils.isEmpty(data);
        } else {
            return adapter.getItemCount() == 0;
        }
    }

    @Override
    protected View getNoMoreView(View rootView) {
        // Inflated once during construction with no parent; the same view is reused for every add
        // and remove.
        return LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_pull_bottom_no_more_data, null);
    }

    @Override
    protected void addNoMoreData(View noMoreView) {
        RecyclerView.Adapter adapter = mRefreshContentView.getAdapter();
        // Other adapter types get no footer; only the base class state and the load more setting
        // change.
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
            LinearLayout footerLayout = quickAdapter.getFooterLayout();
            // The footer is added only when the adapter has no footer layout yet, or that layout
            // holds no view with id iv_top.
            if (footerLayout == null || footerLayout.findViewById(R.id.iv_top) == null) {
                ViewParent parent = noMoreView.getParent();
                // The parent check keeps the single shared view from being added again while it
                // still sits in a footer.
                if (parent == null) {
                    quickAdapter.addFooterView(noMoreView);
                }
            }
        }
    }

    @Override
    protected void removeNoMoreData(View noMoreView) {
        RecyclerView.Adapter adapter = mRefreshContentView.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter quickAdapter = (BaseQuickAdapter) adapter;
            // Called on every loadSuccess, even when the footer was never added.
            quickAdapter.removeFooterView(noMoreView);
        }
    }

    /**
     * RecyclerView lays out no items until a layout manager is set.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRefreshContentView.setLayoutManager(layout);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRefreshContentView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRefreshContentView.addItemDecoration(decor);
    }

    public void setEnableRefresh(boolean enableRefresh) {
        mRefreshLayout.setEnableRefresh(enableRefresh);
    }

    /**
     * Like changeEnableLoadMore, this leaves mEnableLoadMore alone, so a later loadSuccess turns
     * load more back on unless the XML attribute forbade it.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        mRefreshLayout.setEnableLoadMore(enableLoadMore);
    }
}
