/*
 * Bottom sheet that lists rows supplied by a subclass and reports taps back to it. During
 * construction BaseDialog.init calls initView(View), which finds the row container, and then
 * onCreateDialog, which wires the cancel button and builds the rows from initData(). Each row is a
 * centred TextView coloured by its ItemBean, with a one-pixel divider between rows. This runs
 * inside the superclass constructor, so subclass fields still hold their defaults when initData
 * first runs; calling initView() again rebuilds the list.
 */
package com.xr.commonlib.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.blankj.utilcode.util.ScreenUtils;
import com.xr.commonlib.R;
import com.xr.commonlib.utils.DensityUtils;

import java.util.List;

/**
 * 底部item弹出框
 */
public abstract class BaseBottomItemDialog extends BaseBottomDialog {

    LinearLayout mConvertView;

    public BaseBottomItemDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom_item;
    }

    /**
     * 取消
     */
    public static final int CANCEL_INDEX = -1;

    @Override
    protected void onCreateDialog() {
        findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel goes through the same onItemClick with an empty ItemBean whose
                        // flag and index are both CANCEL_INDEX (-1), and the dialog is dismissed
                        // only after that callback returns.
                        onItemClick(
                                (TextView) v,
                                new ItemBean(
                                        "",
                                        CANCEL_INDEX
                                ),
                                CANCEL_INDEX
                        );
                        dismiss();
                    }
                });
        initView();
    }

    @Override
    protected void initView(View view) {
        mConvertView = findViewById(R.id.ll_item_convert);
    }

    protected void initView() {
        List<ItemBean> itemBeans = initData();
        // A null or empty list returns before clearing, so rows from an earlier build stay on
        // screen.
        if (itemBeans == null || itemBeans.size() == 0) return;
        // Clearing first makes a rebuild replace the rows instead of adding to them.
        mConvertView.removeAllViews();
        int                         size         = itemBeans.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(getContext());
            textView
                    .setLayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    getContext().getResources()
                                            .getDimensionPixelSize(R.dimen.dp_50)
                            )
                    );
            textView.setGravity(Gravity.CENTER);
            // getDimension already returns pixels, so the size is set in px to avoid scaling it a
            // second time.
            textView
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            getContext().getResources()
                                    .getDimension(R.dimen.dp_13)
                    );
            final ItemBean bean = itemBeans.get(i);
            textView.setText(bean.getContent());
            // Copied to a final local so each listener reports its own row position.
            final int index = i;
            textView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick((TextView) v, bean, index);
                        }
                    }
            );
            BottomItemColor color = bean.getColor();
            // Colour comes from the item's BottomItemColor resource, which is NORMAL unless the
            // three-argument ItemBean constructor was used.
            textView.setTextColor(getContext().getResources().getColor(color.getColor()));
            mConvertView.addView(textView);
            // Dividers go only between rows, so three items give two dividers.
            if (i < size - 1) {
                View line = createDividerView(getContext());
                mConvertView.addView(line);
            }
        }

    }

    private View createDividerView(Context context) {
        View view = new View(context);
        // The fixed width, screen width minus 24dp, replaces the MATCH_PARENT width, and the
        // height is exactly one pixel.
        int width =
                ScreenUtils.getScreenWidth() - DensityUtils.dip2px(context, 24);
        ViewGroup.LayoutParams lp    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = 1;
        lp.width = width;
        view.setBackgroundColor(
                context.getResources().getColor(R.color.common_main_divide));
        view.setLayoutParams(lp);
        return view;
    }

    public abstract List<ItemBean> initData();

    public abstract void onItemClick(TextView textView, ItemBean bean, int index);


    /**
     * WARING_RED and WARING_YELLOW both map to R.color.common_press, so they render in the same
     * colour.
     */
    public enum BottomItemColor {
        NORMAL(R.color.dialog_bottom_color),
        WARING_RED(R.color.common_press),
        MAIN_COLOR(R.color.common_main_color),
        WARING_YELLOW(R.color.common_press);

        private BottomItemColor(@ColorRes int color) {
            this.color = color;
        }

        private int color;

        private int getColor() {
            return color;
        }
    }


    /**
     * Inner (non-static) class, so each instance needs an enclosing dialog; the cancel row is
     * created this way inside onCreateDialog.
     */
    public class ItemBean {

        public ItemBean(String content, int flag) {
            this.content = content;
            this.flag = flag;
        }

        public ItemBean(String content, int flag, BottomItemColor color) {
            this(content, flag);
            this.color = color;
        }

        private int   flag;
        private String        content;

        private BottomItemColor color = BottomItemColor.NORMAL;

        public int getFlag() {
            return flag;
        }

        public String getContent() {
            return content;
        }

        public BottomItemColor getColor() {
            return color;
        }
    }

}
