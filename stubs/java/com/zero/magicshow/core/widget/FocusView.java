// Stand-in for the MagicShow camera library (com.zero.magicshow, not served by any registry): the
// focus mark over the preview. q(x, y) draws a square at x,y; o() hides it (names as called).
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY;
    private boolean shown;

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the focus mark centred at (x, y). */
    public void q(float x, float y) {
        centerX = x;
        centerY = y;
        shown = true;
        invalidate();
    }

    /** Hides the focus mark. */
    public void o() {
        shown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) return;
        float half = 36 * getResources().getDisplayMetrics().density;
        canvas.drawRect(centerX - half, centerY - half, centerX + half, centerY + half, paint);
    }
}
