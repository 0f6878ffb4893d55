/*
 * Connects a Tab3Frament instance to its inflated layout. Each view is looked up by id in source
 * and stored in the fragment's field, and the four tool buttons also get click listeners that
 * forward to the fragment's onClick. Lookups go through Butter Knife's Utils, which throws with
 * the quoted description when a required view is absent or has the wrong type, so the layout must
 * contain every id listed here. All fields are filled in the constructor, so they are ready as
 * soon as this object exists.
 */
package com.pelrara.height.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrara.height.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab3Frament_ViewBinding implements Unbinder {
  /**
   * Must run on the UI thread, with source being the root view that holds every id below.
   */
  @UiThread
  public Tab3Frament_ViewBinding(final Tab3Frament target, View source) {
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    // lin is kept as a plain View, so no type cast is checked for the container.
    target.lin = Utils.findRequiredView(source, R.id.container, "field 'lin'");
    View view;
    // The same local view is reused for each button: it is found once, cast into the field, then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.tool_button1, "field 'qib1' and method 'onClick'");
    target.qib1 = Utils.castView(view, R.id.tool_button1, "field 'qib1'", QMUIAlphaImageButton.class);
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four buttons call the same onClick, and the fragment tells them apart by
        // view.getId().
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_button2, "field 'qib2' and method 'onClick'");
    target.qib2 = Utils.castView(view, R.id.tool_button2, "field 'qib2'", QMUIAlphaImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_button3, "field 'qib3' and method 'onClick'");
    target.qib3 = Utils.castView(view, R.id.tool_button3, "field 'qib3'", QMUIAlphaImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_button4, "field 'qib4' and method 'onClick'");
    target.qib4 = Utils.castView(view, R.id.tool_button4, "field 'qib4'", QMUIAlphaImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
