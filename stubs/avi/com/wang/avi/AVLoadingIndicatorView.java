// Stand-in for AVLoadingIndicatorView (not served by any registry): only the members this app calls.
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator for XML layouts: eight dots on a ring, the bright one going round while the
 * view is shown. The colour is the app's `indicatorColor` attribute when the layout sets it
 * (looked up by name, so the stand-in needs no resources of its own), grey otherwise.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOTS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = 0xFF888888;
        int attr = context.getResources().getIdentifier("indicatorColor", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            color = a.getColor(0, color);
            a.recycle();
        }
        paint.setColor(color);
    }

    /** Hides the indicator, which stops its animation. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = Math.min(cx, cy) * 0.75f;
        float dot = Math.min(cx, cy) * 0.15f;
        int lead = (int) ((SystemClock.uptimeMillis() / 100) % DOTS);
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            int age = (lead - i + DOTS) % DOTS;
            paint.setAlpha(baseAlpha * (DOTS - age) / DOTS);
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)), dot, paint);
        }
        paint.setAlpha(baseAlpha);
        if (isShown()) {
            postInvalidateDelayed(50);
        }
    }
}
