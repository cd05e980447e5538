/*
 * Reserves space after each qualifying item in getItemOffsets and paints a solid rectangle of the
 * divider colour into that space in onDraw. Both steps use hasDivider, so the gaps and the drawn
 * lines always match.
 */
package com.xr.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线. orientation is the direction of the line: LinearLayoutManager.HORIZONTAL (0) draws
 * horizontal lines under the rows of a vertical list, VERTICAL draws vertical lines right of the
 * items. showLast also draws one after the last item.
 */
public class MyRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final boolean mShowLast;
    /**
     * Anti-aliased fill paint holding the divider colour for every rectangle.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyRecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, boolean showLast) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mShowLast = showLast;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items without a divider get no offset at all, so the last item sits flush with the list
        // end.
        if (!hasDivider(parent, view, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Any orientation other than HORIZONTAL is treated as a vertical line on the right.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts below the child's bottom margin, inside the gap reserved in
                // getItemOffsets; with bottom 200, margin 8 and height 2 the line covers 208 to
                // 210.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    private boolean hasDivider(RecyclerView parent, View child, RecyclerView.State state) {
        // With showLast false and 5 items, positions 0 to 3 get a divider and position 4 does not.
        return mShowLast || parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }
}
