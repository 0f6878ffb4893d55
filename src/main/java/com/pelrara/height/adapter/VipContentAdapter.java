/*
 * Shows each item, a drawable resource ID, as the image of its row.
 */
package com.pelrara.height.adapter;

import com.pelrara.height.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipContentAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public VipContentAdapter() {
        super(R.layout.item_vip_content_recycle_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img_vip_item_vip_content_recycle_img, item);
    }
}
