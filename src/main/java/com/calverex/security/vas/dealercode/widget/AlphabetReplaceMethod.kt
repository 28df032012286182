package com.calverex.security.vas.dealercode.widget

import android.text.method.ReplacementTransformationMethod

/**
 * Shows typed lower-case letters as capitals; the text itself is kept as typed.
 */
class AlphabetReplaceMethod : ReplacementTransformationMethod() {
    override fun getOriginal(): CharArray = ('a'..'z').toList().toCharArray()

    override fun getReplacement(): CharArray = ('A'..'Z').toList().toCharArray()
}
