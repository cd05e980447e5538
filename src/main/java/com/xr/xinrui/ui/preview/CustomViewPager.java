/*
 * A ViewPager whose touch interception catches two exceptions the base class can throw on
 * multi-touch input, so such an event is logged instead of propagating.
 */
package com.xr.xinrui.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 这个类是为了解决多点触摸系统Bug
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.i("TAG", "onInterceptTouchEvent: 多点触摸系统Bug");
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i("TAG", "onInterceptTouchEvent: 多点触摸系统Bug");
        }
        // After a caught exception the pager declines to intercept, leaving the event for its
        // children.
        return false;
    }

}
