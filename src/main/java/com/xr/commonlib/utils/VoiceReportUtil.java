/*
 * Wraps one Android TextToSpeech engine in an eagerly created singleton so any caller can speak or
 * stop text. Call initTTS before startAuto or stopAuto, since the engine field stays null until
 * then. The engine is built on the application context, and its listener checks language support
 * once initialization reports back.
 */
package com.xr.commonlib.utils;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.BaseApplication;

import java.util.Locale;

public class VoiceReportUtil {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static VoiceReportUtil instance = new VoiceReportUtil();
    private TextToSpeech textToSpeech = null;

    public static VoiceReportUtil getInstance() {
        return instance;
    }

    private VoiceReportUtil() {

    }

    public void initTTS() {
        textToSpeech = new TextToSpeech(BaseApplication.getInstance(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    boolean isUSLanguageAvailable = false;
                    boolean isCNLanguageAvailable = false;
                    // Both locales are set in turn to test support; the Chinese call comes second,
                    // so it stays in effect when it succeeds.
                    int setUSResult = textToSpeech.setLanguage(Locale.US);
                    int setCNResult = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
                    // Any other result code counts as supported.
                    if (setUSResult == TextToSpeech.LANG_MISSING_DATA || setUSResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isUSLanguageAvailable = false;
                    } else {
                        // 支持美式英语
                        isUSLanguageAvailable = true;
                    }

                    if (setCNResult == TextToSpeech.LANG_MISSING_DATA || setCNResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        isCNLanguageAvailable = false;
                    } else {
                        // 支持简体中文
                        isCNLanguageAvailable = true;
                    }
                    Log.i("zhh_tts", "US支持否？--》" + !isUSLanguageAvailable + "\nzh-CN支持否》--》" + !isCNLanguageAvailable);

                } else {
                    // Shown when engine initialization does not report success.
                    ToastUtils.showShort("数据丢失或不支持");
                }
            }
        });
    }

    /**
     * QUEUE_FLUSH drops anything still queued or playing, so each report cuts off the previous
     * one; 1.0 is the normal pitch and rate.
     */
    public void startAuto(String report) {//单独开始
        //设置音调
        textToSpeech.setPitch(1.0f);
        //设置语速
        textToSpeech.setSpeechRate(1.0f);
        //播放
        textToSpeech.speak(report, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void stopAuto() {
        textToSpeech.stop();
    }

}
