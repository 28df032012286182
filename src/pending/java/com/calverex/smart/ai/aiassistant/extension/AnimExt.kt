/*
 * Keeps the last requested animation name in the view's tag -1001, so playAnimation can skip a
 * repeat of the same name.
 */
package com.calverex.smart.ai.aiassistant.extension

import com.airbnb.lottie.LottieAnimationView

fun LottieAnimationView.resetAnimation(){
    // Storing -1, which is not a String, makes the next playAnimation read null, so that call
    // never skips.
    setTag(-1001, -1)
    r()
}

/**
 * 如果 LottieAnimationView 当前没有播放同一个动画，则开始播放传来的动画
 * @param resId anime json
 * @param isInfinite 是否重复
 *
 */
fun LottieAnimationView.playAnimation(resId: String, isInfinite: Boolean) {
    val currentId = getTag(-1001) as? String
    if (y() && currentId == resId) {
        "animation $resId is showing，skip"
        return
    }
    setTag(-1001, resId)

    // -1 repeats forever; 0 plays once.
    repeatCount = if (isInfinite) {
        -1
    } else {
        0
    }
    setAnimation(resId)
    E()
    "anima star: $resId"
}
