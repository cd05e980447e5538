/*
 * Edits the user's profile: avatar, nickname, email and location. initData creates saveUserInfoReq
 * and requests the profile, and getUserInfo copies the server values into both the request and the
 * views. A new avatar goes from the choice dialog through TakePictureManager to the crop screen,
 * and the cropped path is kept in newImgPath. Saving first validates name and email; if a new
 * image is pending it is uploaded, and uploadImgSuccess puts the returned value into the request
 * before saving. After a successful save the cached user info is updated and the screen closes
 * with RESULT_OK.
 */
package com.xr.xinrui.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.bean.UserInfo;
import com.xr.commonlib.dialog.ChoicePicDialog;
import com.xr.commonlib.imageloader.ImageLoaderClient;
import com.xr.commonlib.interfaces.OnChoicePicListener;
import com.xr.commonlib.utils.TakePictureManager;
import com.xr.commonlib.utils.cache.SPUtil;
import com.xr.commonlib.widget.datepickerview.DatePickerUtil;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.request.SaveUserInfoReq;
import com.xr.xinrui.ui.p.UserInfoPresenter;
import com.xr.xinrui.ui.v.UserInfoView;

import java.io.File;
import java.util.List;

public class UserInfoActivity extends BaseMvpActivity<UserInfoView, UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    /**
     * 裁剪返回的结果
     */
    private static final int REQUEST_CLIP_CODE = 125;


    private ImageView mIvUserIcon;
    private TextView mTvUserPhone;
    private EditText mEtUserName;
    private TextView mTvUserCity;
    private EditText mEtUserEmail;

    private TakePictureManager mTakePictureManager;
    private ChoicePicDialog mDialog;

    /**
     * Filled over several steps from server values, the city picker, the validated fields and the
     * uploaded image, then sent as one request.
     */
    private SaveUserInfoReq saveUserInfoReq;
    /**
     * Local path of a cropped image not yet uploaded; empty or null means the current image is
     * kept.
     */
    private String newImgPath;
    private RelativeLayout rl_user_city;


    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void initIntent(Intent intent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_userinfo_view;
    }

    @Override
    public void initView() {
        mIvUserIcon = findViewById(R.id.iv_user_icon);
        mTvUserPhone = findViewById(R.id.tv_user_account);
        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserEmail = findViewById(R.id.et_user_email);
        mTvUserCity = findViewById(R.id.tv_user_city);
        rl_user_city = findViewById(R.id.rl_user_city);

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleRightOpt.setVisibility(View.VISIBLE);
        mTitleName.setText("个人信息");
        mTitleBack.setOnClickListener(this);
        mTitleRightOpt.setOnClickListener(this);

        mIvUserIcon.setOnClickListener(this);
        rl_user_city.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created before the request so getUserInfo has an object to fill.
        saveUserInfoReq = new SaveUserInfoReq();
        presenter.getUserInfo();
    }

    @Override
    public void getUserInfo(UserInfo response) {
        if (response == null) return;
        //同步数据
        saveUserInfoReq.province = response.getProvince();
        saveUserInfoReq.city = response.getCity();
        saveUserInfoReq.area = response.getArea();
        saveUserInfoReq.image = response.getImage();
        saveUserInfoReq.email = response.getEmail();

        ImageLoaderClient.getInstance().loadCircle(this, mIvUserIcon, response.getImage());
        mTvUserPhone.setText(response.getPhone());
        mEtUserName.setText(response.getNickname());
        mEtUserEmail.setText(response.getEmail());
        mTvUserCity.setText(response.getProvince() + " " + response.getCity() + " " + response.getArea());
    }

    @Override
    public void saveUserInfoSuccess() {
        ToastUtils.showShort("保存成功！");
        // Runs before finish so screens that read SPUtil see the saved values.
        refreshSPUserInfo();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 刷新本地用户信息
     */
    private void refreshSPUserInfo() {
        // Only email, nickname and image are written back; the cached location keeps its old
        // value.
        UserInfo userInfo = SPUtil.getUserInfo();
        userInfo.setEmail(saveUserInfoReq.email);
        userInfo.setNickname(saveUserInfoReq.nickname);
        userInfo.setImage(saveUserInfoReq.image);
        SPUtil.setUserInfo(userInfo);
    }

    @Override
    public void uploadImgSuccess(String result) {
        // Cleared so that a second save on this screen does not upload the same picture again.
        newImgPath = "";
        saveUserInfoReq.image = result;
        presenter.saveUserInfo(saveUserInfoReq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_user_icon:
                choicePhoto();
                break;
            case R.id.tv_title_opt:
                // On failure the toast is already shown and nothing is sent; on success
                // checkUserInfo has copied name and email into the request.
                if(!checkUserInfo()) {
                    break;
                }

                // With a new picture, saving takes two calls: upload here, then save from
                // uploadImgSuccess.
                if (!TextUtils.isEmpty(newImgPath)) {
                    //有新的图片，先上传图片
                    presenter.uploadImg(newImgPath);
                } else {
                    //无新的图片，直接保存信息
                    presenter.saveUserInfo(saveUserInfoReq);
                }
                break;
            case R.id.rl_user_city:
                // The chosen location updates the label and request at once but reaches the server
                // only when saved.
                DatePickerUtil.getInstance().showPickerView(this, new DatePickerUtil.IDateSelectListener() {
                    @Override
                    public void dateSelect(String province, String city, String area) {
                        mTvUserCity.setText(province + " " + city + " " + area);
                        saveUserInfoReq.province = province;
                        saveUserInfoReq.city = city;
                        saveUserInfoReq.area = area;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 检查个人信息
     */
    private boolean checkUserInfo(){
        // Input is trimmed, so whitespace alone counts as empty.
        String name = mEtUserName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showShort("请输入名称");
            return false;
        }

        String email = mEtUserEmail.getText().toString().trim();
        if(TextUtils.isEmpty(email)){
            ToastUtils.showShort("请输入邮箱");
            return false;
        }

        // Copied only once both fields pass, so a failed check leaves the request unchanged.
        saveUserInfoReq.nickname = name;
        saveUserInfoReq.email = email;
        return true;
    }



    /**
     * 选择照片
     */
    private void choicePhoto() {
        // The manager and the dialog are built on the first tap and reused later.
        if (mTakePictureManager == null) {
            mTakePictureManager = new TakePictureManager(this);
            mTakePictureManager.setmTakePicCallbackListener(new TakePictureManager.TakePictureCallBackListener() {
                @Override
                public void successful(boolean isSuccess, File file, Uri uri) {
                    // The camera or album result is passed on to the crop screen, whose result
                    // returns with REQUEST_CLIP_CODE.
                    Intent intent = new Intent(UserInfoActivity.this, ImageCropActivity.class);
                    intent.putExtra(ImageCropActivity.IMAGE_URI_PATH, uri.toString());
                    startActivityForResult(intent, REQUEST_CLIP_CODE);
                }

                @Override
                public void failed(int errorCode, List<String> deniedPermissions) {
                }
            });
        }
        if (mDialog == null) {
            mDialog = new ChoicePicDialog.Builder().onCallBack(new OnChoicePicListener() {
                @Override
                public void onTakePhoto() {
                    mTakePictureManager.startCamera();
                }

                @Override
                public void onChoicePic() {
                    mTakePictureManager.startAlbum();

                }
            }).builder(this);
        }
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the manager can finish its camera or album flow and call
        // successful.
        if (mTakePictureManager != null) {
            mTakePictureManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CLIP_CODE && resultCode == RESULT_OK) {
            // The cropped file is only previewed here; it is uploaded when the user saves.
            newImgPath = data.getStringExtra(ImageCropActivity.RESULT_CLIP_FILE);
            ImageLoaderClient.getInstance().loadCircle(this, mIvUserIcon, newImgPath);
        }
    }

}
