/*
 * Counts height units added to a left and a right side, where device type 2 counts 2 and any other
 * type counts 1, and keeps a previous index that starts at -1. Callers add spans per side and
 * compare the sides. Once both sides are equal, resetIfBalanced returns everything to its starting
 * values.
 */
package androidx.recyclerview.widget

class SpanState(
    leftHeightCount: Int = 0,
    rightHeightCount: Int = 0,
    preIndex: Int = -1,
) {
    var preIndex = preIndex
        set(value) {
            field = value
        }
    var leftHeightCount = leftHeightCount
        set(value) {
            field = value
        }
    var rightHeightCount = rightHeightCount
        set(value) {
            field = value
        }

    fun resetIfBalanced() {
        if (isBalanced()) {
            reset()
        }
    }

    /**
     * Positive when the right side is taller. For example, right 3 and left 1 give 2.
     */
    fun heightDifference(): Int {
        return rightHeightCount - leftHeightCount
    }
    fun addSpan(left: Boolean, deviceType: Int) {
        if (left) {
            if (deviceType == 2) {
                leftHeightCount += 2
            } else {
                leftHeightCount += 1
            }
        } else {
            if (deviceType == 2) {
                rightHeightCount += 2
            } else {
                rightHeightCount += 1
            }
        }
    }
    fun reset() {
        preIndex = -1
        leftHeightCount = 0
        rightHeightCount = 0
    }

    fun isBalanced(): Boolean {
        return leftHeightCount == rightHeightCount
    }
}
