/*
 * Popup window showing CommonModel items through PopupListAdapter in a RecyclerView. The list is
 * bound once during construction. A tap forwards the popup, adapter, view and position to the
 * registered ItemClickListener and then dismisses the popup. refreshSelectedItem marks the item
 * with a matching id and rebinds the same list. Both showAsDropDown overloads apply the downward
 * animation to the content container before showing.
 */
package com.pelrara.height.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelrara.height.R
import com.pelrara.height.adapter.PopupListAdapter
import com.pelrara.height.base.BasePopupWindow
import com.pelrara.height.databinding.LayoutListPopupWindowBinding
import com.pelrara.height.entity.CommonModel
import com.pelrara.height.entity.ListItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

class CommonListPopupWindow(context: Context, private val listData: List<CommonModel>) :
  BasePopupWindow<LayoutListPopupWindowBinding>(context) {

  private var adapter: PopupListAdapter? = null

  private var mListener: ItemClickListener? = null

  override val layoutId: Int
    get() = R.layout.layout_list_popup_window

  override fun getDarkViewId(): Int {
    return mBinding.linearLayout.id
  }

  init {
    // Runs during construction, so mBinding must already be usable here. mListener is still null
    // at this point.
    initData()
  }

  override fun initAnimStyle(context: Context) {
    super.initAnimStyle(context)
    setAnimStyleDown(context, mBinding.constraintLayout)
  }

  override fun initView() {
    super.initView()
  }

  private fun initData() {
    adapter = PopupListAdapter()
    mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
    mBinding.recyclerView.addItemDecoration(ListItemDecoration(context))
    mBinding.recyclerView.adapter = adapter
    adapter?.setOnItemClickListener { adapter, view, position ->
      mListener?.onItemClick(this@CommonListPopupWindow, adapter, view, position)
      dismiss()
    }
    adapter?.setList(listData)
  }

  /**
   * 传递id刷新选中项
   */
  fun refreshSelectedItem(id: Int) {
    // An empty list returns without touching the adapter.
    if (listData.isNotEmpty()) {
      listData.forEach {
        // Every item is rewritten. For example, with ids 1, 2, 3 and id 2, only the second item
        // becomes selected. An id matching nothing clears all items, and duplicate ids would all
        // be selected.
        it.isSelect = it.id == id
      }
      // The same list instance is handed over again to push the changed flags.
      adapter?.setList(listData)
    }
  }

  fun setItemClickListener(listener: ItemClickListener?) {
    mListener = listener
  }

  fun setPopupWindowBackground(resId: Int) = apply {
    // Zero or negative ids are ignored, which keeps the current background.
    if (resId > 0) {
      mBinding.constraintLayout.setBackgroundResource(resId)
    }
  }

  fun setViewWidth(width: Int) = apply {
    // Replaces the params with LinearLayout params, so constraintLayout's parent must be a
    // LinearLayout. The height wraps content.
    mBinding.constraintLayout.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)

  }

  override fun showAsDropDown(anchor: View) {
    // Reapplied on every show, so the drop-down animation is set even if it was changed in
    // between.
    setAnimStyleDown(context, mBinding.constraintLayout)
    super.showAsDropDown(anchor)
  }

  override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
    setAnimStyleDown(context, mBinding.constraintLayout)
    super.showAsDropDown(anchor, xoff, yoff)
  }

  interface ItemClickListener {
    fun onItemClick(popupWindow: CommonListPopupWindow, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
  }

}
