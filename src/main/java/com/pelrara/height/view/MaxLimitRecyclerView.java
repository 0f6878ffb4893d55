/*
 * Caps the measured height: the constructor reads android:maxHeight from XML, setMaxHeight changes
 * it and remeasures, and onMeasure narrows the height spec before RecyclerView measures its items.
 */
package com.pelrara.height.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its items up to android:maxHeight (0 = no limit), then scrolls.
 */
public class MaxLimitRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // A missing attribute gives 0, which leaves the height unlimited.
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(heightSpec);
        // With maxHeight 300 px, an EXACTLY 500 spec or an UNSPECIFIED spec becomes AT_MOST 300.
        // An AT_MOST 200 spec stays as it is. An EXACTLY 250 spec also stays, so the view keeps
        // that exact height.
        if (maxHeight > 0 && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight)) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
