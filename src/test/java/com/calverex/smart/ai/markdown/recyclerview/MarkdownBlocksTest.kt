/*
 * Feeds parsed markdown through MarkwonAdapter into a RecyclerView and checks that each block
 * becomes a separate item. The first test registers parser extensions for tables, streaming code
 * blocks and custom regions, and maps each of those block types to its own entry. Any other node
 * goes to a plain TextView entry. The second test calls ImagesSplitReducer directly on a parsed
 * document. Items are read back from the laid-out views: table cells, the code block's language
 * and text, the unsupported-region tip, and the activity a click starts.
 */
package com.calverex.smart.ai.markdown.recyclerview

import android.app.Activity
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.smart.ai.markdown.code.FencedCodeBlockEntry
import com.calverex.smart.ai.markdown.code.StreamingCodeBlock
import com.calverex.smart.ai.markdown.code.StreamingCodeNodeNormalizer
import com.calverex.smart.ai.markdown.custom.base.CustomRegionAdapter
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.plugin.tab.recycler.TableEntry
import com.calverex.smart.ai.markdown.ui.FencedCodeActivity
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.node.Document
import org.commonmark.node.Image
import org.commonmark.node.Node
import org.commonmark.parser.Parser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkdownBlocksTest {

    /** Text, a table, a code block and a region each show as their own item; the code block opens full screen. */
    @Test
    fun blocksShowAsOwnItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val markwon = Markwon.builder(activity).usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureParser(builder: Parser.Builder) {
                builder.extensions(setOf(TablesExtension.create(), StreamingCodeBlock.Extension.create(),
                    CustomRegionBlock.CustomRegionExtension.create()))
            }
        }).build()
        // Default entry: renders whatever node the reducer hands it into a bare TextView, which is
        // why text items are read by casting the child itself.
        val text = object : MarkwonAdapter.Entry<Node, MarkwonAdapter.Holder>() {
            override fun createHolder(inflater: LayoutInflater, parent: ViewGroup) = MarkwonAdapter.Holder(TextView(parent.context))
            override fun bindHolder(markwon: Markwon, holder: MarkwonAdapter.Holder, node: Node) {
                markwon.setParsedMarkdown(holder.itemView as TextView, markwon.render(node))
            }
        }
        // The listed classes are split out as items of their own; with no classes given, as in the
        // second test, tables and images still come out separately.
        val adapter = MarkwonAdapter.builder(text)
            .reducer(ImagesSplitReducer(setOf(CustomRegionBlock::class.java, StreamingCodeBlock::class.java)))
            .include(CustomRegionBlock::class.java, CustomRegionAdapter())
            .include(TableBlock::class.java, TableEntry.create { builder ->
                builder.tableLayout(R.layout.markdown_table, R.id.markdown_table_layout)
                    .textLayoutIsRoot(R.layout.markdown_table_cell)
            })
            .include(StreamingCodeBlock::class.java, FencedCodeBlockEntry())
            .build(markwon)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)

        // Five blocks in order: a paragraph, a two-row table, a kotlin fence, a region of the kind
        // "other", and a closing paragraph.
        val document = markwon.parse("Prices\n\n| Fruit | Price |\n|--|--|\n| Apple | 3 |\n\n```kotlin\nval total = 3\n```\n\n" +
            ":::other\nnew kind\n:::\n\nThanks")
        StreamingCodeNodeNormalizer.normalize(document)
        adapter.setParsedMarkdown(markwon, document)
        // Plain ints serve as unspecified measure specs, and a 4000-pixel-high layout lets every
        // item be laid out as a child at once.
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)

        assertEquals(5, list.childCount)
        assertEquals("Prices", (list.getChildAt(0) as TextView).text.toString().trim())
        val table = list.getChildAt(1).findViewById<CustomTableLayout>(R.id.markdown_table_layout)
        // Rows are read top to bottom and cells left to right, so the header row comes first.
        val cells = (0 until table.childCount).map { r ->
            val row = table.getChildAt(r) as TableRow
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
        assertEquals(listOf(listOf("Fruit", "Price"), listOf("Apple", "3")), cells)
        val code = list.getChildAt(2)
        assertEquals("kotlin", code.findViewById<TextView>(R.id.tvCodeInfo).text.toString())
        // The code text may sit in any TextView under codeView, so the helper below searches the
        // whole subtree.
        assertEquals(true, textViews(code.findViewById(R.id.codeView)).any { it.text.contains("val total = 3") })
        // The unknown region kind "other" is shown by the region adapter as the unsupported tip.
        assertEquals(activity.getString(R.string.unsupported_region_tip),
            list.getChildAt(3).findViewById<TextView>(R.id.tv_unsupported_tip).text.toString())
        assertEquals("Thanks", (list.getChildAt(4) as TextView).text.toString().trim())

        // Clicking the show icon starts FencedCodeActivity, carrying the bare code under
        // "extra_code" without the fence or language.
        code.findViewById<View>(R.id.imgShow).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FencedCodeActivity::class.java.name, opened.component?.className)
        assertEquals("val total = 3", opened.getStringExtra("extra_code"))
    }

    /** Text written around a table in one paragraph keeps its bold, and its image stands apart. */
    @Test
    fun textAroundTableKeepsItsMarkup() {
        val markwon = Markwon.create(Robolectric.buildActivity(Activity::class.java).setup().get())
        // One paragraph holding text, table rows and an image comes back as four parts: the text
        // before, the table, the text after, and the image.
        val parts = ImagesSplitReducer().reduce(markwon.parse(
            "Prices in **euro**\n| Fruit | Price |\n|--|--|\n| Apple | 3 |\nSee ![shop](https://example.com/shop.png)"))
        assertEquals(listOf(Document::class.java, TableBlock::class.java, Document::class.java, Image::class.java),
            parts.map { it.javaClass })
        val before = markwon.render(parts[0]) as Spanned
        assertEquals("Prices in euro", before.toString().trim())
        // Exactly one strong-emphasis span shows that the bold on "euro" survived the split.
        assertEquals(1, before.getSpans(0, before.length, StrongEmphasisSpan::class.java).size)
    }

    /**
     * Collects every TextView in a view tree depth-first, in child order; other leaf views add
     * nothing.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
