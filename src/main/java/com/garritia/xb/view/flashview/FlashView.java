/*
 * Banner carousel: a 90dp-high ViewPager inside a frame, paging over its own Banner list.
 * setImageUris replaces that list's contents and refreshes the adapter. Each page is an ImageView
 * loaded through Glide from the banner's cover URL, and a tap reports the position and banner to
 * the OnBannerClickListener. setEffect can fade pages as they move away from the center.
 */
package com.garritia.xb.view.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garritia.xb.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 每页显示一张 Banner 的封面, 点击一页交给 OnBannerClickListener
 */
public class FlashView extends FrameLayout {

    private ViewPager viewPager;
    /**
     * Filled by setImageUris with the elements of the caller's list, so later changes to that list
     * do not reach the pager.
     */
    private List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // 90dp converted to pixels, e.g. 270px at density 3.
        int height = (int) (90 * context.getResources().getDisplayMetrics().density);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Pages are created and loaded on demand as the pager needs them.
                Glide.with(getContext()).load(banners.get(position).getCoverUrl()).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is captured when the page is built; because getItemPosition
                            // returns POSITION_NONE, pages are rebuilt on data changes, keeping it
                            // in step with banners.
                            listener.onClick(position, banners.get(position));
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, which isViewFromObject matches by
                // identity.
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Forces every page to be recreated after notifyDataSetChanged, so new banner
                // images replace the old ones.
                return POSITION_NONE;
            }
        });
    }

    public void setViewPagerHeight(int height) {
        // The pager already has layout params, set by addView in the constructor.
        viewPager.getLayoutParams().height = height;
        viewPager.requestLayout();
    }

    /**
     * 0 为普通翻页, 其他值翻页时两侧的页变淡
     */
    public void setEffect(int effect) {
        viewPager.setPageTransformer(false, effect == 0 ? null : new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Alpha falls from 1 at the center to 0.5 one page away and stays 0.5 beyond; e.g.
                // position 0.4 gives 0.8.
                page.setAlpha(1 - Math.min(1f, Math.abs(position)) * 0.5f);
            }
        });
    }

    public void setOnPageClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setImageUris(List<Banner> list) {
        banners.clear();
        banners.addAll(list);
        // Needed after changing banners, so the pager re-reads the count and rebuilds its pages.
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
