/*
 * Function object that writes the ASR state given at construction into every AttributeBitmap
 * passed to it.
 */
package com.calverex.smart.earphone.enhance.dbmanger

import com.calverex.smart.ai.db.utils.AttributeBitmap

internal class UpdateAsrStateAction(private val asrState: Int) : (AttributeBitmap) -> Unit {
    override fun invoke(it: AttributeBitmap) {
        it.setAsrState(asrState)
    }
}
