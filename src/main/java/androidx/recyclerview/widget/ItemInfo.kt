/*
 * Holds one item's layout data: its type, the leftOf and bottomOf links, startPoint and block.
 */
package androidx.recyclerview.widget

class ItemInfo(
    type: Int,
    leftOf: Int,
    bottomOf: Int,
    startPoint: Boolean,
    block: Int,
) {
    val type = type
    val leftOf = leftOf
    val bottomOf = bottomOf
    val startPoint = startPoint
    fun isWholeRow(): Boolean {
        return type == 1
            || type == 4
            || type == 5
            || type == 99
    }
    /**
     * A leftOf of -1 means the item is treated as sitting in the left column by SimpleLayoutState.
     */
    fun isLeftUnset(): Boolean {
        return leftOf == -1
    }
    val block: Int = block

}
