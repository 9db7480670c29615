// Stand-in for RWidgetHelper (not served by any registry): only the members this app calls.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints an R* view's background: a fill colour and a border. When the view's background is
 * already a shape (GradientDrawable, e.g. from android:background), that shape is kept, so its
 * corners stay; otherwise a plain rectangle is used.
 */
public class RBaseHelper {
    private final View mView;
    private GradientDrawable mBackground;
    private int mBackgroundColorNormal;
    private int mBorderWidthNormal;

    public RBaseHelper(View view) {
        mView = view;
    }

    private GradientDrawable background() {
        if (mBackground == null) {
            Drawable current = mView.getBackground();
            mBackground = current instanceof GradientDrawable
                    ? (GradientDrawable) current.mutate() : new GradientDrawable();
            mView.setBackground(mBackground);
        }
        return mBackground;
    }

    public int getBackgroundColorNormal() {
        return mBackgroundColorNormal;
    }

    public void setBackgroundColorNormal(int color) {
        mBackgroundColorNormal = color;
        background().setColor(color);
        mView.invalidate();
    }

    /** Strokes the border in this colour; 1dp wide, as no border width is set by this app. */
    public void setBorderColorNormal(int color) {
        if (mBorderWidthNormal == 0) {
            mBorderWidthNormal = Math.max(1, (int) (mView.getResources().getDisplayMetrics().density + 0.5f));
        }
        background().setStroke(mBorderWidthNormal, color);
        mView.invalidate();
    }
}
