/*
 * Shows a paged, pull-to-refresh list of projects and lets the user create, rename, delete,
 * multi-select, open for measurement or export them. Buttons and dialogs call the presenter, which
 * answers through the ProjectView callbacks: after a create or delete they reload page 1, after a
 * rename they patch the row in place, and after a page load they replace or append rows. Selection
 * is held in each ProjectListBean's checked flag, and getAllCheckedIds turns it into the
 * colon-joined id string used by delete, measure and send. Sending fetches the chosen projects'
 * records, asks for storage permission, writes them to an .xls file and hands that file to a share
 * intent.
 */
package com.xr.xinrui.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xr.commonlib.base.fragment.BaseMvpFragment;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.commonlib.widget.MyRecyclerViewDivider;
import com.xr.commonlib.widget.pull.IPullToRefresh;
import com.xr.commonlib.widget.pull.PullToRefreshRecyclerView;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.ProjectListAdapter;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.bean.response.ProjectListBean;
import com.xr.xinrui.bean.response.ProjectResponse;
import com.xr.xinrui.ui.activity.measure.ChoiceModelActivity;
import com.xr.xinrui.ui.activity.measure.MeasureTypeActivity;
import com.xr.xinrui.ui.p.ProjectPresenter;
import com.xr.xinrui.ui.v.ProjectView;
import com.xr.xinrui.utils.DeviceModelManager;
import com.xr.xinrui.utils.ExcelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工程
 */

public class ProjectFragment extends BaseMvpFragment<ProjectView, ProjectPresenter> implements View.OnClickListener, ProjectView {

    private PullToRefreshRecyclerView recyclerView;
    private LinearLayout ll_all_select;
    private ImageView iv_all_select;
    private ProjectListAdapter mAdapter;
    private TextView tvHistory;
    private TextView tvNew;
    private TextView tvDel;
    private TextView tvMeasure;
    private TextView tvSend;
    private boolean isAllSelect;
    /**
     * Page to request next, starting at 1. It is reset to 1 on refresh, create and delete, and
     * getProjectInfo increments it only while more pages remain.
     */
    private int mPageIndex = 1;
    /**
     * Adapter position of the row being renamed. It is stored before the dialog opens so that
     * editNameSuccess knows which row to update.
     */
    private int mCurrentPos;
    /**
     * Name confirmed in the rename dialog, kept until editNameSuccess writes it into the row.
     */
    private String editName;
    /**
     * Created anew for each send in checkFilePermission and read by onRequestPermissionsResult. It
     * is null until the first send.
     */
    private RequestRuntimePermissionManager mPermissionManager;

    /**
     * Request code passed to the permission manager for the storage request made before an export.
     */
    private static final int REQUEST_RECORD_PERMISSION = 10;
    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recvclerview);
        ll_all_select = findViewById(R.id.ll_all_select);
        iv_all_select = findViewById(R.id.iv_all_select);
        tvHistory = findViewById(R.id.tv_gps_history);
        tvNew = findViewById(R.id.tv_gps_new);
        tvDel = findViewById(R.id.tv_gps_del);
        tvMeasure = findViewById(R.id.tv_gps_measure);
        tvSend = findViewById(R.id.tv_gps_send);


        tvHistory.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvMeasure.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);

        // Refresh always restarts at page 1. Load more asks for the page that getProjectInfo left
        // in mPageIndex and ignores the page and pageSize arguments it receives.
        recyclerView.setOnRefreshListener(new IPullToRefresh() {
            @Override
            public void onRefresh(int page) {
                // 设置下次请求的页码
                mPageIndex = 1;
                presenter.getProjectList(mPageIndex);
            }

            @Override
            public void onLoadMore(int page, int pageSize) {
                presenter.getProjectList(mPageIndex);
            }
        });
    }

    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        MyRecyclerViewDivider divider = new MyRecyclerViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL,
                10, ContextCompat.getColor(getActivity(), R.color.common_gray_e3), true);
        recyclerView.addItemDecoration(divider);
        mAdapter = new ProjectListAdapter();
        addAdapterListener();
        recyclerView.setAdapter(mAdapter);

        // First load of page 1; the result arrives in getProjectInfo.
        presenter.getProjectList(mPageIndex);
    }

    private void addAdapterListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the rename icon inside a row is handled. The tapped position is remembered
                // for editNameSuccess.
                ProjectListBean bean = mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_edit_rename:
                        mCurrentPos = position;
                        editNameDialog(bean.getId(), bean.getName());
                        break;
                }
            }
        });

    }

    @Override
    public ProjectPresenter initPresenter() {
        return new ProjectPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gps_history:

                break;
            case R.id.tv_gps_new:
                showNewCreateDialog();
                break;
            case R.id.tv_gps_del:
                // Delete accepts any number of checked projects and passes their colon-joined ids
                // to the confirm dialog. An empty selection only shows a toast.
                String id = getAllCheckedIds();
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showShort("未选择工程文件");
                    return;
                }
                showDelDialog(id);
                break;
            case R.id.tv_gps_measure:
                String checkId = getAllCheckedIds();
                if (TextUtils.isEmpty(checkId)) {
                    ToastUtils.showShort("未选择工程文件");
                    return;
                }
                // Measure needs exactly one checked project. With ids "12:15" the split gives two
                // entries, so the user is asked to choose one.
                String[] ids = checkId.split(":");
                if (ids.length > 1) {
                    ToastUtils.showShort("请选择操作的工程文件");
                    return;
                }
                // Without a stored device model the user picks one first. When onActivityResult
                // then receives request code 1 with RESULT_OK, it continues to
                // MeasureTypeActivity.
                if (TextUtils.isEmpty(DeviceModelManager.getInstance().getDeviceModel())) {
                    startActivityForResult(new Intent(getActivity(), ChoiceModelActivity.class), 1);
                } else {
                    toMeasureTypeActivity();
                }
                break;
            case R.id.tv_gps_send:
                String records = getAllCheckedIds();
                if (TextUtils.isEmpty(records)) {
                    ToastUtils.showShort("未选择工程文件");
                    return;
                }
                // Send passes all checked ids. The presenter returns their records through
                // getFolderDetailList, which starts the permission check.
                presenter.getFolderRecordList(records);
                break;
            case R.id.ll_all_select:
                // isAllSelect changes only here. It toggles the header state and pushes it onto
                // every loaded row.
                isAllSelect = !isAllSelect;
                setAllChecked(isAllSelect);
                break;
        }
    }

    /**
     * Reads the selection again rather than taking it as a parameter. It therefore relies on the
     * checked rows still being the single project chosen in onClick, also after returning from
     * ChoiceModelActivity.
     */
    private void toMeasureTypeActivity() {
        String checkId = getAllCheckedIds();
        Intent intent = new Intent(getActivity(), MeasureTypeActivity.class);
        intent.putExtra("id", checkId);
        startActivity(intent);
    }

    @Override
    public void getProjectInfo(ProjectResponse response) {
        if (response != null) {
            if (mPageIndex == 1) {
                mAdapter.setNewData(response.getList());
            } else {
                mAdapter.addData(response.getList());
            }
            //如果没有更多数据则显示没有更多了，否则页码+1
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
    public void createProject(ProjectListBean bean) {
        mPageIndex = 1;
        presenter.getProjectList(mPageIndex);
    }

    @Override
    public void delProejectSuccess() {
        mPageIndex = 1;
        presenter.getProjectList(mPageIndex);
    }

    @Override
    public void getFolderDetailList(List<MeasureRecordInfo> data) {
        checkFilePermission(data);
    }

    @Override
    public void editNameSuccess() {
        mAdapter.getData().get(mCurrentPos).setName(editName);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the header icon and every loaded row's checked flag, then redraws the whole list.
     */
    private void setAllChecked(boolean flag) {
        iv_all_select.setImageResource(flag ? R.drawable.ic_checked_press : R.drawable.ic_checked_normal);
        List<ProjectListBean> listBeans = mAdapter.getData();
        for (ProjectListBean bean : listBeans) {
            bean.setChecked(flag);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the ids of checked rows with ':' and strips the trailing separator. For example,
     * checked ids 3 and 7 give "3:7". No checked row gives an empty string, which the callers
     * treat as no selection.
     */
    private String getAllCheckedIds() {
        String ids = "";
        List<ProjectListBean> listBeans = mAdapter.getData();
        for (ProjectListBean bean : listBeans) {
            if (bean.isChecked()) {
                ids += bean.getId() + ":";
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 新建弹窗
     */
    private void showNewCreateDialog() {
        // The EditText read on confirm is the one inside this inflated layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_view, null);
        EditText editText = view.findViewById(R.id.et_input);
        EditText et = new EditText(getActivity());
        et.setHint("输入名称");
        et.setLeft(30);
        new AlertDialog.Builder(getActivity())
                .setTitle("新建工程")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name only shows a toast. The AlertDialog button still dismisses
                        // the dialog, so the user reopens it to try again.
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showShort("请输入名字");
                            return;
                        }
                        presenter.newCreateProject(name);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 编辑名字
     */
    private void editNameDialog(String id, String oldName) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_view, null);
        EditText editText = view.findViewById(R.id.et_input);
        editText.setText(oldName);
        new AlertDialog.Builder(getActivity())
                .setTitle("修改名称")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored in a field, not a local, because editNameSuccess applies it after
                        // the presenter confirms.
                        editName = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(editName)) {
                            ToastUtils.showShort("请输入名字");
                            return;
                        }
                        presenter.editName(id, editName);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 删除
     */
    private void showDelDialog(String ids) {
        // Deletes only after confirmation. setCancelable(false) stops back and outside taps from
        // dismissing the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("确认删除")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.delProject(ids);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the device-model picker started from the measure button.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            toMeasureTypeActivity();
        }
    }

    /**
     * 检查文件权限
     */
    private void checkFilePermission(List<MeasureRecordInfo> data) {
        // A new manager for each send captures this batch of records in its callback. onGranted
        // writes and shares the records; onFailed only shows a toast.
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {

            @Override
            public void onGranted(int requestCode) {
                sendExeclData(data);
            }

            @Override
            public void onFailed(int requestCode, String[] deniedPermissions) {
                ToastUtils.showShort("权限请求失败");
            }
        });

        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, ProjectFragment.PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the manager can call onGranted or onFailed for
        // REQUEST_RECORD_PERMISSION. A fragment recreated while the prompt was open has no manager
        // (nor the records to send), so the user sends again.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 发送Excel数据
     */
    private void sendExeclData(List<MeasureRecordInfo> list) {
        // Eight column headers, matched in order by the eight values added for each record below.
        String[] headers = new String[]{"名称", "备注", "测量模式", "机器型号", "测量数据", "图片链接", "声音链接", "时间"};
        List<List<String>> dataList = new ArrayList<>();
        for (MeasureRecordInfo info : list) {
            List<String> itemList = new ArrayList<>();
            itemList.add(info.getName());
            itemList.add(info.getRemarks());
            itemList.add(info.getType_name());
            itemList.add(info.getMachine_model());
            itemList.add(info.getBluetooth());
            itemList.add(info.getImage());
            itemList.add(info.getVoice());
            // created_at is multiplied by 1000, so it is treated as seconds and turned into
            // milliseconds for formatting. The long literal makes the multiplication long
            // arithmetic.
            itemList.add(TimeUtils.millis2String(info.getCreated_at() * 1000L));
            dataList.add(itemList);
        }
        // The file name is the current time in FilePathConfig.EXPORT_NAME_FORMAT, so each export
        // writes a new file unless two exports format to the same time.
        String fileName = TimeUtils.millis2String(System.currentTimeMillis(), FilePathConfig.EXPORT_NAME_FORMAT);
        String filePath = FilePathConfig.getPublicExcelDir() + fileName + ".xls";
        // initExcel prepares the file at this path with the header row before the data rows are
        // written to it.
        ExcelUtil.initExcel(filePath, headers);
        ExcelUtil.writeObjListToExcel(getActivity(), dataList, filePath);
        File file = new File(filePath);
        // Sharing starts only if the file exists and is non-empty; otherwise nothing is shown.
        if (file.exists() && file.length() > 0) {
            sendMaill(filePath);
        }
    }

    private void sendMaill(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File mFile = new File(filePath);
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.xr.xinrui.provider", mFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        }
        intent.setType("application/vnd.ms-excel");

        // Starts the share without a chooser, so the receiving app is whatever the system resolves
        // for an Excel stream.
        startActivity(intent);
    }
}
