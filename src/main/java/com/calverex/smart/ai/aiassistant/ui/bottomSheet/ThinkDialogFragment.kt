/*
 * Takes the event id from the arguments and reads its state from a ThinkDialogViewModel scoped to
 * the activity, so the sheet shares that state with the chat page. It renders the current state
 * once, then renders again on every emission of observeState while the view exists.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ThinkDialogState
import com.calverex.smart.ai.aiassistant.ui.vm.ThinkDialogViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The thoughts behind one answer: the answer's think blocks as the page's [ThinkDialogViewModel]
 * types them out, under the thinking step's title.
 */
class ThinkDialogFragment : BottomSheetDialogFragment() {

    /**
     * A missing argument gives an empty event id.
     */
    private val eventId: String
        get() = arguments?.getString(ARG_EVENT_ID).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ai_think_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using requireActivity() as the scope gives the same view model instance the activity
        // uses.
        val viewModel = ViewModelProvider(requireActivity()).get(ThinkDialogViewModel::class.java)
        // Rendered at once so the sheet is not blank before the first emission.
        render(view, viewModel.getState(eventId))
        // The viewLifecycleOwner scope stops collecting when the view is destroyed, so render
        // never touches a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.observeState(eventId).collect { render(view, it) }
        }
    }

    private fun render(view: View, state: ThinkDialogState?) {
        view.findViewById<TextView>(R.id.tv_think_title).text = state?.title.orEmpty()
        // Blank blocks are dropped and the rest are joined with a blank line. For example, "a", "
        // ", "b" becomes "a\n\nb". A null state, or one with only blank blocks, shows the empty
        // text.
        val content = state?.typedContents.orEmpty().filter { it.isNotBlank() }.joinToString("\n\n")
        view.findViewById<TextView>(R.id.tv_think_content).text =
            content.ifEmpty { getString(R.string.ai_think_dialog_empty) }
    }

    companion object {
        private const val ARG_EVENT_ID = "eventId"

        /**
         * One tag per event, so a caller can look up an open sheet for the same event through the
         * fragment manager.
         */
        fun tagOf(eventId: String): String = "ThinkDialogFragment_$eventId"

        fun newInstance(eventId: String): ThinkDialogFragment = ThinkDialogFragment().apply {
            // The event id lives in the arguments, so it is kept with the fragment's saved state.
            arguments = Bundle().apply { putString(ARG_EVENT_ID, eventId) }
        }
    }
}
