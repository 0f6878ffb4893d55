/*
 * Loads each coupon's image from the URL returned by CouponModel.getRetUrl, using Glide with the
 * adapter's context, into the row's icon view.
 */
package com.pelrara.height.adapter;

import android.widget.ImageView;

import com.pelrara.height.R;
import com.pelrara.height.loginAndVip.model.CouponModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipCouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {
    public VipCouponAdapter() {
        super(R.layout.item_vip_coupon_recycle_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        Glide.with(getContext()).load(item.getRetUrl())
                .into((ImageView) helper.getView(R.id.img_vip_item_vip_coupon_recycle_icon));
    }
}
