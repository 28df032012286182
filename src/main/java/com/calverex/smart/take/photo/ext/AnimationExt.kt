package com.calverex.smart.take.photo.ext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

/**
 * A white flash over the preview; onEnd runs once it has faded.
 */
fun playFlash(overlay: View, onEnd: () -> Unit) {
    overlay.visibility = View.VISIBLE
    overlay.alpha = 1f
    ObjectAnimator.ofFloat(overlay, View.ALPHA, 1f, 0f).apply {
        duration = 150
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                overlay.visibility = View.GONE
                onEnd()
            }
        })
        start()
    }
}

fun fadeOutView(view: View, onEnd: () -> Unit) {
    view.animate().alpha(0f).setDuration(200).withEndAction {
        view.alpha = 1f
        onEnd()
    }.start()
}

fun playFlipAnimation(view: View) {
    view.animate().rotationYBy(180f).setDuration(300).start()
}

/**
 * The last frame, scaled down and up again so it shows blurred.
 */
fun showBlurSnapshot(overlay: ImageView, bitmap: Bitmap) {
    val small = Bitmap.createScaledBitmap(bitmap, (bitmap.width / 16).coerceAtLeast(1), (bitmap.height / 16).coerceAtLeast(1), true)
    overlay.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true))
    overlay.alpha = 1f
}

fun revealCancelButton(button: View, source: View) = revealFrom(button, source)

fun revealCompleteButton(button: View, source: View) = revealFrom(button, source)

/**
 * The button slides out of the capture button to its own place.
 */
private fun revealFrom(button: View, source: View) {
    val from = (source.left + source.width / 2f) - (button.left + button.width / 2f)
    button.translationX = from
    button.alpha = 0f
    button.animate().translationX(0f).alpha(1f).setDuration(250).start()
}
