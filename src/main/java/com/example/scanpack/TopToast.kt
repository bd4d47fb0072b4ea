/*
 * Shows a coloured banner at the top of an activity's content frame that slides and fades in, then
 * goes away after a delay or when tapped. show builds a tagged horizontal LinearLayout holding one
 * TextView and adds it over the layout. The tag lets a later call find the banner still on screen
 * and animate it away first. removeWithAnim is shared by that replacement step, the timer and the
 * click listener; it detaches the view only once its fade-out ends.
 */
package com.example.scanpack

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

object TopToast {
    enum class Type {
        SUCCESS, ERROR, INFO, WARNING
    }

    fun show(
        activity: Activity,
        message: String,
        type: Type = Type.INFO,
        durationMs: Long = 2500
    ) {
        try {
            if (activity.isFinishing || activity.isDestroyed) return

            // The toast is added to the content frame itself, over the screen's layout, so it shows
            // whatever the layout's root is (a ScrollView takes no second child).
            val root = activity.window?.decorView?.findViewById<FrameLayout>(android.R.id.content) ?: return

            // Удаляем предыдущее сообщение, если есть
            root.findViewWithTag<View>("top_toast")?.let { removeWithAnim(it) }

            // Each Type maps to one fixed colour, and the when covers every enum value, so a new
            // Type needs a branch here.
            val bgColor = when (type) {
                Type.SUCCESS -> Color.parseColor("#4CAF50")
                Type.ERROR -> Color.parseColor("#F44336")
                Type.INFO -> Color.parseColor("#2196F3")
                Type.WARNING -> Color.parseColor("#FF9800")
            }

            // Sizes are scaled by screen density; at density 2.0, 8 becomes 16 px for the text's
            // right padding and the corner radius base.
            val density = activity.resources.displayMetrics.density
            val textPaddingRight = (8 * density).toInt()
            val radius = (8 * density).toInt()

            val toast = LinearLayout(activity).apply {
                tag = "top_toast"
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // Side padding is doubled, so at density 2.0 left and right are 64 px; the top
                // adds the status bar height so the text clears it, e.g. 32 + 48 = 80 px.
                setPadding(
                    (16 * density).toInt() * 2,
                    (16 * density).toInt() + getStatusBarHeight(activity),
                    (16 * density).toInt() * 2,
                    (16 * density).toInt()
                )
                background = GradientDrawable().apply {
                    setColor(bgColor)
                    // Pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
                    // corners are rounded, at twice the radius (32 px at density 2.0).
                    cornerRadii = floatArrayOf(
                        0f, 0f,
                        0f, 0f,
                        radius * 2f, radius * 2f,
                        radius * 2f, radius * 2f
                    )
                }
                elevation = 12f
                // Starts invisible and 100 px above its place; the animation below brings it to
                // full alpha and zero offset over 300 ms.
                alpha = 0f
                translationY = -100f
            }

            val txt = TextView(activity).apply {
                text = message
                textSize = 15f
                setTextColor(Color.WHITE)
                // Zero width with weight 1 lets the text fill the row's remaining width and wrap
                // inside the padding.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                )
                setPadding(0, 0, textPaddingRight, 0)
            }

            toast.addView(txt)

            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.TOP }

            root.addView(toast, lp)

            toast.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300)
                .setListener(null)
                .start()

            // The timer and a tap can both trigger removal; the parent check in removeWithAnim
            // makes a call after the view is gone do nothing.
            toast.postDelayed({
                removeWithAnim(toast)
            }, durationMs)

            toast.setOnClickListener { removeWithAnim(toast) }

        } catch (e: Exception) { }
    }

    private fun removeWithAnim(view: View) {
        view.animate()
            .alpha(0f)
            .translationY(-100f)
            .setDuration(200)
            .setListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    (view.parent as? ViewGroup)?.removeView(view)
                }
            })
            .start()
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        // Finds the platform's status_bar_height dimension by name; if it is absent the id is 0
        // and no extra top padding is added.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }
}
