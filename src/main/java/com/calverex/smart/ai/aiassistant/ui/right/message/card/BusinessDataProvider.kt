package com.calverex.smart.ai.aiassistant.ui.right.message.card

import android.view.View
import androidx.lifecycle.ViewModel

/**
 * The card a question may carry besides its text (an agent's picked items): a view of the chat
 * page, or the page itself, that provides it is found from the input bar up.
 */
interface BusinessDataProvider {
    fun getCardType(): Int?

    fun getBusinessData(): Any?

    fun getFuncViewModel(): ViewModel?

    fun isRightMessageEnabled(): Boolean = true
}

fun RightMessageCardFactory.findBusinessDataProvider(view: View): BusinessDataProvider? {
    var current: Any? = view
    while (current is View) {
        if (current is BusinessDataProvider) return current
        current = current.parent
    }
    return view.context as? BusinessDataProvider
}

fun RightMessageCardFactory.isRightMessageEnabled(view: View): Boolean =
    findBusinessDataProvider(view)?.isRightMessageEnabled() == true
