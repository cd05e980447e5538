/*
 * Full-screen image viewer opened with either one path ("data") or a serializable list of
 * ImageItem ("datas"), plus an optional starting index ("position"). initIntent fills mImageItems
 * and the indices, and initData hands the list to ImagePreviewAdapter, jumps to the start page and
 * wires the paging and close listeners. Taps on a page, the pager or the content area finish the
 * activity. A long press opens a bottom dialog whose single entry requests storage permissions
 * and, once they are granted, downloads the current page's image.
 */
package com.xr.xinrui.ui.preview;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.xr.commonlib.base.activity.BaseMvpActivity;
import com.xr.commonlib.base.mvp.BasePresenter;
import com.xr.commonlib.dialog.BaseBottomItemDialog;
import com.xr.commonlib.interfaces.IRequestRuntimePermission;
import com.xr.commonlib.utils.DownLoadUtils;
import com.xr.commonlib.utils.RequestRuntimePermissionManager;
import com.xr.xinrui.R;
import com.xr.xinrui.ui.preview.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseMvpActivity
        implements OnItemPictureClickListener {
    private ImagePreviewAdapter adapter;
    private RelativeLayout mContent;
    private RelativeLayout mRlTitle;
    private TextView mTvTitle;
    private CustomViewPager mCustomViewPager;
    /**
     * One-based index of the shown page, used only for the "n/total" counter text.
     */
    private int mCurrentPosition;
    private int mPosition;
    private List<ImageItem> mImageItems;
    private BaseBottomItemDialog dialog;
    private RequestRuntimePermissionManager permissionManager;
    private static final int PERMISSION_WRITE = 100;
    public static String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void initIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("data")) {
                final String imgPath = intent.getStringExtra("data");
                mImageItems = new ArrayList<ImageItem>();
                ImageItem item = new ImageItem();
                item.setPath(imgPath);
                mImageItems.add(item);
            }
            // When both extras are present, the list from "datas" replaces the single-path list
            // built above.
            if (intent.hasExtra("datas")) {
                mImageItems = (List<ImageItem>) intent.getSerializableExtra("datas");
            }
            // Converts the zero-based extra to the counter's one-based form: position 2 in a list
            // of 5 gives "3/5". It reads mImageItems.size(), so this extra needs "data" or "datas"
            // alongside it.
            if (intent.hasExtra("position")) {
                mPosition = intent.getIntExtra("position", 0);
                mCurrentPosition = mPosition + 1;
                mTvTitle.setText(mCurrentPosition + "/" + mImageItems.size());
            }
        }
    }

    @Override
    public void initView() {
        mContent = findViewById(R.id.ll_content);
        mRlTitle = findViewById(R.id.rL_preview_title);
        mTvTitle = findViewById(R.id.tv_preview_title);
        mCustomViewPager = findViewById(R.id.exercise_release_preview_vp);
        // Tapping the pager itself closes the preview through onBackPressed.
        mCustomViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The empty listener makes the title bar clickable, so it consumes its own taps instead of
        // passing them on.
        mRlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // The adapter is built even for an empty list, so the click listener set below always has
        // a target. The pager is only shown and wired when there is something to page through.
        adapter = new ImagePreviewAdapter(ImagePreviewActivity.this, mImageItems, mCurrentPosition);
        if (mImageItems != null && mImageItems.size() > 0) {
            mCustomViewPager.setVisibility(View.VISIBLE);
            mCustomViewPager.setAdapter(adapter);
            // 设置当前显示位置
            mCustomViewPager.setCurrentItem(mPosition);
            setListener();
        }
        // A single image hides the counter; with no image extra the list stays null.
        if (mImageItems != null && mImageItems.size() == 1) {
            mTvTitle.setVisibility(View.GONE);
        }
        // The adapter reads mListener at click time, so setting it after setAdapter still covers
        // pages already instantiated.
        adapter.setExerciseOnItemPictureClickListener(this);
    }

    //  设置监听事件
    private void setListener() {
        // Taps on the content container also close the preview.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        mCustomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position + 1;
                mTvTitle.setText(mCurrentPosition + "/" + mImageItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //给ViewPager设置动画
        mCustomViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages shrink as they move away from the centre: position 0 gives |0-1|/2+0.5 =
                // 1.0, ±0.5 gives 0.75, and ±1 gives 0.5.
                float scaleFactor = Math.abs(Math.abs(position) - 1) / 2 + 0.5f;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        });

    }

    private void finishThis() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to onBackPressed, which finishes without any base back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_view;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * All click arguments are ignored; any tap on a picture simply closes the preview.
     */
    @Override
    public void onItemPictureClick(int position, int positionInSmallImage, String path, List<String> smallPicList, View view) {
        finish();
    }

    @Override
    public void onItemPictureLongClick(int position, String path) {
        showDownload();
    }

    private void showDownload() {
        BaseBottomItemDialog dialog = new BaseBottomItemDialog(this) {
            @Override
            public List<ItemBean> initData() {
                List<ItemBean> listData = new ArrayList<>(2);
                listData.add(new ItemBean(mContext.getString(R.string.common_save_to_album), 0));
                return listData;
            }

            @Override
            public void onItemClick(TextView view, ItemBean itemBean, final int position) {
                if (itemBean.getFlag() == 0) {
                    // The manager and its granted callback are created once and reused on later
                    // long presses.
                    if (permissionManager == null) {
                        permissionManager = new RequestRuntimePermissionManager(ImagePreviewActivity.this);
                        permissionManager.setIRequestRuntimePermission(new IRequestRuntimePermission() {
                            @Override
                            public void onGranted(int requestCode) {
                                //获取权限成功
                                String path;
                                // The path is read when permission is granted, from whichever page
                                // the pager shows at that moment.
                                path = mImageItems.get(mCustomViewPager.getCurrentItem()).getPath();
                                DownLoadUtils.download(ImagePreviewActivity.this, path, 2, new DownLoadUtils.OnDownLoadListener() {
                                    @Override
                                    public void onSuccess(String filePath) {
                                        ToastUtils.showShort("保存成功");
                                    }

                                    // A failed download is ignored without feedback, as is a
                                    // denied permission below.
                                    @Override
                                    public void onError() {
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int requestCode, String[] deniedPermissions) {

                            }
                        });
                    }
                    // The dialog dismisses right after the request is issued, without waiting for
                    // its result.
                    permissionManager.requestPermission(PERMISSION_WRITE, PERMISSIONS);
                    dismiss();
                }
            }
        };
        // The dialog is only shown while the activity is not finishing, so no window is attached
        // to a closing screen.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets the manager fire onGranted or onFailed; the manager is
        // created only once showDownload's entry has been tapped.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
