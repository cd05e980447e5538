/*
 * Runs the points sign-in screen. It shows a ranking list, a grid of redeemable goods and the
 * sign-in state fetched by presenter.getSignInfo in initData. Tapping the sign-in area calls
 * addSignin, and on success the button is swapped for the balance and the area is disabled. To
 * redeem, the tapped item's id is held in projectId while EditorShipAddrActivity is opened with
 * entry_type 1, and the address id it returns goes with that project id to presenter.exchange.
 * Header opacity follows the scroll position, and the record and rule dialogs are created once and
 * reused.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class IntegralSigninActivity extends BaseMvpActivity<SigninView, SigninPresenter> implements SigninView, View.OnClickListener {

    /**
     * Request code for the address screen; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_ADDR_CODE = 10;

    private NestedScrollView scrollView;
    //兑换记录
    private TextView tv_exchange_record;
    //规则
    private TextView tv_sign_rule;
    private ConstraintLayout cl_sign_bto;

    //签到按钮
    private TextView tv_sign;

    //签到可兑金额
    private TextView tv_sign_can_money_txt;
    private TextView tv_sign_can_money;

    //上面的排行榜
    private RecyclerView top_recyclerview;
    //中间的兑换项目
    private RecyclerView exchange_recyclerview;

    private SignProjectAdapter mProjectAdapter;
    private IntegralRankAdapter rankAdapter;
    private View iv_title_bg;
    /**
     * Header background alpha derived from the scroll offset; only the scroll listener writes it.
     */
    private float splah = 0.f;
    private SignRuleDialog signRuleDialog;
    private ExChangeRecordDialog exChangeRecordDialog;
    /**
     * Id of the goods item chosen for redemption. It is set before the address screen opens and
     * read when that screen's result arrives, and a later tap overwrites it.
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
    public void initView() {
        iv_title_bg = findViewById(R.id.iv_title_bg);
        scrollView = findViewById(R.id.scrollview);
        tv_exchange_record = findViewById(R.id.tv_exchange_record);
        tv_sign_rule = findViewById(R.id.tv_sign_rule);
        cl_sign_bto = findViewById(R.id.cl_sign_bto);
        tv_sign = findViewById(R.id.tv_sign);

        tv_sign_can_money_txt = findViewById(R.id.tv_sign_can_money_txt);
        tv_sign_can_money = findViewById(R.id.tv_sign_can_money);

        exchange_recyclerview = findViewById(R.id.exchange_recyclerview);
        top_recyclerview = findViewById(R.id.top_recyclerview);

    }

    /**
     * Must run after initData has created mProjectAdapter, since it registers the item-child
     * listener on that adapter.
     */
    private void addOnClicikListener() {
        tv_exchange_record.setOnClickListener(this);
        tv_sign_rule.setOnClickListener(this);
        cl_sign_bto.setOnClickListener(this);
        findViewById(R.id.tv_sign_back).setOnClickListener(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header fades in over the first 500 px of scroll: scrollY 250 gives alpha
                // 0.5, and anything past 500 is clamped to 1.
                splah = scrollY / 500.f;
                iv_title_bg.setAlpha(splah > 1.0f ? 1.f : splah);
            }
        });

        mProjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectInfo projectInfo = mProjectAdapter.getData().get(position);
                if (view.getId() == R.id.tv_exchange) {
                    projectId = projectInfo.getId();
                    Intent intent = new Intent(IntegralSigninActivity.this, EditorShipAddrActivity.class);
                    intent.putExtra("entry_type", 1);
                    startActivityForResult(intent, REQUEST_ADDR_CODE);

                } else if (view.getId() == R.id.iv_project_img) {
                    Intent intent = new Intent(IntegralSigninActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("data", projectInfo.getImage());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void initData() {
        // Both adapters are created before addOnClicikListener and getSignInfo, because the
        // listener registration and the response handler both use them.
        exchange_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        mProjectAdapter = new SignProjectAdapter();
        exchange_recyclerview.setAdapter(mProjectAdapter);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        top_recyclerview.setLayoutManager(manager);
        MyRecyclerViewDivider divider = new MyRecyclerViewDivider(this, 0, 1, ContextCompat.getColor(this, R.color.common_white),true);
        top_recyclerview.addItemDecoration(divider);
        rankAdapter = new IntegralRankAdapter();
        top_recyclerview.setAdapter(rankAdapter);
        top_recyclerview.setHasFixedSize(true);
        // Nested scrolling is off, so the ranking list moves with the outer NestedScrollView
        // rather than scrolling on its own.
        top_recyclerview.setNestedScrollingEnabled(false);

        addOnClicikListener();

        presenter.getSignInfo();

    }

    @Override
    public void getSigninInfoSuccess(SignInfoResponse resp) {
        if (resp == null) {
            return;
        }
        // An is_sign of 0 means the user has not signed in yet, so the sign-in button is shown.
        // Any other value shows the gold balance and disables the sign-in area so it no longer
        // takes taps.
        if (resp.getIs_sign() == 0) {
            //未签到
            tv_sign.setVisibility(View.VISIBLE);

        } else {
            //已签到
            tv_sign_can_money_txt.setVisibility(View.VISIBLE);
            tv_sign_can_money.setVisibility(View.VISIBLE);
            tv_sign_can_money.setText(resp.getBalance_gold());
            cl_sign_bto.setEnabled(false);
        }
        // Goods and ranking lists are replaced only when present; a null list leaves the adapter's
        // current data in place.
        if (resp.getGoods_list() != null) {
            mProjectAdapter.setNewData(resp.getGoods_list());
            mProjectAdapter.notifyDataSetChanged();
        }
        if (resp.getRanking_list() != null) {
            rankAdapter.setNewData(resp.getRanking_list());
            rankAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void addSigninSuccess(SigninResultResonse response) {
        // Mirrors the signed-in branch of getSigninInfoSuccess, using the balance returned by the
        // sign-in call.
        tv_sign.setVisibility(View.GONE);
        tv_sign_can_money_txt.setVisibility(View.VISIBLE);
        tv_sign_can_money.setVisibility(View.VISIBLE);
        tv_sign_can_money.setText(response.getBalance_gold());
        cl_sign_bto.setEnabled(false);
    }

    @Override
    public void exChangeSuccess() {
        ToastUtils.showShort("兑换成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //兑换记录
            case R.id.tv_exchange_record:
                showExchangeDialog();
                break;
            case R.id.tv_sign_rule:
                shwoSignRuleDialog();
                break;
            case R.id.cl_sign_bto:
                presenter.addSignin();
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
        // The address screen returns the saved address id under "id". It is paired with the
        // projectId stored when the exchange button was tapped.
        if(requestCode == REQUEST_ADDR_CODE && resultCode == RESULT_OK){
            String id = data.getStringExtra("id");
            presenter.exchange(projectId,id);
        }
    }

    /**
     * Both dialog helpers create their dialog on first use and show it only when it is not already
     * showing, so repeated taps do not stack dialogs.
     */
    private void showExchangeDialog() {
        if (exChangeRecordDialog == null) {
            exChangeRecordDialog = new ExChangeRecordDialog(this);
        }
        if (!exChangeRecordDialog.isShowing()) {
            exChangeRecordDialog.show();
        }
    }

    private void shwoSignRuleDialog() {
        if (signRuleDialog == null) {
            signRuleDialog = new SignRuleDialog(this);
        }
        if (!signRuleDialog.isShowing()) {
            signRuleDialog.show();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_sign_view;
    }
}
