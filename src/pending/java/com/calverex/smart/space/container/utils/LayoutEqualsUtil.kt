/*
 * Compares two model lists position by position with equals, so the same models in a different
 * order count as different; two empty lists match.
 */
package com.calverex.smart.space.container.utils

import com.calverex.smart.space.api.model.ISpaceLayoutUIModel

object LayoutEqualsUtil {
    fun isSameLayout(
        oldModels: List<ISpaceLayoutUIModel<*>>,
        newModels: List<ISpaceLayoutUIModel<*>>
    ): Boolean {
        val oldLength  = oldModels.size
        val newLength  = newModels.size
        if (oldLength != newLength) {
            return false
        }
        for(i in  0 until oldLength){
            if(oldModels[i] != newModels[i]){
                return false
            }
        }
        return true
    }
}
