/*
 * Builds its panel, dot and time label in code and starts hidden. show resets the counter, starts
 * the dot's blink and runs mTick, which rewrites the label and reposts itself every second on this
 * view's message queue. Both hidden and detaching from the window remove that pending tick, which
 * stops the count.
 */
package com.xr.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xr.commonlib.utils.DensityUtils;

import java.util.Locale;

/**
 * 录音动画: an overlay with a centred dark panel holding a blinking red dot and "正在录音 mm:ss",
 * counting the seconds since show(). Hidden until show(); hidden() hides it and stops the count.
 */
public class RecordView extends FrameLayout {

    private View mDot;
    private TextView mTvTime;
    /**
     * The second count the next tick displays; it is increased only after each display.
     */
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Seconds are split into minutes and seconds: 75 gives "正在录音 01:15".
            mTvTime.setText(String.format(Locale.getDefault(), "正在录音 %02d:%02d", mSeconds / 60, mSeconds % 60));
            mSeconds++;
            // Reposting this same Runnable lets removeCallbacks(mTick) cancel the whole chain with
            // one call.
            postDelayed(this, 1000);
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 16);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dip2px(context, 8));
        panel.setBackground(bg);
        addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        mDot.setBackground(dot);
        int size = DensityUtils.dip2px(context, 12);
        panel.addView(mDot, new LinearLayout.LayoutParams(size, size));

        mTvTime = new TextView(context);
        mTvTime.setTextColor(0xFFFFFFFF);
        mTvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dip2px(context, 10);
        panel.addView(mTvTime, lp);
        setVisibility(GONE);
    }

    public void show() {
        // Dropping any pending tick first keeps a repeated show from running two chains and
        // counting twice per second.
        removeCallbacks(mTick);
        mSeconds = 0;
        setVisibility(VISIBLE);
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        // Half a second fading out and half fading back gives one blink per second, until
        // clearAnimation in hidden.
        blink.setRepeatCount(Animation.INFINITE);
        mDot.startAnimation(blink);
        // Running at once shows 00:00 immediately instead of after the first second.
        mTick.run();
    }

    public void hidden() {
        removeCallbacks(mTick);
        mDot.clearAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no tick keeps posting after the view leaves its window.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
