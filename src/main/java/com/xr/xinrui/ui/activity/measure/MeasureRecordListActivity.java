/*
 * Shows the measurement records of one folder as a paged pull-to-refresh list. The user can tick
 * records, delete the ticked ones through the presenter, or export them to an .xls file that is
 * handed to an ACTION_SEND intent. The folder id and name come from the launching intent.
 * mPageIndex is shared by the refresh and load-more callbacks and by getMeasureRecordList: refresh
 * and delSuccess reset it to 1, and each response that is not the last page advances it. Export
 * first needs storage permissions: checkFilePermission registers the callback,
 * onRequestPermissionsResult forwards the system answer, and on grant sendExeclData writes the
 * file and sendMaill shares it.
 */
package com.xr.xinrui.ui.activity.measure;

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
import com.xr.xinrui.adapter.MeasureRecordListAdapter;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.bean.response.MeasureRecordResponse;
import com.xr.xinrui.ui.p.MeasureRecordListPresenter;
import com.xr.xinrui.ui.v.MeasureRecordListView;
import com.xr.xinrui.utils.ExcelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 测量记录列表
 */
public class MeasureRecordListActivity extends BaseMvpActivity<MeasureRecordListView, MeasureRecordListPresenter> implements MeasureRecordListView, View.OnClickListener {
    private String folderId, folderName;
    private PullToRefreshRecyclerView recyclerView;
    private MeasureRecordListAdapter mAdapter;
    /**
     * Next page to request, counted from 1. After a response for page N that is not the last page
     * it becomes N+1, so the following load-more asks for N+1.
     */
    private int mPageIndex = 1;
    private LinearLayout ll_all_select;
    private ImageView iv_all_select;
    private TextView tvDel, tvSend;
    /**
     * Flipped on each tap of ll_all_select and then pushed to every record the adapter currently
     * holds.
     */
    private boolean isAllSelect;

    /**
     * Created anew on every export tap. onRequestPermissionsResult forwards to it, so a permission
     * result is only handled after checkFilePermission has run.
     */
    private RequestRuntimePermissionManager mPermissionManager;
    /**
     * Passed with PERMISSIONS so the manager can match the system's result to this request.
     */
    private static final int REQUEST_RECORD_PERMISSION = 10;
    public static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public MeasureRecordListPresenter initPresenter() {
        return new MeasureRecordListPresenter();
    }

    @Override
    public void initIntent(Intent intent) {
        folderId = intent.getStringExtra("id");
        folderName = intent.getStringExtra("name");
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recvclerview);
        ll_all_select = findViewById(R.id.ll_all_select);
        iv_all_select = findViewById(R.id.iv_all_select);
        tvDel = findViewById(R.id.tv_gps_del);
        tvSend = findViewById(R.id.tv_gps_send);

        mTitleName.setText(folderName);
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(this);
        mTitleRightTip.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);
        recyclerView.setOnRefreshListener(new IPullToRefresh() {
            @Override
            public void onRefresh(int pageSize) {
                // A pull restarts at page 1, so the response replaces the adapter data instead of
                // appending to it.
                mPageIndex = 1;
                presenter.getMeasureRecordList(mPageIndex, folderId);
            }

            @Override
            public void onLoadMore(int pageSize, int pageNumber) {
                // No increment here: getMeasureRecordList has already moved mPageIndex past the
                // last loaded page.
                presenter.getMeasureRecordList(mPageIndex, folderId);
            }
        });
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mAdapter = new MeasureRecordListAdapter();
        recyclerView.setAdapter(mAdapter);

        presenter.getMeasureRecordList(mPageIndex, folderId);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MeasureRecordListActivity.this, MeasureDetailActivity.class);
                // The whole clicked record goes to the detail screen with enter_type 1.
                // MeasureTypeActivity sends the folder id instead of a record.
                intent.putExtra("measure_type", mAdapter.getData().get(position).getType());
                intent.putExtra("enter_type", 1);
                intent.putExtra("record_info", mAdapter.getData().get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_measure_record_list_view;
    }

    @Override
    public void getMeasureRecordList(MeasureRecordResponse response) {
        if (response != null) {
            if (mPageIndex == 1) {
                mAdapter.setNewData(response.getList());
            } else {
                mAdapter.addData(response.getList());
            }
            if (mPageIndex >= response.getTotal_page()) {
                // loadSuccess turns load more back on, so it runs before noMore here.
                recyclerView.loadSuccess();
                recyclerView.noMore();
                return;
            } else {
                mPageIndex++;
            }
        }
        recyclerView.loadSuccess();
    }

    @Override
    public void delSuccess() {
        // Reloads from page 1 so the deleted rows disappear. Pages beyond the first must be loaded
        // again by scrolling.
        mPageIndex = 1;
        presenter.getMeasureRecordList(mPageIndex, folderId);
    }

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
                // An empty string means no record is ticked.
                String allCheckedIds = getAllCheckedIds();
                if (TextUtils.isEmpty(allCheckedIds)) {
                    ToastUtils.showShort("未选择工程");
                    return;
                }
                showDelDialog(allCheckedIds);
                break;
            case R.id.tv_gps_send:
                // The same ticked check as delete. sendExeclData reads the checked flags again
                // rather than using this string.
                if (TextUtils.isEmpty(getAllCheckedIds())) {
                    ToastUtils.showShort("未选择工程");
                    return;
                }
                checkFilePermission();
                break;
        }
    }

    private void setAllChecked(boolean isChecked) {
        iv_all_select.setImageResource(isChecked ? R.drawable.ic_checked_press : R.drawable.ic_checked_normal);
        // Covers only the records loaded so far, not pages that have not been fetched yet.
        for (MeasureRecordInfo info : mAdapter.getData()) {
            info.setChecked(isChecked);
        }
        mAdapter.notifyDataSetChanged();
    }

    private String getAllCheckedIds() {
        // Joins the ids of ticked records with colons and then drops the trailing colon. For
        // example, ticked ids 5 and 9 give "5:9:" and then "5:9". The result stays empty when
        // nothing is ticked.
        String ids = "";
        for (MeasureRecordInfo info : mAdapter.getData()) {
            if (info.isChecked()) {
                ids += info.getId() + ":";
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * The ids are captured when the button is pressed. A non-cancelable dialog closes only through
     * its buttons, and the null negative listener just dismisses it.
     */
    private void showDelDialog(final String ids) {
        new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.delRecord(ids);
                    }
                }).setNegativeButton("取消", null)
                .show();
    }

    private void checkFilePermission() {
        //权限
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
            @Override
            public void onGranted(int code) {
                sendExeclData();
            }

            @Override
            public void onFailed(int code, String[] deniedPermissions) {
                ToastUtils.showShort("权限请求失败");
            }
        });

        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the answer on so the manager can call onGranted or onFailed.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 发送数据
     */
    private void sendExeclData() {
        //表格头
        String[] title = {"名称", "备注", "测量模式", "机器型号", "测量数据", "图片链接", "声音链接", "时间"};
        // Each inner list is one row, with values in the same order as the eight header columns.
        List<List<String>> dataList = new ArrayList<>();
        //数据
        for (MeasureRecordInfo bean : mAdapter.getData()) {
            if (!bean.isChecked()) {
                continue;
            }
            List<String> list = new ArrayList<>();
            list.add(bean.getName());
            list.add(bean.getRemarks());
            list.add(bean.getType_name());
            list.add(bean.getMachine_model());
            list.add(bean.getBluetooth());
            list.add(bean.getImage());
            list.add(bean.getVoice());
            // created_at is scaled by 1000 to milliseconds. The long literal makes the
            // multiplication run in long, so a value such as 1,600,000,000 does not overflow int.
            list.add(TimeUtils.millis2String(bean.getCreated_at() * 1000L));
            dataList.add(list);
        }
        // The file name is built from the current time in FilePathConfig's export format, inside
        // the public Excel directory.
        String timeStr = TimeUtils.millis2String(System.currentTimeMillis(), FilePathConfig.EXPORT_NAME_FORMAT);
        String filePath = FilePathConfig.getPublicExcelDir() + timeStr + ".xls";
        // The header is written to the path before the rows are written to the same file.
        ExcelUtil.initExcel(filePath, title);
        ExcelUtil.writeObjListToExcel(MeasureRecordListActivity.this, dataList, filePath);
        File file = new File(filePath);
        // The file is shared only if it was actually written with content; otherwise the export
        // ends with no message.
        if (file.exists() && file.length() > 0) {
            sendMaill(filePath);
        }
    }

    /**
     * @param filePath 表格文件路径
     */
    private void sendMaill(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.xr.xinrui.provider", new File(filePath)); //将file转换成content://uri的形式
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        }
        intent.setType("application/vnd.ms-excel");
        startActivity(intent);
    }
}
