/*
 * Checks that MarkwonAdapter renders a markdown table as a real table of cells instead of text.
 * The adapter gets a default entry that renders a node into a bare TextView and a TableEntry bound
 * to the table and cell layouts. setMarkdown then parses the string, and the RecyclerView is laid
 * out so that the items can be read.
 */
package com.calverex.smart.ai.markdown.recyclerview

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.smart.ai.markdown.plugin.tab.recycler.TableEntry
import io.noties.markwon.Markwon
import io.noties.markwon.AbstractMarkwonPlugin
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.parser.Parser
import org.commonmark.node.Node
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkwonAdapterTest {

    /** A markdown table becomes a table of cells (header row first), not a paragraph of pipes. */
    @Test
    fun tableBlockShowsAsRowsOfCells() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The parser knows tables; the table entry, not a span, draws them.
        val markwon = Markwon.builder(activity).usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureParser(builder: Parser.Builder) {
                builder.extensions(setOf(TablesExtension.create()))
            }
        }).build()
        // Any node without its own entry, here the "Prices" paragraph, is rendered into this bare
        // TextView.
        val text = object : MarkwonAdapter.Entry<Node, MarkwonAdapter.Holder>() {
            override fun createHolder(inflater: LayoutInflater, parent: ViewGroup) = MarkwonAdapter.Holder(TextView(parent.context))
            override fun bindHolder(markwon: Markwon, holder: MarkwonAdapter.Holder, node: Node) {
                markwon.setParsedMarkdown(holder.itemView as TextView, markwon.render(node))
            }
        }
        // tableLayout names the table layout and the id of the table inside it. textLayoutIsRoot
        // makes each cell's inflated root the TextView itself, which the cast when reading cells
        // relies on.
        val adapter = MarkwonAdapter.builder(text)
            .include(TableBlock::class.java, TableEntry.create { builder ->
                builder.tableLayout(R.layout.markdown_table, R.id.markdown_table_layout)
                    .textLayoutIsRoot(R.layout.markdown_table_cell)
            })
            .build(markwon)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)

        // Alignment marks and the bold on "3" shape how cells look but not their text, so the
        // expected cells read a plain "3".
        adapter.setMarkdown(markwon, "Prices\n\n| Fruit | Price |\n|:--|--:|\n| Apple | **3** |\n| Pear | 4 |")
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        assertEquals("Prices", (list.getChildAt(0) as TextView).text.toString().trim())
        val table = list.getChildAt(1).findViewById<CustomTableLayout>(R.id.markdown_table_layout)
        // Rows are read top to bottom and cells left to right: the header row, then one row per
        // body line.
        val cells = (0 until table.childCount).map { r ->
            val row = table.getChildAt(r) as TableRow
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
        assertEquals(listOf(listOf("Fruit", "Price"), listOf("Apple", "3"), listOf("Pear", "4")), cells)
    }
}
