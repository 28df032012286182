/*
 * Binds a table block to a TableLayout inside a recycler item. Each block is parsed once into a
 * Table and cached until clear. Binding reuses the rows and cell views already in the layout,
 * adding or removing only the difference, then sets each cell's gravity, header weight and
 * rendered content through Markwon. Recycling empties the layout, so a recycled holder inflates
 * its cells again on the next bind.
 */
package com.calverex.smart.ai.markdown.plugin.tab.recycler

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import io.noties.markwon.Markwon
import io.noties.markwon.ext.tables.Table
import org.commonmark.ext.gfm.tables.TableBlock

/**
 * Shows a table block as a [TableLayout]: one [TableRow] a row, one cell view (from the cell
 * layout, a TextView at its root) a column, aligned as the table's delimiter row says.
 */
class TableEntry private constructor(
    @LayoutRes private val tableLayoutResId: Int,
    @IdRes private val tableIdRes: Int,
    @LayoutRes private val textLayoutResId: Int
) : MarkwonAdapter.Entry<TableBlock, TableEntry.Holder>() {

    /**
     * Collects the layout ids. build fails when either layout is unset, while a zero table id
     * means the table layout's root is itself the TableLayout.
     */
    class Builder {
        private var tableLayoutResId = 0
        private var tableIdRes = 0
        private var textLayoutResId = 0

        fun tableLayout(@LayoutRes layoutResId: Int, @IdRes tableIdRes: Int): Builder {
            tableLayoutResId = layoutResId
            this.tableIdRes = tableIdRes
            return this
        }

        fun textLayoutIsRoot(@LayoutRes layoutResId: Int): Builder {
            textLayoutResId = layoutResId
            return this
        }

        fun build(): TableEntry {
            check(tableLayoutResId != 0) { "table layout is not set" }
            check(textLayoutResId != 0) { "cell layout is not set" }
            return TableEntry(tableLayoutResId, tableIdRes, textLayoutResId)
        }
    }

    class Holder(itemView: View, val tableLayout: TableLayout) : MarkwonAdapter.Holder(itemView)

    /**
     * Parsed tables per block, so rebinding skips Table.parse; only clear empties it.
     */
    private val tables = HashMap<TableBlock, Table>()
    /**
     * Taken from the first bound layout's context and kept for inflating cells.
     */
    private var inflater: LayoutInflater? = null

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(tableLayoutResId, parent, false)
        // With no id, the inflated root must be a TableLayout, or the cast fails.
        val table = if (tableIdRes == 0) view as TableLayout else view.findViewById(tableIdRes)
        return Holder(view, table)
    }

    override fun bindHolder(markwon: Markwon, holder: Holder, node: TableBlock) {
        // When Table.parse returns null, the holder is emptied and bind returns; nothing is
        // cached, so the next bind parses again.
        val table = tables.getOrPut(node) { Table.parse(markwon, node) ?: return clearHolder(holder) }
        val layout = holder.tableLayout
        val inflater = inflater ?: LayoutInflater.from(layout.context).also { inflater = it }
        val rows = table.rows()
        ensureRows(layout, rows.size)
        for ((r, row) in rows.withIndex()) {
            val tableRow = layout.getChildAt(r) as TableRow
            val columns = row.columns()
            ensureCells(tableRow, columns.size, inflater)
            for ((c, column) in columns.withIndex()) {
                // The cast needs the cell layout's root to be a TextView, as textLayoutIsRoot
                // implies.
                val cell = tableRow.getChildAt(c) as TextView
                cell.gravity = gravity(column.alignment()) or Gravity.CENTER_VERTICAL
                cell.setTypeface(cell.typeface, if (row.header()) Typeface.BOLD else Typeface.NORMAL)
                markwon.setParsedMarkdown(cell, column.content())
            }
        }
        layout.requestLayout()
    }

    override fun clearHolder(holder: Holder) {
        holder.tableLayout.removeAllViews()
    }

    override fun clear() {
        tables.clear()
    }

    /**
     * Trims or pads from the end so existing rows are reused; a three-row table on a layout
     * holding five rows removes the last two.
     */
    private fun ensureRows(layout: TableLayout, count: Int) {
        while (layout.childCount > count) layout.removeViewAt(layout.childCount - 1)
        while (layout.childCount < count) layout.addView(TableRow(layout.context))
    }

    private fun ensureCells(row: TableRow, count: Int, inflater: LayoutInflater) {
        while (row.childCount > count) row.removeViewAt(row.childCount - 1)
        while (row.childCount < count) row.addView(inflater.inflate(textLayoutResId, row, false))
    }

    /**
     * Any other alignment, such as LEFT, starts the text.
     */
    private fun gravity(alignment: Table.Alignment): Int = when (alignment) {
        Table.Alignment.CENTER -> Gravity.CENTER_HORIZONTAL
        Table.Alignment.RIGHT -> Gravity.END
        else -> Gravity.START
    }

    companion object {
        /**
         * Builds through a lambda, so Java callers pass a configurer and still get the build
         * checks.
         */
        @JvmStatic
        fun create(configure: (Builder) -> Unit): TableEntry = Builder().also(configure).build()
    }
}
