package com.calverex.smart.ai.markdown

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.widget.TableRow
import android.widget.TextView
import com.calverex.smart.ai.markdown.plugin.latx.JLatexAsyncDrawableSpan
import com.calverex.smart.ai.markdown.recyclerview.CustomTableLayout
import io.noties.markwon.image.AsyncDrawableSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkdownRecyclerViewTest {

    /** A reply with a think block, a table and a formula shows each as its own item; the formula is drawn. */
    @Test
    fun replyShowsThinkTableAndFormulaAsItems() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = MarkdownRecyclerView(activity)
        activity.setContentView(list)
        list.setThinkBlockDisplayMode(MarkdownRecyclerView.ThinkBlockDisplayMode.PREVIEW)

        list.setMarkdownText(":::think\nCompare the two fruits\n:::\n\nPrices\n\n| Fruit | Price |\n|--|--|\n| Apple | 3 |\n\n" +
            "$$\nx^2+1\n$$\n\nThanks")
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)

        assertEquals(5, list.childCount)
        assertEquals("Compare the two fruits",
            list.getChildAt(0).findViewById<TextView>(R.id.tv_think_block).text.toString().trim())
        assertEquals("Prices", list.getChildAt(1).findViewById<TextView>(R.id.markdown_text).text.toString().trim())
        val table = list.getChildAt(2).findViewById<CustomTableLayout>(R.id.markdown_table_layout)
        val cells = (0 until table.childCount).map { r ->
            val row = table.getChildAt(r) as TableRow
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
        assertEquals(listOf(listOf("Fruit", "Price"), listOf("Apple", "3")), cells)
        val formula = list.getChildAt(3).findViewById<TextView>(R.id.markdown_text)
        assertEquals("x^2+1", formula.text.toString().trim())
        val drawable = (formula.text as Spanned).getSpans(0, formula.text.length, JLatexAsyncDrawableSpan::class.java)
            .single<AsyncDrawableSpan>().getDrawable()
        val deadline = System.currentTimeMillis() + 10_000
        while (!drawable.hasResult() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(drawable.hasResult())
        assertTrue(drawable.getResult().intrinsicWidth > 1)
        assertEquals("Thanks", list.getChildAt(4).findViewById<TextView>(R.id.markdown_text).text.toString().trim())
    }

    /** What follows a formula's line break or column mark is drawn too, so the formula is wider than its first part. */
    @Test
    fun formulaKeepsWhatFollowsALineBreak() {
        val first = formulaWidth("a=1")
        assertTrue(formulaWidth("a=1\\\\b=2") > first)
        assertTrue(formulaWidth("a=1&b=2") > first)
    }

    private fun formulaWidth(latex: String): Int {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = MarkdownRecyclerView(activity)
        activity.setContentView(list)
        list.setMarkdownText("$$\n$latex\n$$")
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(1080, 4000)
        list.layout(0, 0, 1080, 4000)
        val formula = list.getChildAt(0).findViewById<TextView>(R.id.markdown_text)
        val drawable = (formula.text as Spanned).getSpans(0, formula.text.length, JLatexAsyncDrawableSpan::class.java)
            .single<AsyncDrawableSpan>().getDrawable()
        val deadline = System.currentTimeMillis() + 10_000
        while (!drawable.hasResult() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return drawable.getResult().intrinsicWidth
    }
}
