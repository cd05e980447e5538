/*
 * Shows a help centre list with a back button in the title bar. initData sets up a vertical
 * RecyclerView with a gray divider and feeds HelpAdapter four title and content pairs built by
 * getHelpList. The RecyclerView is looked up in initIntent, so this code relies on the layout
 * already being set when that hook runs and on initIntent running before initData.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.widget.MyRecyclerViewDivider;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.HelpAdapter;
import com.xr.xinrui.bean.HelpInfoBean;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseMvpActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private HelpAdapter mAdapter;

    @Override
    public void initIntent(Intent intent) {
        recyclerView = findViewById(R.id.recvclerview);
    }

    @Override
    public void initView() {
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleName.setText("帮助中心");
        mTitleBack.setOnClickListener(this);

    }

    @Override
    public void initData() {
        String[] help_content_array = getResources().getStringArray(R.array.help_content_array);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        MyRecyclerViewDivider divider = new MyRecyclerViewDivider(this, 0, 1, ContextCompat.getColor(this, R.color.common_gray),false);
        recyclerView.addItemDecoration(divider);
        mAdapter = new HelpAdapter();
        mAdapter.setNewData(getHelpList());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
        }
    }


    /**
     * Pairs four fixed titles with the first four entries of the help_content_array resource by
     * index. That array needs at least four items or the loop throws
     * ArrayIndexOutOfBoundsException, and any extra items are ignored.
     */
    public List<HelpInfoBean> getHelpList(){
        String title[] = {"关于购买","关于技术支持","关于售后","关于签到"};
        String[] strings = getResources().getStringArray(R.array.help_content_array);
        List<HelpInfoBean> helpdata = new ArrayList<>();
        for (int i=0;i<4;i++){
            HelpInfoBean bean = new HelpInfoBean();
            bean.setTitle(title[i]);
            bean.setContent(strings[i]);
            helpdata.add(bean);
        }
        return helpdata;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_view;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
