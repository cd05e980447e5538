/*
 * Fills the base pull-to-refresh widget with a ListView. The inflated layout's root must be the
 * SmartRefreshLayout and must hold views with ids lv_pull and empty. This widget shows no no-more
 * footer.
 */
package com.xr.commonlib.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xr.commonlib.R;
import com.xr.commonlib.interfaces.IEmptyView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflaterRootView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh_listview, this, false);
    }

    @Override
    protected SmartRefreshLayout initSmartRefreshLayout(View rootView) {
        return (SmartRefreshLayout) rootView;
    }

    @Override
    protected ListView initRefreshContentView(View rootView) {
        return rootView.findViewById(R.id.lv_pull);
    }

    @Override
    protected IEmptyView initEmptyView(View rootView) {
        return (IEmptyView) rootView.findViewById(R.id.empty);
    }

    @Override
    protected boolean isEmpty() {
        ListAdapter adapter = mRefreshContentView.getAdapter();
        // Having no adapter counts as empty, so a load more before an adapter is set turns into a
        // refresh of page 1.
        return (adapter == null || adapter.getCount() == 0);
    }

    @Override
    protected View getNoMoreView(View rootView) {
        // Returning null makes the base class skip addNoMoreData and removeNoMoreData, so their
        // empty bodies never run from it.
        return null;
    }

    @Override
    protected void addNoMoreData(View noMoreView) {
    }

    @Override
    protected void removeNoMoreData(View noMoreView) {

    }
}
