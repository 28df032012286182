/*
 * Holds a pair of RecyclerView view holders, either of which may be null, plus the start and end
 * coordinates of a change between them. The two-argument constructor sets all four coordinates to
 * zero. The six-argument one delegates to it and then overwrites them. toString prints every field
 * for logging.
 */
package com.calverex.smart.ai.aiassistant.v2

import androidx.recyclerview.widget.RecyclerView

class ChangeInfo {
    var oldHolder: RecyclerView.ViewHolder?
    var newHolder: RecyclerView.ViewHolder?
    var fromX: Int
    var fromY: Int
    var toX: Int
    var toY: Int

    constructor(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?
    ) {
        this.oldHolder = oldHolder
        this.newHolder = newHolder
        this.fromX = 0
        this.fromY = 0
        this.toX = 0
        this.toY = 0
    }

    /**
     * Runs the two-argument constructor first, so the zero defaults are briefly set before being
     * replaced.
     */
    constructor(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ) : this(oldHolder, newHolder) {
        this.fromX = fromX
        this.fromY = fromY
        this.toX = toX
        this.toY = toY
    }

    override fun toString(): String {
        return ChangeInfo::class.java.simpleName + "{" +
                "oldHolder=" + oldHolder +
                ", newHolder=" + newHolder +
                ", fromX=" + fromX +
                ", fromY=" + fromY +
                ", toX=" + toX +
                ", toY=" + toY +
                '}'
    }
}
