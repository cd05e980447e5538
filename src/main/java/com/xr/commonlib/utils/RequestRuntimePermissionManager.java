/*
 * Requests runtime permissions for an Activity or a Fragment and reports the outcome through an
 * IRequestRuntimePermission set with setIRequestRuntimePermission. requestPermission asks the host
 * only for permissions not yet granted, or reports success at once. The host must forward its
 * onRequestPermissionsResult here so that the results reach the listener. Without a listener set,
 * nothing is reported. Two probes check hardware access directly: isHasPermission opens the
 * camera, and isHasRecordPermission tries to start an AudioRecord.
 */
package com.xr.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.xr.commonlib.interfaces.IRequestRuntimePermission;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 6.0+运行时权限处理
 */
public class RequestRuntimePermissionManager {
    private Context mContext;
    private Activity mActivity;
    private IRequestRuntimePermission mResult;
    private Fragment mFragment;
    /**
     * Picks which host sends the request; the Fragment constructor leaves it false.
     */
    private boolean isActivity = false;//创建的为activity还是fragment的标记

    public RequestRuntimePermissionManager(Activity context) {
        mContext = context;
        isActivity = true;
        mActivity = context;
    }

    public RequestRuntimePermissionManager(Fragment fragment) {
        mContext = fragment.getContext();
        mFragment = fragment;
    }

    /**
     * 申请运行时权限
     *
     * @param permissions
     */
    public void requestPermission(int reqCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用动态权限
            //检查是否有相应的权限
            List<String> notGranted = new ArrayList<>();
            // Only missing permissions are requested: asking for CAMERA and RECORD_AUDIO when
            // CAMERA is already granted requests RECORD_AUDIO alone, under the same reqCode.
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(p);
                }
            }

            if (!ListUtils.isEmpty(notGranted)) {
                //去申请权限
                //请求权限的activity或者fragment回调结果
                if (isActivity) {
                    ActivityCompat.requestPermissions(mActivity, notGranted.toArray(new String[notGranted.size()]), reqCode);
                } else {
                    mFragment.requestPermissions(notGranted.toArray(new String[notGranted.size()]), reqCode);
                }
            } else {
                if (mResult != null) {
                    //已经全部授权
                    mResult.onGranted(reqCode);
                }
            }

        } else {
            // Below API 23 permissions are granted at install, so success is reported without any
            // check.
            if (mResult != null) {
                //6.0以下直接授权即可
                mResult.onGranted(reqCode);
            }
        }
    }

    //activity需要将reqcode值放到onRequestPermissionsResult回调结果中
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mResult == null) return;
        // An empty grantResults array reports neither success nor failure.
        if (grantResults.length > 0) {
            List<String> deniedPermissions = new ArrayList<>();
            // grantResults is indexed in step with permissions, so each index pairs a result with
            // its permission name.
            for (int i = 0; i < grantResults.length; i++) {
                //整理出没有允许的权限
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // reqCode is passed through unchanged so the listener can match a result to its
            // request.
            if (ListUtils.isEmpty(deniedPermissions)) {
                mResult.onGranted(reqCode);
            } else {
                mResult.onFailed(reqCode, deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        }

    }

    public void setIRequestRuntimePermission(IRequestRuntimePermission result) {
        mResult = result;
    }

    public boolean isHasPermission() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // Opens the camera and reads its private mHasPermission field by reflection. A failed
            // open (or no camera) returns false; when only the field cannot be read, the open camera
            // gives true.
            Field mHasPermission = mCamera.getClass().getDeclaredField("mHasPermission");
            mHasPermission.setAccessible(true);
            return (Boolean) mHasPermission.get(mCamera);
        } catch (Exception e) {
            e.printStackTrace();
            return mCamera != null;
        } finally {
            //检测完释放相机
            if (mCamera != null) {
                // finally runs after the return value is computed, so the camera is released
                // before the caller gets the answer.
                mCamera.release();
            }
        }
    }

    /**
     * 判断是否有录音权限
     *
     * @return
     */
    public static boolean isHasRecordPermission() {
        int frequency = 44100;
        int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // The buffer is the minimum size the platform reports for 44100 Hz 16-bit PCM with this
        // channel setting.
        int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                channelConfiguration, audioEncoding, bufferSize);

        try{
            // A failed start is only logged; the state check below turns it into false, so a
            // denied or busy microphone reports no permission.
            audioRecord.startRecording();
        }catch (IllegalStateException ive){
            ive.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        // The microphone is stopped and released on success too, so it is held only for the length
        // of the probe.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
