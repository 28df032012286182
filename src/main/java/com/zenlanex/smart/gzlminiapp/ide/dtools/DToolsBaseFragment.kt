/*
 * Subclasses supply the content view, the button's label and the restart steps, and onCreateView
 * stacks the content above the button in a vertical layout.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * A page of the mini app debug tools: its own view above a button that restarts the app so the
 * settings take effect.
 */
abstract class DToolsBaseFragment : Fragment() {

    abstract fun createView(parent: ViewGroup): View

    abstract fun clearViewCache()

    abstract fun getRestartLabel(): String

    abstract fun showRestartToast(): Boolean

    abstract fun restartApp(): Boolean

    /**
     * This is scoped to the host activity, so every tools page shares one view model. It throws
     * when the fragment is not attached.
     */
    fun getViewModel(): DToolsViewModel = ViewModelProvider(requireActivity()).get(DToolsViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(requireContext())
        page.orientation = LinearLayout.VERTICAL
        page.addView(createView(page))
        val restart = Button(requireContext())
        restart.text = getRestartLabel()
        restart.setOnClickListener {
            // Both results are ignored, so restartApp runs whatever showRestartToast returns.
            showRestartToast()
            restartApp()
        }
        page.addView(restart)
        return page
    }
}
