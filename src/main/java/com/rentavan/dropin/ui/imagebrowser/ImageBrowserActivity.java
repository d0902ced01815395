/*
 * Shows a list of image URLs as full-screen, zoomable pages in a ViewPager, opened through the
 * "/image/browser" route. initData injects the list and start index, closes the screen if the list
 * is empty, clamps the index, and attaches the adapter. An indicator shows the 1-based position
 * over the total and updates on each page change. The download button first asks for storage
 * permission. If granted, it loads the current page's bitmap and saves it to the gallery, with a
 * loading dialog and a toast for each outcome.
 */
package com.rentavan.dropin.ui.imagebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.constants.Constant;
import com.rentavan.dropin.common.widget.photoview.PhotoView;
import com.rentavan.dropin.common.widget.photoview.PhotoViewAttacher;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.ImageLoaderUtil;
import com.rentavan.dropin.util.SaveBitmapUtil;
import com.rentavan.dropin.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
@Route(path = "/image/browser")
public class ImageBrowserActivity extends BaseActivity {

    /**
     * Filled from the "data" extra during initData; a null or empty list closes the screen before
     * any view is set up.
     */
    @Autowired(name = "data")
    protected ArrayList<String> imageList;

    /**
     * Start page from the "index" extra, clamped into 0..size-1 in initData; for example, 7 with 3
     * images becomes 2, and -1 becomes 0.
     */
    @Autowired(name = "index")
    protected int index;

    private View btnDownload;
    private TextView tvIndicator;
    protected ImageAdapter mAdapter;
    private ViewPager viewPager;

    /**
     * One adapter serves every page; each page is a fresh PhotoView for the URL at that position,
     * and the view itself is the page key.
     */
    private class ImageAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener, PhotoViewAttacher.OnPhotoTapListener {

        /**
         * Shared by all pages because it lives on the single adapter; once a tap has zoomed to
         * medium scale, a later tap below medium scale closes the screen instead.
         */
        private boolean autoZoomed = false;

        @Override
        public int getCount() {
            // A null list gives zero pages, so the pager builds nothing.
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            int realPosition = position;
            Object data = imageList.get(realPosition);
            View bindView = null;
            if (data instanceof String) {
                String imageUrl = (String) data;
                bindView = dealImageView(container.getContext(), imageUrl);
            }
            // The view is added at full width and height before it is returned, so
            // isViewFromObject can match it by identity.
            container.addView(bindView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return bindView;
        }

        private View dealImageView(Context context, String imageUrl) {
            PhotoView photoView = new PhotoView(context);
            // Zoom levels of 1x, 3x and 6x; onPhotoTap steps between them.
            photoView.setMaximumScale(6.0f);
            photoView.setMediumScale(3.0f);
            photoView.setMinimumScale(1.0f);

            RequestOptions requestOptions = new RequestOptions();
            // SIZE_ORIGINAL makes Glide decode at the image's own pixel size rather than the
            // view's, so detail survives zooming in.
            requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            Glide.with(mActivity)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(photoView);

            // Lets the ViewPager take over a drag once a zoomed image reaches its edge, so swiping
            // still changes pages.
            photoView.setAllowParentInterceptOnEdge(true);
            // A single tap on the view closes the browser.
            photoView.setOnViewTapListener(this);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed on notifyDataSetChanged, so the pager rebuilds pages
            // instead of keeping old views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }


        @Override
        public void onPhotoTap(View view, float x, float y) {
            try {
                PhotoView photoView = (PhotoView) view;
                float scale = photoView.getScale();
                // With scales 1/3/6: a first tap at 1 zooms to 3; a tap at 3 or 4.5 zooms to 6; a
                // tap at 6 returns to 1; a tap below 3 after that first auto zoom closes the
                // screen.
                if (scale < photoView.getMediumScale()) {
                    if (!autoZoomed) {
                        photoView.setScale(photoView.getMediumScale(), true);
                        autoZoomed = true;
                    } else {
                        finish();
                    }
                } else if (scale >= photoView.getMediumScale() && scale < photoView.getMaximumScale()) {
                    photoView.setScale(photoView.getMaximumScale(), true);
                } else {
                    photoView.setScale(photoView.getMinimumScale(), true);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void initUI() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnDownload = findViewById(R.id.btn_download);
        tvIndicator = findViewById(R.id.tv_indicator);
    }

    @Override
    protected void initData() {
        super.initData();

        // Injection must come before the checks below, which read imageList and index.
        ARouter.getInstance().inject(this);
        if (!CollectionUtil.isNotEmpty(imageList)) {
            finish();
            return;
        }

        if (index < 0) {
            index = 0;
        }
        if (index >= imageList.size()) {
            index = imageList.size() - 1;
        }

        // The indicator is 1-based, so index 0 of 5 images shows "1/5".
        tvIndicator.setText((index + 1) + "/" + imageList.size());

        mAdapter = new ImageAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(index);
        // Keeps up to size-1 pages on each side alive, so every image stays loaded once its page
        // has been created.
        viewPager.setOffscreenPageLimit(imageList.size() - 1); // 设置缓存的页数
    }

    @Override
    protected void initListener() {
        super.initListener();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving to the gallery needs storage permissions, so they are requested first; a
                // denial only shows a toast.
                requestPermission(Constant.PERMISSIONS_STORAGE, new OnPermissionGrantListener() {
                    @Override
                    public void onGrantSuccess() {
                        saveBitmap2GalleryAfterPermissionAllow();
                    }

                    @Override
                    public void onGrantFail(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                        ToastUtil.showToast(mActivity, "请打开APP的存储权限");
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same 1-based format as set in initData, driven by the page now selected.
                tvIndicator.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Loads the bitmap for the page current at the time of the tap, then saves it; the loading
     * dialog opened here is dismissed in each of the three outcomes: save success, save failure
     * and load failure.
     */
    private void saveBitmap2GalleryAfterPermissionAllow() {
        showLoadingDialog();
        int currentItem = viewPager.getCurrentItem();
        ImageLoaderUtil.loadBitmap(mActivity, imageList.get(currentItem), new ImageLoaderUtil.OnBitmapLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap resource) {
                SaveBitmapUtil.saveImage2Gallery(mActivity, resource, new SaveBitmapUtil.OnSaveBitmapListener() {
                    @Override
                    public void onSuccess(File file) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(mActivity, "图片保存成功");
                    }

                    @Override
                    public void onFailure() {
                        dismissLoadingDialog();
                        ToastUtil.showToast(mActivity, "图片保存失败");
                    }
                });
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                ToastUtil.showToast(mActivity, "图片获取失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    protected boolean isStatusBarImmersive() {
        // Lets the layout draw under the status bar for a full-screen view.
        return true;
    }

}
