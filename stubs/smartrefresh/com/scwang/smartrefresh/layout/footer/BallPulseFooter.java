// Stand-in for SmartRefreshLayout 1.x (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/** Load-more footer: three balls that pulse one after another in the animating colour. */
public class BallPulseFooter extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallPulseFooter(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public BallPulseFooter setAnimatingColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float radius = 4 * density;
        float gap = 14 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((now + i * 120) % 750) / 750.0 * 2 * Math.PI;
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(phase));
            canvas.drawCircle(cx + (i - 1) * gap, cy, radius * scale, paint);
        }
        if (isShown()) {
            postInvalidateDelayed(33);
        }
    }
}
