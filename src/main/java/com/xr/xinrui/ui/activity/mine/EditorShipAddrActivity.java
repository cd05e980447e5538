/*
 * Lets the user enter or edit a shipping address and submit it through the presenter. initData
 * loads the region picker data and asks the presenter for the saved address, which comes back
 * through getUserAddr and fills the form. Picker choices and form fields are gathered into one
 * shared UserAddressInfo. saveAddr checks that object field by field before calling
 * addUserAddress. When the screen is opened with entry_type 1, a successful save returns the new
 * address id to the caller as the activity result.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.widget.datepickerview.DatePickerUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.response.UserAddressInfo;
import com.xr.xinrui.ui.p.EditorShipAddrPresenter;
import com.xr.xinrui.ui.v.EditorShipAddrView;

public class EditorShipAddrActivity extends BaseMvpActivity<EditorShipAddrView, EditorShipAddrPresenter> implements
        View.OnClickListener, EditorShipAddrView{


    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtProvinces;
    private EditText mEtAddress;
    private TextView mBtnSave;
    private UserAddressInfo userAddressInfo;
    /**
     * A value of 1 means a caller is waiting for the saved address id as a result. Any other
     * value, including the default 0 when the extra is absent, is a plain edit that just closes on
     * success.
     */
    private int entryType;
    @Override
    public EditorShipAddrPresenter initPresenter() {
        return new EditorShipAddrPresenter();
    }

    @Override
    public void initIntent(Intent intent) {
        entryType = intent.getIntExtra("entry_type",0);
    }

    @Override
    public void initView() {

        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtProvinces = findViewById(R.id.et_provinces);
        mEtAddress = findViewById(R.id.et_address);
        mBtnSave = findViewById(R.id.tv_save);

        mTitleName.setText("收货地址");
        mTitleBack.setVisibility(View.VISIBLE);

        mTitleBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mEtProvinces.setOnClickListener(this);

        if(entryType == 1 ){
            mBtnSave.setText("确认收货地址");
        }else {
            mBtnSave.setText("保存收货地址");
        }

    }

    @Override
    public void initData() {
        DatePickerUtil.getInstance().initData();

        presenter.getUserAddr();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_provinces:
                DatePickerUtil.getInstance().showPickerView(this,
                        new DatePickerUtil.IDateSelectListener() {
                            @Override
                            public void dateSelect(String pro, String city, String area) {
                                // The picker callback writes the region straight into
                                // userAddressInfo, creating it if no saved address has arrived
                                // yet. saveAddr later checks only the province to decide whether a
                                // region was chosen.
                                mEtProvinces.setText(pro+" "+city+" "+area);
                                if(userAddressInfo == null){
                                    userAddressInfo = new UserAddressInfo();
                                }
                                userAddressInfo.setProvince(pro);
                                userAddressInfo.setCity(city);
                                userAddressInfo.setArea(area);

                            }
                        });
                break;

            case R.id.tv_save:
                saveAddr();
                break;
            case R.id.iv_title_back:
                finish();
                break;
        }
    }

    /**
     * Checks name, phone, region and detail in that order and stops with a toast at the first
     * empty one. Trimmed values are stored as they pass, so a failed attempt can leave earlier
     * fields already set on the shared object. Example: a filled name with a blank phone stores
     * the name, shows the phone prompt and sends no request.
     */
    private void saveAddr() {
        if(userAddressInfo == null){
            userAddressInfo = new UserAddressInfo();
        }
        String trim = mEtName.getText().toString().trim();
        if(TextUtils.isEmpty(trim)){
            ToastUtils.showShort("请输入姓名");
            return;
        }else{
            userAddressInfo.setName(trim);
        }

        trim = mEtPhone.getText().toString().trim();
        if(TextUtils.isEmpty(trim)){
            ToastUtils.showShort("请输入手机号");
            return;
        }else{
            userAddressInfo.setPhone(trim);
        }

        if(TextUtils.isEmpty(userAddressInfo.getProvince())){
            ToastUtils.showShort("请选择地区");
            return;
        }

        trim = mEtAddress.getText().toString().trim();
        if(TextUtils.isEmpty(trim)){
            ToastUtils.showShort("请输入详细地址");
            return;
        }else{
            userAddressInfo.setDetail(trim);
        }
        presenter.addUserAddress(userAddressInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editor_addr_view;
    }

    @Override
    public void getUserAddr(UserAddressInfo addr) {
        // A null result leaves the form empty and userAddressInfo unchanged, so a region picked
        // earlier is kept.
        if(addr == null){
            return;
        }
        userAddressInfo = addr;
        setAddress();
    }

    @Override
    public void addAddrSuccess(String id) {
        ToastUtils.showShort("保存收货地址成功");
        if(entryType == 1 ){
            Intent intent = new Intent();
            intent.putExtra("id",id);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    private void setAddress(){
        if(userAddressInfo == null){
            return;
        }
        mEtName.setText(userAddressInfo.getName());
        mEtPhone.setText(userAddressInfo.getPhone());
        // Region parts are joined with single spaces, and any null part appears as the text
        // "null".
        mEtProvinces.setText(userAddressInfo.getProvince()+" "+userAddressInfo.getCity()+" "+userAddressInfo.getArea());
        mEtAddress.setText(userAddressInfo.getDetail());
    }
}
