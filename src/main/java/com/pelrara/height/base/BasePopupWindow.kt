/*
 * Builds a full-screen, focusable popup from a subclass layout and creates its data binding object
 * by reflection from the VB type argument. The constructor does everything: inflate, binding,
 * window setup, the dismiss listener on the dark backdrop, then the initAnimStyle and initView
 * hooks. Because this runs in the superclass constructor, overrides of layoutId, getDarkViewId and
 * the hooks run before the subclass's own properties are initialised, so they must not depend on
 * them.
 */
package com.pelrara.height.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import java.lang.reflect.ParameterizedType

/**
 * A full-screen popup whose layout is bound through VB's generated Impl class; a tap on the dark
 * view closes it.
 */
abstract class BasePopupWindow<VB : ViewDataBinding>(val context: Context) : PopupWindow(context) {

    abstract val layoutId: Int

    protected val mBinding: VB

    init {
        val root = LayoutInflater.from(context).inflate(layoutId, null, false)
        // The concrete class must extend BasePopupWindow directly with a concrete binding type, as
        // in class X : BasePopupWindow<PopXBinding>, or this cast fails.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // Loads the class named after VB plus "Impl" and calls its (DataBindingComponent, View)
        // constructor with a null component and the inflated root.
        @Suppress("UNCHECKED_CAST")
        mBinding = Class.forName(type.name + "Impl")
            .getConstructor(DataBindingComponent::class.java, View::class.java)
            .newInstance(null, root) as VB
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        root.findViewById<View>(getDarkViewId())?.setOnClickListener { dismiss() }
        initAnimStyle(context)
        initView()
    }

    abstract fun getDarkViewId(): Int

    open fun initAnimStyle(context: Context) {
        animationStyle = 0
    }

    open fun initView() {
    }

    /**
     * Slides the view down from above its own top.
     */
    fun setAnimStyleDown(context: Context, view: View) {
        // Y moves from -1 to 0 times the view's own height, so a 300 px view starts 300 px above
        // its resting place and slides in over 200 ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f
        )
        animation.duration = 200
        view.startAnimation(animation)
    }
}
