/*
 * Hosts one measurement fragment, picked by an integer type from the launching Intent, and wraps
 * it with a tab bar for measuring, re-measuring, taking a photo, saving and finishing, plus
 * hold-to-record voice notes and their playback. initFragment, called from initView, reads
 * enterType and mRecordInfo, so initIntent has to run first. It also sends the matching
 * measurement mode to the Bluetooth device. Saving is a chain: saveAllData uploads the photo and
 * then the voice through the presenter, one at a time. Each upload callback stores the returned
 * value in saveMeasureReq and calls saveAllData again until nothing is left, and then saveData
 * sends the request. The local paths imgFilePath and voiceFilePath, paired with
 * saveMeasureReq.image and voice, are the shared state that marks which file still needs
 * uploading.
 */
package com.xr.xinrui.ui.activity.measure;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.bluetooth.BluetoothUtils;
import com.xr.commonlib.bluetooth.config.BleDataConfig;
import com.xr.commonlib.bluetooth.config.StatusMode;
import com.xr.commonlib.config.FilePathConfig;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.utils.DownLoadUtils;
import com.xr.commonlib.utils.MediaRecorderUtil;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.commonlib.utils.TakePictureManager;
import com.xr.commonlib.utils.VoiceReportUtil;
import com.xr.commonlib.widget.RecordView;
import com.xr.xinrui.R;
import com.xr.xinrui.bean.request.SaveMeasureReq;
import com.xr.xinrui.bean.response.MeasureRecordInfo;
import com.xr.xinrui.ui.fragment.measure.BaseMeasureFragment;
import com.xr.xinrui.ui.fragment.measure.MsAreaFragment;
import com.xr.xinrui.ui.fragment.measure.MsCircleAreaFragment;
import com.xr.xinrui.ui.fragment.measure.MsFangWeiAngleFragment;
import com.xr.xinrui.ui.fragment.measure.MsGradientFragment;
import com.xr.xinrui.ui.fragment.measure.MsHDGradientFragment;
import com.xr.xinrui.ui.fragment.measure.MsHeightDiffAngleFragment;
import com.xr.xinrui.ui.fragment.measure.MsHorAngleFragment;
import com.xr.xinrui.ui.fragment.measure.MsLineSpaceFragment;
import com.xr.xinrui.ui.fragment.measure.MsMileageSpanFragment;
import com.xr.xinrui.ui.fragment.measure.MsOffsetHeartFragment;
import com.xr.xinrui.ui.fragment.measure.MsRadianVerFragment;
import com.xr.xinrui.ui.fragment.measure.MsRecAreaFragment;
import com.xr.xinrui.ui.fragment.measure.MsRickTreeFragment;
import com.xr.xinrui.ui.fragment.measure.MsSinglePointFragment;
import com.xr.xinrui.ui.fragment.measure.MsSpanHeightFragment;
import com.xr.xinrui.ui.fragment.measure.MsSpanHorFragment;
import com.xr.xinrui.ui.fragment.measure.MsStaticDistance2Fragment;
import com.xr.xinrui.ui.fragment.measure.MsStaticDistanceFragment;
import com.xr.xinrui.ui.fragment.measure.MsThreePointHeightFragment;
import com.xr.xinrui.ui.fragment.measure.MsTierDisFragment;
import com.xr.xinrui.ui.fragment.measure.MsTwoPointDis2Fragment;
import com.xr.xinrui.ui.fragment.measure.MsTwoPointDisFragment;
import com.xr.xinrui.ui.fragment.measure.MsTwoPointHeightFragment;
import com.xr.xinrui.ui.p.MeasureDetailPresenter;
import com.xr.xinrui.ui.v.MeasureDetailView;
import com.xr.xinrui.utils.DeviceModelManager;
import com.xr.xinrui.view.CustomHelpView;

import java.io.File;
import java.util.List;

/*
 * 杆塔测量界面
 */
public class MeasureDetailActivity extends BaseMvpActivity<MeasureDetailView, MeasureDetailPresenter> implements View.OnClickListener, MeasureDetailView {


    /**
     * Chooses the fragment, help image, title and Bluetooth mode in initFragment; the values 0 to
     * 19 each have a case there, and the value is also sent as the request type.
     */
    private int mMeasureType;
    /**
     * Copied into saveMeasureReq.engine_id on every save.
     */
    private String id;  //杆塔线路详情里id
    /**
     * The single fragment for the current type; the measure, re-measure, save and picture actions
     * all delegate to it.
     */
    private BaseMeasureFragment fragment;
    /**
     * Passed to customHelpView.show when the title tip icon is tapped.
     */
    private int helpResource;  //帮助界面资源
    /**
     * Shown as the title and also sent as type_name when saving.
     */
    private String titleName = "";  //头部标题文本

    // ---底部tab布局----
    private ConstraintLayout cl_bto_tab;
    private TextView tv_tab_picture, tv_tab_remeasure, tv_tab_save, tv_tab_finish, tv_tab_measure;
    private ImageView iv_measure_record, iv_voice_player;
    private LinearLayout ll_player_layout;
    private TextView tv_voice_player, tv_re_record;
    private RecordView record_view_anim;//录音动画

    /**
     * Empty, or the local path of the latest photo; a non-empty path with an empty
     * saveMeasureReq.image means the photo still has to be uploaded.
     */
    private String imgFilePath;  //照片地址
    /**
     * Empty, or the local or downloaded recording; a non-empty path with an empty
     * saveMeasureReq.voice means the recording still has to be uploaded.
     */
    private String voiceFilePath;  //录音文件本地地址
    private CustomHelpView customHelpView;  //帮助自定义view

    /**
     * Reused across saves; its image and voice fields hold upload results and also act as the
     * uploaded-already markers checked by saveAllData.
     */
    private SaveMeasureReq saveMeasureReq = new SaveMeasureReq();
    /**
     * The background animation of iv_voice_player; playend swaps in a fresh instance after each
     * playback.
     */
    private AnimationDrawable animationDrawable;

    /**
     * When this is 1 the screen only views a record: the tab bar and record button are hidden, and
     * the device model and voice come from mRecordInfo.
     */
    public int enterType;//0：从所有测量项目进入、1：从所有测量记录进入
    /**
     * Read only on paths guarded by enterType == 1, so it can be absent when entering from the
     * measurement list.
     */
    public MeasureRecordInfo mRecordInfo;//测量记录详情

    /**
     * The storage permissions requested before playback.
     */
    public static String[] FILE_PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入
            android.Manifest.permission.READ_EXTERNAL_STORAGE,};//文件读取
    /**
     * Created on the first photo request and reused afterwards, so its callback is registered
     * once.
     */
    private TakePictureManager takePictureManager;
    /**
     * Created in initData; it both records and plays, and reports through listener and
     * playerListener.
     */
    private MediaRecorderUtil mediaRecorderUtil;
    /**
     * Replaced on each permission request; only the latest one receives forwarded permission
     * results.
     */
    private RequestRuntimePermissionManager mPermissionManager;

    @Override
    public MeasureDetailPresenter initPresenter() {
        return new MeasureDetailPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_measure_detail_view;
    }

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");  //杆塔线路详情的id
        mMeasureType = intent.getIntExtra("measure_type", 0);  //测量类型
        enterType = intent.getIntExtra("enter_type", 0);
        // Null when the extra is absent; all readers check enterType first.
        mRecordInfo = (MeasureRecordInfo) intent.getSerializableExtra("record_info");
    }

    @Override
    public void initView() {

        cl_bto_tab = findViewById(R.id.cl_bto_tab);
        tv_tab_picture = findViewById(R.id.tv_tab_picture);
        tv_tab_remeasure = findViewById(R.id.tv_tab_remeasure);
        tv_tab_save = findViewById(R.id.tv_tab_save);
        tv_tab_finish = findViewById(R.id.tv_tab_finish);
        tv_tab_measure = findViewById(R.id.tv_tab_measure);
        iv_measure_record = findViewById(R.id.iv_record_voice);
        ll_player_layout = findViewById(R.id.ll_player_layout);
        tv_voice_player = findViewById(R.id.tv_voice_player);
        iv_voice_player = findViewById(R.id.iv_voice_player);
        tv_re_record = findViewById(R.id.tv_re_record);
        // The cast requires the layout to give iv_voice_player an AnimationDrawable background.
        animationDrawable = (AnimationDrawable) iv_voice_player.getBackground();
        customHelpView = findViewById(R.id.cv_view);
        record_view_anim = findViewById(R.id.record_view_anim);

        mTitleBack.setVisibility(View.VISIBLE);
        mTitleRightTip.setVisibility(View.VISIBLE);

        mTitleBack.setOnClickListener(this);
        mTitleRightTip.setOnClickListener(this);
        tv_tab_picture.setOnClickListener(this);
        tv_tab_remeasure.setOnClickListener(this);
        tv_tab_save.setOnClickListener(this);
        tv_tab_finish.setOnClickListener(this);
        tv_tab_measure.setOnClickListener(this);
        tv_voice_player.setOnClickListener(this);
        tv_re_record.setOnClickListener(this);

        // Runs last, after the views and listeners are bound, so the fragment exists before any
        // tab click can reach it.
        initFragment();
    }

    @Override
    public void initData() {
        // Must be created before setRecordListener, because a touch on the record button calls it
        // directly.
        mediaRecorderUtil = new MediaRecorderUtil();
        mediaRecorderUtil.setRecordListener(listener);
        setRecordListener();//设置录音监听区域

        if (enterType == 1) {//测试记录进入
            // INVISIBLE rather than GONE keeps the tab bar's space in the layout while blocking
            // every editing action.
            cl_bto_tab.setVisibility(View.INVISIBLE);
            iv_measure_record.setVisibility(View.GONE);
            // A saved voice URL shows the player without the re-record option; playback then goes
            // through player's download path.
            if (!TextUtils.isEmpty(mRecordInfo.getVoice())) {//加载网络录音播放
                ll_player_layout.setVisibility(View.VISIBLE);
                ll_player_layout.setBackgroundResource(R.drawable.shape_blue_round_bg);
                tv_re_record.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Press-and-hold recording: pressing starts the recorder, and lifting or cancelling stops it;
     * the result arrives in listener.onStop.
     */
    private void setRecordListener() {
        iv_measure_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // PERMISSIONS covers the microphone and both storage permissions; without
                        // all of them a request dialog is shown instead of recording.
                        if ((PermissionUtils.isGranted(PERMISSIONS))) {//有权限才能录音
                            mediaRecorderUtil.startRecord();
                            iv_measure_record.setImageResource(R.drawable.ic_measure_record_voice_press);
                        } else {//没权限就吊起获取权限的弹窗
                            openLocalPermission();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mediaRecorderUtil.stopRecord();
                        iv_measure_record.setImageResource(R.drawable.ic_measure_record_voice);
                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is required for this view to receive
                // the later ACTION_UP or ACTION_CANCEL. Either stops recording even if recording
                // never started because permission was missing.
                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Every tab and title action goes through this switch on view id.
        switch (view.getId()) {
            case R.id.iv_title_back:
                this.finish();
                break;
            case R.id.iv_title_tip:
                customHelpView.show(helpResource);
                break;
            case R.id.tv_tab_picture:
                takePicture();
                break;
            case R.id.tv_tab_remeasure:
                // Only the fragment's measurement data is cleared; the photo and recording stay
                // attached.
                fragment.clearMsData();
                break;
            case R.id.tv_tab_save:
                // The fragment decides whether its data is complete; an incomplete measurement
                // only shows a toast.
                if (fragment.isCanSaveData()) {
                    saveAllData();
                } else {
                    ToastUtils.showShort("请保存完整测量数据！");
                }

                break;
            case R.id.tv_tab_finish:
                finish();
                break;
            case R.id.tv_tab_measure:
                // The fragment toggles measuring and can report back through setMeasureStatus.
                fragment.startMeasure();
                break;
            case R.id.tv_voice_player:
                // Playback starts only from the permission callback: player runs in onGranted.
                openFilePermission();
                break;
            case R.id.tv_re_record:
                reRecord();
                break;
            default:
                break;
        }

    }

    /**
     * 播放录音
     */
    MediaRecorderUtil.IOnPlayerListener playerListener = new MediaRecorderUtil.IOnPlayerListener() {
        // Starts the voice icon animation when playback begins.
        @Override
        public void startPlay() {
            animationDrawable.start();
        }

        @Override
        public void playering(int time, int timeUp) {

        }

        // Stopping leaves the drawable on its current frame, so the background is reset and the
        // new AnimationDrawable re-read, letting the next playback start from a fresh animation.
        @Override
        public void playend() {
            LogUtils.i("playend");
            animationDrawable.stop();
            iv_voice_player.setBackgroundResource(R.drawable.voice_player_anim);
            animationDrawable = (AnimationDrawable) iv_voice_player.getBackground();
        }
    };

    /**
     * Picks what to play: the local recording, a cached copy of the record's voice URL, or a fresh
     * download of it.
     */
    private void player() {
        if (enterType == 1) {
            // Set after a successful download, so later taps play the downloaded file directly.
            if (!TextUtils.isEmpty(voiceFilePath)) {
                mediaRecorderUtil.startPlay(this, voiceFilePath, playerListener);
            } else {
                //判断本地是否有该文件，有就直接播放，没有就去下载
                String fileName = mRecordInfo.getVoice().substring(mRecordInfo.getVoice().lastIndexOf("/") + 1, mRecordInfo.getVoice().length());
                // The cache name is the URL text after the last "/": for ".../voice/a1.mp3" the
                // local path is the public voice directory plus "a1.mp3".
                String localVoicePath = FilePathConfig.getPublicVoiceDir() + fileName;
                // An earlier download of the same file name is reused without contacting the
                // network.
                if (new File(localVoicePath).exists()) {
                    mediaRecorderUtil.startPlay(this, localVoicePath, playerListener);
                } else {
                    DownLoadUtils.download(this, mRecordInfo.getVoice(), 1, new DownLoadUtils.OnDownLoadListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            // Storing the path means the next playback skips the download.
                            voiceFilePath = filePath;
                            mediaRecorderUtil.startPlay(MeasureDetailActivity.this, voiceFilePath, playerListener);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        } else {
            // Plays the recording made on this screen.
            mediaRecorderUtil.startPlay(this, voiceFilePath, playerListener);
        }
    }

    /**
     * 重新录音
     */
    private void reRecord() {
        // The local recording is deleted before the path is cleared, with the value a failed save
        // kept of its upload. The record button comes back and the player is hidden.
        FileUtils.delete(voiceFilePath);

        voiceFilePath = "";
        saveMeasureReq.voice = "";
        ll_player_layout.setVisibility(View.GONE);
        iv_measure_record.setVisibility(View.VISIBLE);
    }

    /**
     * 保存所有数据，包括文件。
     */
    private void saveAllData() {
        // Handles at most one upload per call; the upload callbacks call back in. Trace with both
        // a photo and a recording: uploadImg, then uploadImgSuccess sets image and calls back,
        // then uploadVoice, then uploadVoiceSuccess sets voice, and finally saveData. A later Save
        // tap skips any file whose upload value is already set.
        if (!TextUtils.isEmpty(imgFilePath) && TextUtils.isEmpty(saveMeasureReq.image)) {//有图片，但是没有上传成功。
            presenter.uploadImg(imgFilePath);
        } else if (!TextUtils.isEmpty(voiceFilePath) && TextUtils.isEmpty(saveMeasureReq.voice)) {//有语音，但是没有上传成功。
            presenter.uploadVoice(voiceFilePath);
        } else {
            saveData();
        }
    }


    /**
     * 保存测量数据
     */
    private void saveData() {
        // Runs only after the uploads, so image and voice already hold their returned values or
        // stay empty.
        saveMeasureReq.engine_id = id;
        saveMeasureReq.type = mMeasureType;
        saveMeasureReq.type_name = titleName;
        // Takes the model of the current device, not the one saved with a viewed record.
        saveMeasureReq.machine_model = DeviceModelManager.getInstance().getDeviceModel();
        saveMeasureReq.name = fragment.getProjectName();
        saveMeasureReq.remarks = fragment.getProjectPs();
        // The fragment supplies the raw measurement data sent under the bluetooth field.
        saveMeasureReq.bluetooth = fragment.getMeasureData();
        presenter.saveMeasure(saveMeasureReq);
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // The default mode remains for the cases that set no btModel of their own: 1, 6, 8, 15 and
        // 17.
        int btModel = StatusMode.VD_ML;  //发送给蓝牙设备的测量模式
        switch (mMeasureType) {
            case 0:  //单点测量
                fragment = new MsSinglePointFragment();
                helpResource = R.drawable.ic_help_single_point;
                titleName = "单点测量";
                btModel = StatusMode.HD_SD;
                break;
            case 1:  //两点测高
                fragment = new MsTwoPointHeightFragment();
                helpResource = R.drawable.ic_help_two_height;
                titleName = "两点测高";
                break;
            case 2:  //三点测高
                fragment = new MsThreePointHeightFragment();
                helpResource = R.drawable.ic_help_three_height;
                titleName = "三点测高";
                btModel = StatusMode.HD_HT;
                break;
            case 3:  //两点测距
                // A viewed record uses the machine model saved with it, so it opens the same
                // fragment variant it was measured with; otherwise the current device model
                // decides.
                String deviceModel = enterType == 1 ? mRecordInfo.getMachine_model() : DeviceModelManager.getInstance().getDeviceModel();

                // For XR2000 and XR1200 the second variant is used with HD_ML; every other model
                // uses the first variant with SD_ML.
                if (DeviceModelManager.MODE_XR2000.equals(deviceModel) || DeviceModelManager.MODE_XR1200.equals(deviceModel)) {
                    fragment = new MsTwoPointDis2Fragment();
                    helpResource = R.drawable.ic_help_two_point_dis2;
                    btModel = StatusMode.HD_ML;
                } else {
                    fragment = new MsTwoPointDisFragment();
                    helpResource = R.drawable.ic_help_two_point_dis;
                    btModel = StatusMode.SD_ML;
                }
                titleName = "两点测距";
                break;
            case 4:  //层距测量
                fragment = new MsTierDisFragment();
                helpResource = R.drawable.ic_help_tier_dis;
                titleName = "层距测量";
                btModel = StatusMode.VD;
                break;
            case 5:  //弧垂测量
                fragment = new MsRadianVerFragment();
                helpResource = R.drawable.ic_help_radian_ver;
                titleName = "弧垂测量";
                btModel = StatusMode.VD;
                break;
            case 6:  //跨越高度测量
                fragment = new MsSpanHeightFragment();
                helpResource = R.drawable.ic_help_span_height;
                titleName = "跨越高度测量";
                break;
            case 7:  //档距测量
                fragment = new MsSpanHorFragment();
                helpResource = R.drawable.ic_help_dangju;
                titleName = "档距测量";
                btModel = StatusMode.HD_ML;
                break;
            case 8:  //净空距测量
                String deviceModel2 = enterType == 1 ? mRecordInfo.getMachine_model() : DeviceModelManager.getInstance().getDeviceModel();
                // Both variants share one help image, and the Bluetooth mode stays at the default.
                if (DeviceModelManager.MODE_XR2000.equals(deviceModel2) || DeviceModelManager.MODE_XR1200.equals(deviceModel2)) {
                    fragment = new MsStaticDistance2Fragment();
                    helpResource = R.drawable.ic_help_static_dis;
                } else {
                    fragment = new MsStaticDistanceFragment();
                    helpResource = R.drawable.ic_help_static_dis;
                }
                titleName = "净空距测量";
                break;
            case 9:  //坡度测量
                String deviceModel3 = enterType == 1 ? mRecordInfo.getMachine_model() : DeviceModelManager.getInstance().getDeviceModel();
                // Only XR1800C gets the plain gradient fragment with VD_ML; all other models get
                // the HD variant with HD_ML.
                if (DeviceModelManager.MODE_XR1800C.equals(deviceModel3)) {
                    fragment = new MsGradientFragment();
                    helpResource = R.drawable.ic_help_gradient;
                    btModel = StatusMode.VD_ML;
                } else {
                    fragment = new MsHDGradientFragment();
                    helpResource = R.drawable.ic_help_gradient_hd;
                    btModel = StatusMode.HD_ML;
                }
                titleName = "坡度测量";
                break;
            case 10:  //方位角测量
                fragment = new MsFangWeiAngleFragment();
                helpResource = R.drawable.ic_help_fangwei_angle;
                titleName = "方位角测量";
                btModel = StatusMode.AZ;
                break;
            case 11:  //线间距测量
                fragment = new MsLineSpaceFragment();
                helpResource = R.drawable.ic_help_line_space;
                titleName = "线间距测量";
                btModel = StatusMode.HD_ML;
                break;
            case 12:  //矩形面积测量
                fragment = new MsRecAreaFragment();
                helpResource = R.drawable.ic_help_rec_area;
                titleName = "矩形面积测量";
                btModel = StatusMode.HD_SD;
                break;
            case 13:  //圆形面积测量
                fragment = new MsCircleAreaFragment();
                helpResource = R.drawable.ic_help_circle_area;
                titleName = "圆形面积测量";
                btModel = StatusMode.HD_SD;
                break;
            case 14:  //跨越里程测量
                fragment = new MsMileageSpanFragment();
                helpResource = R.drawable.ic_help_span_mileage;
                titleName = "跨越里程测量";
                btModel = StatusMode.SD_ML;
                break;
            case 15:  //判定危险树测量
                fragment = new MsRickTreeFragment();
                helpResource = R.drawable.ic_help_rick_tree;
                titleName = "判定危险树测量";
                break;
            case 16:  //水平角测量
                fragment = new MsHorAngleFragment();
                helpResource = R.drawable.ic_help_hor_angle;
                titleName = "水平角测量";
                btModel = StatusMode.HD_ML;
                break;
            case 17:  //高差角测量
                fragment = new MsHeightDiffAngleFragment();
                helpResource = R.drawable.ic_help_height_diff;
                titleName = "高差角测量";
                break;
            case 18:  //偏心测量
                fragment = new MsOffsetHeartFragment();
                helpResource = R.drawable.ic_help_offset_heart;
                titleName = "偏心测量";
                btModel = StatusMode.HD_SD;
                break;
            case 19:  //面积测量
                fragment = new MsAreaFragment();
                helpResource = R.drawable.ic_help_area;
                titleName = "面积测量";
                btModel = StatusMode.HD_SD;
                break;
            default:
                break;
        }
        // Sets the title, shows the fragment, then sends the mode command made of the DM prefix
        // followed by the chosen mode; this also happens when only viewing a record.
        mTitleName.setText(titleName);
        showFragment();
        BluetoothUtils.getInstance().writeData(BleDataConfig.DM + btModel);
    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment goes into the fl_content container, and any fragment already there is
        // replaced.
        transaction.replace(R.id.fl_content, fragment, "fragment");
        // This commit does not throw if the activity's state has already been saved. The fragment
        // replaces one restored after a recreation, so one fragment shows, under the tag "fragment".
        transaction.commitAllowingStateLoss();
    }

    /**
     * 拍照
     */
    private void takePicture() {
        // The manager and its callback are set up once and kept for later photos.
        if (takePictureManager == null) {
            takePictureManager = new TakePictureManager(this);
            //相机拍照回调
            takePictureManager.setmTakePicCallbackListener(new TakePictureManager.TakePictureCallBackListener() {
                @Override
                public void successful(boolean isUpLoad, File takeImgFile, Uri takeImgUri) {
                    // Only the latest photo is kept: the previous file is deleted and image is
                    // cleared, so the new photo gets uploaded on the next save.
                    if (!TextUtils.isEmpty(imgFilePath)) {
                        FileUtils.delete(imgFilePath);
                    }
                    saveMeasureReq.image = "";
                    imgFilePath = takeImgFile.toString();
                    // The fragment shows the photo from its local path.
                    fragment.setPicture(takeImgFile.toString());
                }

                @Override
                public void failed(int i, List<String> deniedPermissions) {

                }
            });
        }
        takePictureManager.startCamera();

    }

    /**
     * Camera results reach the picture manager through this forward; without it no photo callback
     * fires.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePictureManager != null) {
            takePictureManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Recording and playback requests share REQUEST_RECORD_PERMISSION, so the result goes to
        // whichever manager was created last.
        if (requestCode == REQUEST_RECORD_PERMISSION) {//请求权限返回，去进一步甄别
            if (mPermissionManager != null) {
                mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // The picture manager sees every permission result and applies its own request code.
        if (takePictureManager != null) {
            takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any automatic voice report when the screen is no longer visible.
        VoiceReportUtil.getInstance().stopAuto();//当自动播放语音时，页面切换了，则停止播报
    }

    /**
     * 录音所需权限
     */
    public static String[] PERMISSIONS = {android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入
            android.Manifest.permission.READ_EXTERNAL_STORAGE, //文件读取
    };
    /**
     * The single request code used by both openLocalPermission and openFilePermission.
     */
    private static final int REQUEST_RECORD_PERMISSION = 10;

    /**
     * onGranted does nothing here, so after granting the user has to press the record button again
     * to start recording.
     */
    private void openLocalPermission() {
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
            @Override
            public void onGranted(int requestCode) {
            }

            @Override
            public void onFailed(int requestCode, String[] deniedPermission) {
                ToastUtils.showShort("权限请求失败");
            }
        });
        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, PERMISSIONS);
    }

    /**
     * 请求文件权限，如果有权限 执行录音播放，没有 去请求权限框
     */
    private void openFilePermission() {
        // A new manager each time lets its onGranted start playback for this request only.
        mPermissionManager = new RequestRuntimePermissionManager(this);
        mPermissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
            @Override
            public void onGranted(int requestCode) {
                player();
            }

            @Override
            public void onFailed(int requestCode, String[] deniedPermission) {
                ToastUtils.showShort("权限请求失败");
            }
        });
        mPermissionManager.requestPermission(REQUEST_RECORD_PERMISSION, FILE_PERMISSIONS);
    }


    /**
     * Clears both paths and upload markers so the next save starts with no attachments, restores
     * the record button, hides the player, and has the fragment reset all its data.
     */
    @Override
    public void saveDataSuccess() {
        //保存成功，去掉语音和图片
        voiceFilePath = "";
        imgFilePath = "";
        saveMeasureReq.voice = "";
        saveMeasureReq.image = "";
        iv_measure_record.setVisibility(View.VISIBLE);
        ll_player_layout.setVisibility(View.GONE);
        fragment.clearAllData();
    }

    @Override
    public void uploadImgSuccess(String img) {
        // Stores the uploaded image value, then calls saveAllData again to upload the voice next
        // or send the save.
        saveMeasureReq.image = img;
        saveAllData();
    }

    @Override
    public void uploadVoiceSuccess(String url) {
        // Stores the uploaded voice URL; with both markers now set or paths empty, the next
        // saveAllData call reaches saveData.
        saveMeasureReq.voice = url;
        saveAllData();

    }

    /**
     * @param isMeasuring 根据当前状态（是否是测量状态），设置tab按钮显示 测量 与 停止
     */
    public void setMeasureStatus(boolean isMeasuring) {
        // Switches the measure tab's label between stop and measure.
        if (isMeasuring) {
            tv_tab_measure.setText("停止");
        } else {
            tv_tab_measure.setText("测量");
        }
    }

    //录音监听
    MediaRecorderUtil.IOnRecordListener listener = new MediaRecorderUtil.IOnRecordListener() {
        @Override
        public void onStart() {
            // Shows the recording animation while the recorder runs.
            record_view_anim.show();
        }

        @Override
        public void onStop(String recordPath) {//recordPath为录音文件路径，为空则不处理
            record_view_anim.hidden();
            if (TextUtils.isEmpty(recordPath)) {
                return;
            }
            // A new recording replaces the path and clears voice so it will be uploaded. The
            // player replaces the record button until reRecord or a successful save.
            voiceFilePath = recordPath;
            saveMeasureReq.voice = "";
            ll_player_layout.setVisibility(View.VISIBLE);
            iv_measure_record.setVisibility(View.GONE);
        }
    };

}
