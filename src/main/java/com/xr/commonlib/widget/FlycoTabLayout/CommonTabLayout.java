/*
 * Lays out a horizontal row of tabs, each a vertical icon-over-title column built in setTabData
 * and sized equally by weight. mCurrentTab is the single selection state. updateTabStyles repaints
 * every tab from it, and the click handler compares against it to choose between a select and a
 * reselect callback. Selection only shows after setTabData has run, since styling walks the
 * existing child views.
 */
package com.xr.commonlib.widget.FlycoTabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xr.commonlib.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 底部Tab栏: one equal-width tab per CustomTabEntity, an icon over its title. The selected tab
 * shows its selected icon and a blue title. Tapping another tab selects it and calls onTabSelect;
 * tapping the selected tab calls onTabReselect. setCurrentTab does not call the listener.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_UNSELECTED = 0xFF888888;

    /**
     * Holds the caller's list itself, not a copy; updateTabStyles reads it by child index, so it
     * must keep at least as many entries as there are tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    /**
     * Starts at 0 and is not reset by setTabData, so a value chosen earlier still applies to the
     * new tabs.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys = tabEntitys;
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < tabEntitys.size(); i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            int size = DensityUtils.dip2px(context, 24);
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setText(tabEntitys.get(i).getTabTitle());
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        // The listener is read at click time, so setOnTabSelectListener may be
                        // called before or after setTabData.
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally; five tabs each get a fifth of the
            // width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabStyles();
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void updateTabStyles() {
        // Child i must be the tab for entity i, with the icon at index 0 and the title at index 1,
        // as setTabData builds them.
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            tab.setSelected(selected);
            ((ImageView) tab.getChildAt(0)).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }
}
