/*
 * Lists the user's collection records in a pull-to-refresh list, page by page, and lets the user
 * select records to delete them or to export and share them as an Excel sheet. The presenter loads
 * a page by number and answers through getCollectRecordList, which replaces or appends the adapter
 * data and advances mPageIndex; delSuccess restarts from page 1. Selection lives in each
 * CollectRecordInfo's checked flag, and both the delete id string and the export rows read it.
 * Export runs only after the storage permissions are granted, writes an .xls file and hands it to
 * another app; tapping a row opens CollectRecordDetailActivity with that record.
 */
package com.xr.xinrui.ui.activity.gps;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.commonlib.widget.pull.IPullToRefresh;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.CollectRecordListAdapter;
import com.xr.xinrui.bean.response.CollectRecordInfo;
import com.xr.xinrui.bean.response.CollectRecordResponse;
import com.xr.xinrui.ui.p.CollectRecordListPresenter;
import com.xr.xinrui.ui.v.CollectRecordListView;
import com.xr.xinrui.utils.ExcelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectRecordListActivity extends BaseMvpActivity<CollectRecordListView, CollectRecordListPresenter>
        implements CollectRecordListView, View.OnClickListener {
    private PullToRefreshRecyclerView recyclerView;
    private CollectRecordListAdapter mAdapter;
    /**
     * Next page to request. When it is 1, the response replaces the list instead of appending to
     * it.
     */
    private int mPageIndex = 1;
    private  TextView tvDel,tvSend;
    private LinearLayout ll_all_select;
    private ImageView iv_all_select;

    @Override
    public CollectRecordListPresenter initPresenter() {
        return new CollectRecordListPresenter();
    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_record_list_view;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recvclerview);
        ll_all_select = findViewById(R.id.ll_all_select);
        iv_all_select = findViewById(R.id.iv_all_select);
        tvDel = findViewById(R.id.tv_gps_del);
        tvSend = findViewById(R.id.tv_gps_send);
        mTitleName.setText("采集记录");

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(CollectRecordListActivity.this);
        mTitleRightTip.setOnClickListener(CollectRecordListActivity.this);
        tvDel.setOnClickListener(CollectRecordListActivity.this);
        tvSend.setOnClickListener(CollectRecordListActivity.this);
        ll_all_select.setOnClickListener(CollectRecordListActivity.this);

        recyclerView.setOnRefreshListener(new IPullToRefresh() {
            @Override
            public void onRefresh(int pageSize) {
                // A refresh starts again from page 1 so that the response replaces the current
                // list.
                mPageIndex = 1;
                presenter.getCollectRecordList(mPageIndex);
            }

            @Override
            public void onLoadMore(int pageSize, int pageNumber) {
                // There is no increment here because getCollectRecordList already advanced
                // mPageIndex when the previous page arrived, so this asks for the next page not
                // yet loaded.
                presenter.getCollectRecordList(mPageIndex);
            }
        });
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CollectRecordListAdapter();
        recyclerView.setAdapter(mAdapter);


        // The adapter is attached before the first request so that getCollectRecordList always has
        // an adapter to fill.
        presenter.getCollectRecordList(mPageIndex);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CollectRecordListActivity.this,CollectRecordDetailActivity.class);
                // The record goes in under "collect_info", the key CollectRecordDetailActivity
                // reads back as a Serializable.
                intent.putExtra("collect_info",mAdapter.getData().get(position));
                startActivity(intent);
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }


        });

    }
    @Override
    public void getCollectRecordList(CollectRecordResponse result) {
        if (result != null) {
            // Example with total_page 3: page 1 replaces the data and the index becomes 2, page 2
            // appends and it becomes 3, and page 3 appends and hits the limit, so noMore is called
            // and the index stays 3.
            if (mPageIndex == 1) {
                mAdapter.setNewData(result.getList());
            } else {
                mAdapter.addData(result.getList());
            }
            if (mPageIndex >= result.getTotal_page()) {
                // loadSuccess turns load more back on, so it runs before noMore here.
                recyclerView.loadSuccess();
                recyclerView.noMore();
                return;
            } else {
                mPageIndex++;
            }

        }
        // A null result leaves mPageIndex unchanged, so the next load asks for the same page
        // again.
        recyclerView.loadSuccess();
    }

    @Override
    public void delSuccess() {
        // After a deletion the list is reloaded from page 1, so the removed records drop out of
        // the adapter.
        mPageIndex = 1;
        presenter.getCollectRecordList(mPageIndex);
    }

    /**
     * This holds only the state of the select-all toggle; it is not computed from the items' own
     * flags.
     */
    private boolean isAllSelect;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.ll_all_select:
                isAllSelect = !isAllSelect;
                setAllChecked(isAllSelect);
                break;
            case R.id.tv_gps_del:
                String ids = getAllCheckedIds();
                if (TextUtils.isEmpty(ids)){
                    ToastUtils.showShort("未选择记录");
                    return;
                }
                showDelDialog(ids);
                break;
            case R.id.tv_gps_send:
                // The id string is only checked for emptiness here; sendExeclData reads the
                // checked flags again to build the rows.
                ids = getAllCheckedIds();
                if (TextUtils.isEmpty(ids)){
                    ToastUtils.showShort("未选择记录");
                    return;
                }
                checkFilePermission();
                break;
        }
    }

    private void setAllChecked(boolean isAllSelect){
        iv_all_select.setImageResource(isAllSelect?R.drawable.ic_checked_press:R.drawable.ic_checked_normal);
        // Only records loaded so far are changed, not pages that have not been fetched yet.
        for (CollectRecordInfo info: mAdapter.getData()){
            info.setChecked(isAllSelect);
        }
        mAdapter.notifyDataSetChanged();
    }

    private String getAllCheckedIds(){
        String ids = "";
        for (CollectRecordInfo info:mAdapter.getData()){
            if (info.isChecked()) {
                // Ids are joined with colons and the trailing one is cut below, so checked ids 5
                // and 9 give "5:9:" and then "5:9". With nothing checked the result is the empty
                // string.
                ids += info.getId()+":";
            }
        }
        if (!TextUtils.isEmpty(ids)) ids = ids.substring(0,ids.length() - 1);
        return ids;
    }

    private void showDelDialog(final String ids){
        new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The presenter receives all checked ids at once as the colon-joined
                        // string.
                        presenter.delRecord(ids);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private RequestRuntimePermissionManager mPermissionManager;
    private static final int REQUEST_RECORD_PERMISSION = 10;
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private void checkFilePermission() {
        // A new manager is created on each export tap and replaces the earlier one, and
        // onRequestPermissionsResult forwards only to this latest manager.
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission(){

            @Override
            public void onGranted(int requestCode) {
                sendExeclData();
            }

            @Override
            public void onFailed(int requestCode, String[] perms) {
                ToastUtils.showShort("权限请求失败");
            }
        });
        // The request asks for both read and write external storage, and only onGranted leads on
        // to the export.
        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager receives the system's answer here and turns it into its onGranted or
        // onFailed callback.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void sendExeclData(){
        // The column order matches the order in which each row's four values are added below.
        String[] title = {"名称","备注","图片链接","时间"};
        //先创建有数据的集合
        List<List<String>> dataLists = new ArrayList<List<String>>();
        for (CollectRecordInfo info:mAdapter.getData()){
            if (!info.isChecked()) continue;
            //文件写入的内容
            List<String> data = new ArrayList<String>();
            data.add(info.getMachine_model());
            data.add(info.getFunction_name());
            data.add(info.getImage());
            // created_at is in seconds and is multiplied by 1000 to get the milliseconds that
            // millis2String expects.
            data.add(TimeUtils.millis2String(info.getCreated_at()*1000L));
            dataLists.add(data);
        }

        String currentMillis = TimeUtils.millis2String(System.currentTimeMillis(), FilePathConfig.EXPORT_NAME_FORMAT);
        // The file name is the current time formatted with EXPORT_NAME_FORMAT, placed in the
        // public Excel directory.
        String fileName = FilePathConfig.getPublicExcelDir() + currentMillis + ".xls";
        ExcelUtil.initExcel(fileName, title);
        ExcelUtil.writeObjListToExcel(this, dataLists, fileName);
        File file = new File(fileName);
        // The file is shared only if it was actually written with content; otherwise nothing
        // happens and no message is shown.
        if (file.exists() && file.length() > 0){
            sendMaill(fileName);
        }
    }

    private void sendMaill(String path){
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
            Uri uri = FileProvider.getUriForFile(this, "com.xr.xinrui.provider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        // The MIME type lets the system offer apps that accept Excel attachments.
        intent.setType("application/vnd.ms-excel");
        startActivity(intent);
    }

}
