package com.calverex.smart.home.adv.api.bean

/**
 * The content of a home card, compared with the content it replaces to decide what to redraw.
 */
interface HomeCardDataDiff {

    fun isSameObject(other: Any?): Boolean

    fun hasSameContent(other: Any?): Boolean

    /**
     * The payload that describes the change from other to this.
     */
    fun diff(other: Any?): Any
}
