/*
 * Records microphone audio into timestamped ".m4a" files and plays recordings back, reporting
 * through the two listener interfaces declared at the end. startRecord picks a new path,
 * configures the reused MediaRecorder and starts it; stopRecord stops and releases it and passes
 * the finished path, or an empty one, to onStop. startPlay replaces any earlier MediaPlayer and
 * starts a Handler loop that polls the position once a second. That loop drives playering and
 * playend. The isPlayering flag is shared by the loop, stopPlay and pausePlay. The Handler is
 * created without a Looper argument, so it runs on the looper of the thread that first starts
 * playback.
 */
package com.xr.commonlib.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.config.FilePathConfig;

import java.io.File;
import java.io.IOException;

public class MediaRecorderUtil {

    /**
     * Non-null only from startRecord until stopRecord or a failed start; stopRecord takes null to
     * mean nothing is recording.
     */
    private MediaRecorder mMediaRecorder;
    private MediaPlayer mMediaPlayer;
    /**
     * Path of the current or latest recording, replaced on every startRecord.
     */
    private String filePath;
    private IOnRecordListener listener;
    private Handler handler;
    private IOnPlayerListener playerListener;
    /**
     * Cleared by stopPlay, pausePlay or the end of playback; once false, the polling loop ends at
     * its next tick.
     */
    public boolean isPlayering = false;

    /**
     * 设置录制监听
     *
     * @param listener
     */
    public void setRecordListener(IOnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录制
     */
    public void startRecord() {

        LogUtils.i("-------", "startRecord");
        // onStart fires before the recorder is configured, so a start that fails is followed by
        // onStop("").
        if (listener != null)
            listener.onStart();

        // Each call makes a new path, deleting any old file there and creating an empty one.
        initFilePath();

        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order of setters, then prepare, then start; a call out of
            // order throws IllegalStateException, which is handled below.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频输入源
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置输出格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            LogUtils.i("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // 出错的录音器释放掉, 下次录制重新创建
            mMediaRecorder.release();
            mMediaRecorder = null;

            //回调录制失败
            if (listener != null)
                listener.onStop("");

        } catch (IOException e) {
            LogUtils.i("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;

            //回调录制失败
            if (listener != null)
                listener.onStop("");
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        LogUtils.i("-------", "stopRecord");
        // onStop receives the path once the recorder has stopped and the file is complete. With no
        // recorder, or when the file is deleted below, it receives an empty path.
        if (mMediaRecorder == null) {
            if (listener != null)
                listener.onStop("");
            return;
        }

        // The path is copied so a failed stop can report an empty path without changing filePath.
        String recordPath = filePath;
        try {
            //调用stop()没有start(),可能崩溃
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException stopException) {
            LogUtils.e(stopException.toString());
            // stop throws when no valid audio was captured, for example when it is called right
            // after start; the recorder is then reset and released, and the partial file is
            // deleted.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            File file = new File(filePath);
            if (file.exists()) file.delete();
            recordPath = "";
        }
        if (listener != null)
            listener.onStop(recordPath);
    }

    private String initFilePath() {
        filePath = FilePathConfig.getPublicVoiceDir() + System.currentTimeMillis() + ".m4a";
        FileUtils.createFileByDeleteOldFile(filePath);
        return filePath;
    }

    /**
     * 根据图片名称取录制文件路径
     *
     * @param imgName
     * @return
     */
    public String getRecordFilePath(String imgName) {

        return FilePathConfig.getPublicVoiceDir() + imgName + ".4a";
    }

    public void startPlay(Context context, String path, IOnPlayerListener listener) {
        // A call made while playback is tracked is ignored, including its new listener.
        if (isPlayering) return;
        playerListener = listener;
        File file = new File(path);
        if (!file.exists()) {

            ToastUtils.showShort("没有找到录音文件");
            return;
        }
        // 上一次播放的播放器先释放
        if (mMediaPlayer != null) {
            // The previous player is released before it is replaced, so only one player is held at
            // a time.
            mMediaPlayer.release();
        }
        mMediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        if (mMediaPlayer == null) {//空文件或无法解码
            ToastUtils.showShort("录音文件无法播放");
            return;
        }
        mMediaPlayer.setLooping(false);
        mMediaPlayer.start();
        //设置一个handler定时更新进度
        startPlayerTimer(mMediaPlayer.getDuration() / 1000);
    }

    private void startPlayerTimer(final int totalTime) {
        // Without a playerListener, isPlayering stays false, so the first tick returns at once and
        // no progress is tracked.
        if (playerListener != null) {
            playerListener.startPlay();
            isPlayering = true;
        }

        if (handler == null)
            handler = new Handler();
        Runnable updateThread = new Runnable() {

            public void run() {
                if (!isPlayering) return;
                int curr = mMediaPlayer.getCurrentPosition() / 1000;
                // With a totalTime of 4, progress is reported while the rounded-down position is 0
                // to 3, and playend fires on the first tick that reads 4 or more.
                if (curr < totalTime) {
                    isPlayering = true;
                    if (playerListener != null)
                        playerListener.playering(totalTime, curr);
                    handler.postDelayed(this, 1000);
                } else {
                    isPlayering = false;
                    if (playerListener != null)
                        playerListener.playend();
                }
            }
        };
        // The first tick runs as soon as the handler's looper gets to it; later ticks follow at
        // 1000 ms.
        handler.postDelayed(updateThread, 0);
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        isPlayering = false;
        if (mMediaPlayer != null) {
            // The player is stopped but not released; it is released on the next startPlay.
            mMediaPlayer.stop();
        }
        if (playerListener != null)
            playerListener.playend();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (!isPlayering) return;
        isPlayering = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }

    }

    /**
     * 录制监听
     */
    public interface IOnRecordListener {

        void onStart();

        void onStop(String filePath);
    }

    /**
     * 播放监听
     */
    public interface IOnPlayerListener {

        void startPlay();

        void playering(int total, int curr);

        void playend();
    }
}
