/*
 * Shows DocumentDialogFragment with two knowledge sources, then recreates the activity so the
 * sheet is rebuilt from saved state. On the rebuilt sheet it checks the count title, the source
 * titles in order, and that the close button removes the sheet.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.Bean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.KnowledgeSourceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentDialogFragmentTest {

    @Test
    fun theSheetListsTheAnswersSourcesAndCloses() {
        // The controller is kept rather than the activity, because recreate() replaces the
        // activity and the new one is read from it.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val sources = KnowledgeSourceBean(listOf(Bean("Lamp manual", "https://docs.example/lamp"), Bean("Hub FAQ", "https://docs.example/hub")))
        DocumentDialogFragment.newInstance(sources).show(controller.get().supportFragmentManager, "DocumentDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()
        // the sources come back from the saved state as parcels
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the sheet is a new instance, found by its tag in the new activity's
        // fragment manager.
        val sheet = activity.supportFragmentManager.findFragmentByTag("DocumentDialogFragment") as DocumentDialogFragment
        val view = sheet.requireView()

        // The title is document_source_count formatted with 2, one for each source.
        assertEquals(activity.getString(R.string.document_source_count, 2), view.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.rv_documents)
        // A measure spec of 0 means UNSPECIFIED with size 0. The fixed layout that follows makes
        // the list create its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Lamp manual", "Hub FAQ"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })

        view.findViewById<android.view.View>(R.id.btn_close).performClick()
        // Idling lets the dismissal commit, so isAdded is false when checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)
    }
}
