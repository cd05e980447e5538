/*
 * Dialog that lists exchange records page by page from the goods/exchange-list endpoint in a
 * pull-to-refresh list. initView wires the list and adapter, then requests page 1 at once. Refresh
 * and load-more both go through getRecordList, which posts the current page and, on success,
 * replaces the list for page 1 or appends to it otherwise. The page field is state shared between
 * the listener and the reply callback, and only a successful reply that is not the last page moves
 * it forward.
 */
package com.xr.xinrui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.dialog.BaseDialog;
import com.xr.commonlib.http.DefNetCallback;
import com.xr.commonlib.http.HttpUtil;
import com.xr.commonlib.http.NetBaseBean;
import com.xr.commonlib.widget.pull.IPullToRefresh;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.ExchangeRecordAdapter;
import com.xr.xinrui.bean.request.ExchangeRecordReq;
import com.xr.xinrui.bean.response.ExchangeRecordResponse;

public class ExChangeRecordDialog extends BaseDialog {

    /**
     * Next page to request: it starts at 1, is reset to 1 on refresh, and becomes reqPage + 1
     * after a reply with more pages left.
     */
    private int page = 1;
    private PullToRefreshRecyclerView recyclerView;
    private ExchangeRecordAdapter mAdapter;
    public ExChangeRecordDialog(Context context) {
        super(context, R.style.TransparentCenterFullWidthDialog);
    }


    @Override
    protected void initView(View mView) {
        recyclerView = mView.findViewById(R.id.recvclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ExchangeRecordAdapter();
        recyclerView.setAdapter(mAdapter);
        // Load-more sends page unchanged, because the last successful reply has already moved it
        // to the next page to fetch.
        recyclerView.setOnRefreshListener(new IPullToRefresh() {
            @Override
            public void onRefresh(int newState) {
                page = 1;
                getRecordList();
            }

            @Override
            public void onLoadMore(int newState, int overallXScroll) {
                getRecordList();
            }
        });
        // The first page is fetched as soon as the view is built, without waiting for a pull.
        page = 1;
        getRecordList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exchange_record_view;
    }

    @Override
    protected void onCreateDialog() {

    }

    public void show(){
        super.show();
    }

    public void dismiss(){
        super.dismiss();
    }

    private void getRecordList() {
        ExchangeRecordReq req = new ExchangeRecordReq();
        // The reply is handled as the page it asked for, even when a refresh has reset page since.
        final int reqPage = page;
        req.page = reqPage;
        HttpUtil.post("goods/exchange-list", req, new DefNetCallback<NetBaseBean<ExchangeRecordResponse>>() {
            @Override
            public void onSuccess(NetBaseBean<ExchangeRecordResponse> bean) {
                // These checks drop a reply that arrives after the host activity is finishing or
                // the dialog has closed; the cast expects the dialog to have been built with an
                // Activity context.
                if (((Activity) mContext).isFinishing()) return;
                if (!isShowing()) return;
                if (recyclerView == null) return;
                // When the reply or its data is null, the list and page stay as they are, yet
                // loadSuccess below still ends the loading state.
                if (bean != null && bean.getData() != null) {
                    if (reqPage == 1) {
                        mAdapter.setNewData(bean.getData().getList());
                    } else {
                        mAdapter.addData(bean.getData().getList());
                    }
                    // With total_page 3, loading page 3 calls noMore() and leaves page at 3.
                    // loadSuccess turns load more back on, so it runs before noMore here.
                    if (reqPage >= bean.getData().getTotal_page()) {
                        recyclerView.loadSuccess();
                        recyclerView.noMore();
                        return;
                    } else {
                        page = reqPage + 1;
                    }
                }
                recyclerView.loadSuccess();

            }

            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                ToastUtils.showShort(msg);
                // Ends the pull indicator, so the user can pull again.
                recyclerView.loadFail();
            }
        });
    }

}
