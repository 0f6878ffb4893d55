/*
 * Declares typed view references for the list popup layout: a ConstraintLayout, a RecyclerView and
 * the root LinearLayout. They are filled once through the protected constructor, which also hands
 * the binding component, root view and observed-field count to ViewDataBinding.
 */
package com.pelrara.height.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutListPopupWindowBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout linearLayout;

  protected LayoutListPopupWindowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout, RecyclerView recyclerView, LinearLayout linearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.recyclerView = recyclerView;
    this.linearLayout = linearLayout;
  }
}
