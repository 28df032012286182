/*
 * Checks that MemoCard's adapter shows one row for each entry of memoList with its title, and
 * lists that memo's tags in a nested RecyclerView, each with a # in front.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoCardTest {

    @Test
    fun aMemoCardListsEachMemoWithItsTags() {
        val data = JSON.parseObject(
            """{"memoList":[{"title":"Groceries","content":"Milk and eggs","tags":["shopping","weekend"]}]}"""
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, FrameLayout.LayoutParams(1080, 1920))
        list.adapter = MemoCard.createAdapter(data)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        val memo = list.getChildAt(0)
        assertEquals("Groceries", memo.findViewById<TextView>(R.id.memo_title).text.toString())
        val tags = memo.findViewById<RecyclerView>(R.id.memo_tags)
        // The nested tag list needs its own measure and layout pass before its children can be
        // counted.
        tags.measure(1080, 1920)
        tags.layout(0, 0, 1080, 1920)
        assertEquals(2, tags.childCount)
        // Two tags give two children; index 1 is the second tag, weekend, shown as #weekend.
        assertEquals("#weekend", tags.getChildAt(1).findViewById<TextView>(R.id.memo_tag).text.toString())
    }
}
