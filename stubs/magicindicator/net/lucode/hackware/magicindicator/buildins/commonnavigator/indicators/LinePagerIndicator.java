// Stand-in for MagicIndicator (not served by any registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** A (rounded) line drawn under the selected title, sliding between titles while the pager scrolls. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line as wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line as wide as the title view (titles here report no narrower content bounds). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** Line of lineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int[] mColors;
    private List<PositionData> mPositions;
    private int mPosition;
    private float mOffset;
    private int mScrollState;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions == null || mPositions.isEmpty() || mPosition < 0 || mPosition >= mPositions.size()) return;
        PositionData current = mPositions.get(mPosition);
        PositionData next = mPositions.get(Math.min(mPosition + 1, mPositions.size() - 1));
        float curLeft, curRight, nextLeft, nextRight;
        if (mMode == MODE_EXACTLY) {
            curLeft = current.horizontalCenter() - mLineWidth / 2;
            curRight = current.horizontalCenter() + mLineWidth / 2;
            nextLeft = next.horizontalCenter() - mLineWidth / 2;
            nextRight = next.horizontalCenter() + mLineWidth / 2;
        } else {
            curLeft = current.mLeft;
            curRight = current.mRight;
            nextLeft = next.mLeft;
            nextRight = next.mRight;
        }
        float left = curLeft + (nextLeft - curLeft) * mStartInterpolator.getInterpolation(mOffset);
        float right = curRight + (nextRight - curRight) * mEndInterpolator.getInterpolation(mOffset);
        float bottom = getHeight() - mYOffset;
        mRect.set(left, bottom - mLineHeight, right, bottom);
        if (mColors != null && mColors.length > 0) {
            int from = mColors[mPosition % mColors.length];
            int to = mColors[(mPosition + 1) % mColors.length];
            mPaint.setColor((Integer) mEvaluator.evaluate(mOffset, from, to));
        }
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    /**
     * The library's LinePagerIndicator does nothing in onPageSelected or onPageScrollStateChanged,
     * so its line moves only on onPageScrolled. This stub records the scroll state and also moves
     * the line on a selection made while the pager is idle.
     */
    @Override
    public void onPageSelected(int position) {
        // Driven directly (no pager scrolling): jump to the selected title.
        if (mScrollState == 0) {
            mPosition = position;
            mOffset = 0f;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }
}
