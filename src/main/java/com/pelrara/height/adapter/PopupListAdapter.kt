package com.pelrara.height.adapter

import android.widget.TextView
import com.pelrara.height.R
import com.pelrara.height.entity.CommonModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PopupListAdapter : BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(R.layout.item_list_popup_window) {

    init {
        // The first row starts out checked before the user picks anything.
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.getView<TextView>(R.id.tvName).setText(item.title)
        // Both rows repaint when the checked position moves, so each compares its own position.
        holder.getView<TextView>(R.id.tvName).isSelected = checkedPosition == getItemPosition(item)

    }
}
