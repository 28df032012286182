/*
 * Hosts AINoteSelectAdapter in a plain RecyclerView and submits twelve notes: the first ten
 * already selected, the eleventh free, and the twelfth still being transcribed. Clicks on the
 * eleventh and twelfth must be refused, each with its own toast. After the first note is
 * deselected, the eleventh can be picked, which brings the count back to ten. The list diffs
 * asynchronously, so each step waits on currentList before rows are measured or checked.
 */
package com.calverex.smart.ai.aiassistant.ui.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.AiNoteBean
import com.calverex.smart.ai.aiassistant.ui.data.AiNoteViewData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The note picker's rules: at most ten picks, and a note still being transcribed can't be picked. No file hosts the list. */
@RunWith(RobolectricTestRunner::class)
class AINoteSelectAdapterTest {

    @Test
    fun anEleventhPickAndAnUntranscribedNoteAreRefused() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = AINoteSelectAdapter()
        list.adapter = adapter
        // Ids 1 to 10 start selected, id 11 is transcribed but unselected, and id 12 is not
        // transcribed.
        val notes = (1..10).map { AiNoteViewData(AiNoteBean(id = "$it", name = "Note $it", isTranscribeFinished = true), isSelected = true) } +
            AiNoteViewData(AiNoteBean(id = "11", name = "Note 11", isTranscribeFinished = true)) +
            AiNoteViewData(AiNoteBean(id = "12", name = "Note 12", isTranscribeFinished = false))
        adapter.submitList(notes)
        waitFor { adapter.currentList.size == 12 }
        // A 10000-pixel height bound lets all twelve rows be laid out, so every position has a
        // view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 10000)

        list.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        // Position 10 is the eleventh note. With ten picks already made, its refusal toast is j0
        // formatted with 10.
        assertEquals(activity.getString(R.string.j0, 10), ShadowToast.getTextOfLatestToast())
        list.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        // Position 11 is the untranscribed note, and its refusal toast is k0.
        assertEquals(activity.getString(R.string.k0), ShadowToast.getTextOfLatestToast())

        // dropping a pick makes room for the eleventh note
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { !adapter.currentList[0].isSelected }
        // The rows are measured and laid out again after the diff, so the view holders reflect the
        // new list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 10000)
        list.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        waitFor { adapter.currentList[10].isSelected }
        // Nine picks kept plus the new one make ten.
        assertEquals(10, adapter.currentList.count { it.isSelected })
        assertEquals(true, adapter.currentList[10].isSelected)
    }

    /** The list's diffs run off the main thread. */
    private fun waitFor(done: () -> Boolean) {
        // Each round sleeps 20 ms, then runs the main-looper tasks that are due. After 5 seconds
        // it returns and leaves the next assertion to fail.
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }
}
