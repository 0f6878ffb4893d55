/*
 * Base for bottom-sheet dialogs. Subclasses supply a layout and view setup, and may override hooks
 * for dragging, fixed height, peek height and outside-touch cancel. onCreate inflates the layout
 * and then calls initViews. onStart, which runs later, applies the peek height to the sheet's
 * behavior and sizes the window from the same value.
 */
package com.pelrara.height.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.pelrara.height.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog : BottomSheetDialog {

  protected abstract fun getContentLayoutId(): Int

  protected abstract fun initViews()

  protected constructor(context: Context) : super(context)

  protected open fun isDraggable(): Boolean {
    return false
  }

  protected open fun isFixedHeight(): Boolean {
    return true
  }

  protected open fun getPeekHeight(): Int {
    // The default -1 makes applyPeekHeight do nothing. onStart still passes it to
    // window.setLayout, where -1 equals MATCH_PARENT, so the window fills the height.
    return -1
  }

  protected open fun isCancelableOnTouchOutside(): Boolean {
    return false
  }




  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getContentLayoutId())
    initViews()


  }

  private fun applyPeekHeight() {
    val peekHeight = getPeekHeight()
    // Only a positive height touches the behavior, so the isDraggable hook also has no effect
    // unless getPeekHeight is overridden.
    if (peekHeight > 0) {
      val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
      if (bottomSheet != null) {
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.isDraggable = isDraggable()
        behavior.peekHeight = peekHeight
        // Caps the sheet at the full system display width.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        behavior.maxWidth = screenWidth
        val layoutParams = bottomSheet.layoutParams
        // 动态设置控件的高度
        if (isFixedHeight()) {
          // With isFixedHeight true, the default, the sheet is exactly as tall as it peeks. For
          // example, with peekHeight 600 px the sheet is 600 px and fully visible.
          layoutParams.height = peekHeight
        }
        bottomSheet.layoutParams = layoutParams
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Runs on each start, after the layout from onCreate exists, so design_bottom_sheet can be
    // found.
    applyPeekHeight()

    val window = window
    if (window != null) {
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
      window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
      setCanceledOnTouchOutside(isCancelableOnTouchOutside())
      // Back press and outside touch both follow the same hook, so by default neither closes the
      // dialog.
      setCancelable(isCancelableOnTouchOutside())
    }
  }



}
