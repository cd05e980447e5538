/*
 * Runs the points sign-in screen, showing the gold balance, total gold, day count, a three-column
 * goods grid and a ranking list, all filled from the sign info that the presenter loads when the
 * screen starts. Signing in and exchanging go through the presenter, and its callbacks refresh the
 * labels. An exchange runs in steps: a goods tap checks the kept balance and saves the goods id,
 * the address editor is opened for a result, and onActivityResult sends the saved id with the
 * returned address id. A successful exchange reloads the sign info, so the balance comes from the
 * server again. initData must create mProjectAdapter before addOnClicikListener registers on it.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.widget.MyRecyclerViewDivider;
import com.xr.xinrui.R;
import com.xr.xinrui.adapter.IntegralRankAdapter;
import com.xr.xinrui.adapter.SignProjectAdapter;
import com.xr.xinrui.bean.response.ProjectInfo;
import com.xr.xinrui.bean.response.SignInfoResponse;
import com.xr.xinrui.bean.response.SigninResultResonse;
import com.xr.xinrui.ui.dialog.ExChangeRecordDialog;
import com.xr.xinrui.ui.dialog.SignRuleDialog;
import com.xr.xinrui.ui.p.SigninPresenter;
import com.xr.xinrui.ui.preview.ImagePreviewActivity;
import com.xr.xinrui.ui.v.SigninView;

public class IntegralSigninActivity2 extends BaseMvpActivity<SigninView, SigninPresenter> implements SigninView, View.OnClickListener {
    /**
     * Request code for the address editor; onActivityResult only continues an exchange when it
     * sees this code.
     */
    public static final int REQUEST_ADDR_CODE = 10;

    private RecyclerView exchange_recyclerview;
    private RecyclerView top_recyclerview;
    private View iv_title_bg;
    private TextView tv_exchange_record, tv_sign_rule, tv_sign_can_money, tv_sign, tv_sign_total_integral, tv_sign_day_num;
    private NestedScrollView scrollView;

    /**
     * Last sign info received, or null before the first load; the exchange check treats null as
     * not enough gold.
     */
    private SignInfoResponse signInfoResponse;
    private SignProjectAdapter mProjectAdapter;
    private IntegralRankAdapter rankAdapter;
    private ExChangeRecordDialog exChangeRecordDialog;
    private SignRuleDialog signRuleDialog;
    private float splah = 0;
    /**
     * Id of the goods chosen for exchange, kept while the address editor is open so it can be sent
     * with the returned address id.
     */
    private String projectId;

    @Override
    public SigninPresenter initPresenter() {
        return new SigninPresenter();
    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_sign_view2;
    }

    @Override
    public void initView() {
        iv_title_bg = findViewById(R.id.iv_title_bg);
        scrollView = findViewById(R.id.scrollview);
        tv_exchange_record = findViewById(R.id.tv_exchange_record);
        tv_sign_rule = findViewById(R.id.tv_sign_rule);
        tv_sign_can_money = findViewById(R.id.tv_sign_can_money);
        tv_sign = findViewById(R.id.tv_sign);
        tv_sign_total_integral = findViewById(R.id.tv_sign_integral);
        tv_sign_day_num = findViewById(R.id.tv_sign_day);
        exchange_recyclerview = findViewById(R.id.exchange_recyclerview);
        top_recyclerview = findViewById(R.id.top_recyclerview);


    }

    /**
     * Only called from initData, after mProjectAdapter exists, because a child-click listener is
     * set on it here.
     */
    private void addOnClicikListener() {
        tv_exchange_record.setOnClickListener(this);
        tv_sign_rule.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        findViewById(R.id.tv_sign_back).setOnClickListener(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title background fades in over the first 500 px of scroll; scrollY 250 gives
                // alpha 0.5, and 500 or more is clamped to 1.
                splah = scrollY / 500.0f;
                iv_title_bg.setAlpha(splah > 1 ? 1 : splah);
            }
        });

        mProjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //兑换
                ProjectInfo item = mProjectAdapter.getData().get(position);
                if (view.getId() == R.id.tv_exchange) {
                    if (signInfoResponse == null) {
                        ToastUtils.showShort("金币不足");
                        return;
                    }
                    // Both amounts are parsed as floats, so a non-numeric string throws
                    // NumberFormatException; e.g. price 120 against balance 100 shows the toast
                    // and stops, while an equal price goes through.
                    float needMoney = Float.parseFloat(item.getMoney());
                    float hasMoney = Float.parseFloat(signInfoResponse.getBalance_gold());
                    if (needMoney > hasMoney) {
                        ToastUtils.showShort("金币不足");
                        return;
                    }
                    // Saved before leaving, since onActivityResult has only the address id to go
                    // on.
                    projectId = item.getId();
                    Intent mIntent = new Intent(IntegralSigninActivity2.this, EditorShipAddrActivity.class);
                    mIntent.putExtra("entry_type", 1);
                    // The address editor opens with entry_type 1, and its OK result carries the
                    // address id under "id".
                    startActivityForResult(mIntent, REQUEST_ADDR_CODE);
                } else if (view.getId() == R.id.iv_project_img) {
                    Intent mIntent = new Intent(IntegralSigninActivity2.this, ImagePreviewActivity.class);
                    mIntent.putExtra("data", item.getImage());
                    startActivity(mIntent);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Goods are laid out three per row.
        exchange_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        mProjectAdapter = new SignProjectAdapter();
        exchange_recyclerview.setAdapter(mProjectAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        top_recyclerview.setLayoutManager(manager);
        MyRecyclerViewDivider divider = new MyRecyclerViewDivider(this, 0, 1, ContextCompat.getColor(this, R.color.common_gray_e3), true);
        top_recyclerview.addItemDecoration(divider);
        rankAdapter = new IntegralRankAdapter();
        top_recyclerview.setAdapter(rankAdapter);
        top_recyclerview.setHasFixedSize(true);
        // Nested scrolling is turned off so the ranking list moves with the outer
        // NestedScrollView.
        top_recyclerview.setNestedScrollingEnabled(false);
        addOnClicikListener();

        // Starts the load; the result arrives in getSigninInfoSuccess.
        presenter.getSignInfo();
    }

    @Override
    public void getSigninInfoSuccess(SignInfoResponse response) {
        // A null response leaves the views and the kept sign info unchanged.
        if (response == null) return;
        signInfoResponse = response;
        tv_sign_can_money.setText(response.getBalance_gold());
        tv_sign_total_integral.setText("");
        tv_sign_day_num.setText(response.getDays_num() + "");
        tv_sign_total_integral.setText(response.getTotal_gold() + "");

        // is_sign 1 hides the button but INVISIBLE keeps its space, unlike the GONE used after a
        // sign-in in this session.
        tv_sign.setVisibility(response.getIs_sign() == 1 ? View.INVISIBLE : View.VISIBLE);
        // Each list is replaced only when non-null, so a null list keeps the items already shown.
        if (response.getGoods_list() != null) {
            mProjectAdapter.setNewData(response.getGoods_list());
            mProjectAdapter.notifyDataSetChanged();
        }

        if (response.getRanking_list() != null) {
            rankAdapter.setNewData(response.getRanking_list());
            rankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only the balance, total and day count from the sign-in result; goods and ranking
     * are not reloaded. The kept sign info takes the new balance, so the exchange check uses it.
     */
    @Override
    public void addSigninSuccess(SigninResultResonse response) {
        //立即签到成功
        tv_sign.setVisibility(View.GONE);
        if (signInfoResponse != null) signInfoResponse.setBalance_gold(response.getBalance_gold());
        tv_sign_can_money.setText(response.getBalance_gold());
        tv_sign_total_integral.setText(response.getTotal_gold() + "");
        tv_sign_day_num.setText(response.getDays_num() + "");

    }

    /**
     * Shows a toast and reloads the sign info, so the balance shown (and checked) is the server's.
     */
    @Override
    public void exChangeSuccess() {
        ToastUtils.showShort("兑换成功");
        presenter.getSignInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_record:
                showExchangeDialog();

                break;
            case R.id.tv_sign:
                // The result comes back in addSigninSuccess, which hides the button.
                presenter.addSignin();

                break;
            case R.id.tv_sign_rule:
                shwoSignRuleDialog();
                break;
            case R.id.tv_sign_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled address screen or any other request code does nothing, and no exchange is
        // sent.
        if (requestCode == REQUEST_ADDR_CODE && resultCode == RESULT_OK) {
            String addr_id = data.getStringExtra("id");
            presenter.exchange(projectId, addr_id);
        }
    }

    /**
     * The dialog is built on first use and reused; the showing check keeps repeated taps from
     * calling show again.
     */
    private void showExchangeDialog() {
        if (exChangeRecordDialog == null) {
            exChangeRecordDialog = new ExChangeRecordDialog(this);
        }

        if (!exChangeRecordDialog.isShowing())
            exChangeRecordDialog.show();
    }

    /**
     * Same lazy build and single-show pattern as the exchange record dialog.
     */
    private void shwoSignRuleDialog() {
        if (signRuleDialog == null) {
            signRuleDialog = new SignRuleDialog(this);
        }

        if (!signRuleDialog.isShowing())
            signRuleDialog.show();
    }
}
