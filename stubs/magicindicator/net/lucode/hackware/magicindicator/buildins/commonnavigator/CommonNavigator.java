// Stand-in for MagicIndicator (not served by any registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one title view per adapter item in a horizontal row (equal weights in adjust mode,
 * otherwise a horizontally scrolling row) with the adapter's indicator drawn over it, and tells
 * the titles and the indicator which page is selected.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mAttached;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private int mSelected;
    private final List<PositionData> mPositions = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAttached) init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) return;
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        if (mAttached) init();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    private void init() {
        removeAllViews();
        mPositions.clear();
        mIndicator = null;
        FrameLayout content = new FrameLayout(getContext());
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView((View) title, lp);
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        if (mSelected >= count) mSelected = Math.max(0, count - 1);
        dispatchSelection();
        if (mIndicator != null && count > 0) mIndicator.onPageSelected(mSelected);
        requestLayout();
    }

    private int titleCount() {
        return mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
    }

    private IPagerTitleView titleAt(int index) {
        if (index < 0 || index >= titleCount()) return null;
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void dispatchSelection() {
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == mSelected) titleAt(i).onSelected(i, count);
            else titleAt(i).onDeselected(i, count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) return;
        mPositions.clear();
        for (int i = 0; i < titleCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            mPositions.add(data);
        }
        if (mIndicator != null) mIndicator.onPositionDataProvide(mPositions);
        scrollToCenter(mSelected, 0f);
    }

    private void scrollToCenter(int position, float offset) {
        if (mScrollView == null || position < 0 || position >= mPositions.size()) return;
        float center = mPositions.get(position).horizontalCenter();
        if (offset > 0 && position + 1 < mPositions.size()) {
            center += (mPositions.get(position + 1).horizontalCenter() - center) * offset;
        }
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    /**
     * Titles always get leftToRight as true: position counts as left and position + 1 as entered,
     * whichever way the user swipes. The library's navigator instead works out the swipe direction
     * and reports it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titleCount();
        if (positionOffset > 0f && position + 1 < count) {
            titleAt(position).onLeave(position, count, positionOffset, true);
            titleAt(position + 1).onEnter(position + 1, count, positionOffset, true);
        } else if (positionOffset == 0f) {
            dispatchSelection();
        }
        scrollToCenter(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        dispatchSelection();
        if (mIndicator != null) mIndicator.onPageSelected(position);
        scrollToCenter(position, 0f);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
        if (state == 0) dispatchSelection();
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAttached) init();
    }
}
