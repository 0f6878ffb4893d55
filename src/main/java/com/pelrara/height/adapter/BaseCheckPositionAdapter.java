/*
 * Adapter base that tracks one selected row in checkedPosition. When the selection changes it
 * refreshes only the old and new rows, so subclasses can style the selection in convert.
 */
package com.pelrara.height.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 带选择位置处理的基类
 */
public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int checkedPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public boolean setCheckedPosition(int checkedPosition) {
        // Returns false with no refresh when the position is unchanged or past the last item. With
        // 3 items and row 0 selected, setting 3 fails, while setting 2 succeeds and redraws rows 0
        // and 2.
        if (this.checkedPosition == checkedPosition) return false;
        if ((checkedPosition > getItemCount() - 1)) {
            return false;
        }
        int change = this.checkedPosition;
        this.checkedPosition = checkedPosition;
        notifyItemChanged(change);
        notifyItemChanged(this.checkedPosition);
        return true;
    }
}
