/*
 * Cross-fades the first two children of an inflated frame in an endless 1.5 s loop. The view stays
 * invisible until startAnimation is called, and the loop is cancelled on detach and restarted on
 * re-attach if it had been started.
 */
package com.solvavan.screenshot.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.res.LayoutRes

class ProAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var animator: ValueAnimator? = null
    private var animationStarted = false

    init {
        inflate(context, LayoutRes.layout_anim_view, this)
        (getChildAt(0) as FrameLayout).run {
            val v1 = getChildAt(0)
            val v2 = getChildAt(1)
            // v1 goes 0.2, 1.0, 0.2 each cycle and v2 gets 1 minus that, so at mid-cycle v1 is 1.0
            // and v2 0.0.
            animator = ValueAnimator.ofFloat(0.2f, 1.0f, 0.2f)?.apply {
                repeatCount = ValueAnimator.INFINITE
                duration = 1500L
                addUpdateListener {
                    updateAlpha(v1, v2, it)
                }
            }
        }
        visibility = View.INVISIBLE
    }

    private fun updateAlpha(v1: View, v2: View, animation: ValueAnimator) {
        (animation.animatedValue as Float).run {
            v1.alpha = this
            v2.alpha = 1 - this
        }
    }

    fun startAnimation() {
        visibility = View.VISIBLE
        animationStarted = true
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag survives the cancel in onDetachedFromWindow, so a started view resumes its loop
        // when attached again.
        if (animationStarted && animator?.isStarted == false) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
