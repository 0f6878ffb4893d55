/*
 * Price list for VIP products. It shows each VipGoodsModel's label, name, price and struck-through
 * original price, and marks the row at checkedPosition as selected. The first row starts out
 * checked, and the base class's setCheckedPosition redraws the old and new rows when the selection
 * changes.
 */
package com.pelrara.height.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelrara.height.R;
import com.pelrara.height.loginAndVip.model.VipGoodsModel;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipPriceConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {

    public VipPriceConfigAdapter() {
        super(R.layout.item_price_config_recycle);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        // The hot label is visible only when getPaperWork is non-empty.
        boolean hasHot = !TextUtils.isEmpty(item.getPaperWork());
        helper.setVisible(R.id.tv_item_price_recycle_hot, hasHot);
        helper.setText(R.id.tv_item_price_recycle_hot, item.getPaperWork());
        helper.setText(R.id.tv_item_price_recycle_state, item.getAccName());
        helper.setText(R.id.tv_item_price_recycle_price, item.getProductPrice());
        // An original price of "99" shows as "¥99" struck through. Without one, the text is
        // cleared.
        if (!TextUtils.isEmpty(item.getProductOriginalPrice())) {
            helper.setText(R.id.tv_item_price_recycle_cross, "¥" + item.getProductOriginalPrice());
            ((TextView)helper.getView(R.id.tv_item_price_recycle_cross)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.setText(R.id.tv_item_price_recycle_cross, "");
        }
        // The position is looked up on each bind, so the selection follows the item's current
        // index. All four views get the same selected state for the layout's styling.
        boolean isTarget = checkedPosition == getItemPosition(item);
        helper.getView(R.id.ll_item_price_recycle).setSelected(isTarget);
        helper.getView(R.id.tv_item_price_recycle_state).setSelected(isTarget);
        helper.getView(R.id.tv_item_price_recycle_cross).setSelected(isTarget);
        helper.getView(R.id.tv_item_price_recycle_price).setSelected(isTarget);
    }

}
