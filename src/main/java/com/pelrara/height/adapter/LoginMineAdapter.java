/*
 * Binds each icon to its row and drives the unread badge from unreadCount. setUnreadCount updates
 * the count and redraws only the message row.
 */
package com.pelrara.height.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.pelrara.height.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Items are drawable resource IDs. Only the R.mipmap.mine_message row can show the unread
 * badge.
 */
public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int unreadCount = 0;

    public LoginMineAdapter(List<Integer> iconResourceList) {
        super(R.layout.item_login_mine, iconResourceList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, Integer iconResId) {
        helper.setImageResource(R.id.img_item_login_mine_icon, iconResId);

        // Every bind sets the badge visibility explicitly, so a recycled row does not keep the
        // badge of a previous item.
        TextView tvMsgBadge = helper.getView(R.id.tv_unread_badge);

        // 只有消息图标显示未读角标
        if (iconResId == R.mipmap.mine_message) {
            if (unreadCount > 0) {
                tvMsgBadge.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
                tvMsgBadge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            } else {
                tvMsgBadge.setVisibility(View.GONE);
            }
        } else {
            tvMsgBadge.setVisibility(View.GONE);
        }
    }

    public void setUnreadCount(int count) {
        // Setting the same count again skips the refresh. The message row is found by matching its
        // drawable ID among the items.
        if (this.unreadCount == count) return;
        this.unreadCount = count;
        notifyItemChanged(getItemPosition(R.mipmap.mine_message));
    }
}
