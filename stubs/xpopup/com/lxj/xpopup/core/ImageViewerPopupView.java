// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.util.SmartGlideImageLoader;

import java.util.List;

/**
 * Full-screen viewer: one page per image (swipe to page), "n/N" at the bottom, a tap on an image
 * closes it. Paging reports the new position to the OnSrcViewUpdateListener; the source view it
 * hands back through updateSrcView() gives the placeholder shown while that page loads.
 */
public class ImageViewerPopupView extends BasePopupView {
    private ImageView srcView;
    private int position;
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final SmartGlideImageLoader imageLoader;

    public ImageViewerPopupView(@NonNull Context context, ImageView srcView, int position, List<Object> urls,
                                OnSrcViewUpdateListener srcViewUpdateListener, SmartGlideImageLoader imageLoader) {
        super(context);
        fullScreen = true;
        gravity = Gravity.CENTER;
        this.srcView = srcView;
        this.position = position;
        this.urls = urls;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
    }

    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ViewPager pager = new ViewPager(getContext());
        final TextView indicator = new TextView(getContext());
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The source view only lends its drawable as a placeholder; nothing animates from
                // or back to its position on screen, unlike XPopup, which opens and closes the
                // viewer with a transition from the source view.
                if (pos == position && srcView != null) {
                    image.setImageDrawable(srcView.getDrawable());
                }
                imageLoader.loadImage(pos, urls.get(pos), image);
                image.setOnClickListener(v -> dismiss());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position, false);
        indicator.setText((position + 1) + "/" + urls.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                position = pos;
                indicator.setText((pos + 1) + "/" + urls.size());
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, pos);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(indicator, lp);
    }
}
