/*
 * Presents knowledge-source documents in a full-height bottom sheet. newInstance stores a
 * KnowledgeSourceBean as a parcelable argument. onViewCreated reads its data list, shows the count
 * in the title, and binds the documents to DocumentAdapter in a vertical list. onStart stretches
 * the sheet, expands it and picks a background that matches the current theme.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiSourceDialogBinding
import com.calverex.smart.ai.aiassistant.ui.adapter.DocumentAdapter
import com.calverex.smart.ai.aiassistant.ui.data.Bean
import com.calverex.smart.ai.aiassistant.ui.skill.bean.KnowledgeSourceBean
import com.calverex.smart.ai.aiassistant.util.isDarkTheme

class DocumentDialogFragment : BottomSheetDialogFragment() {
    private lateinit var binding: AiSourceDialogBinding

    companion object {
        fun newInstance(sources: KnowledgeSourceBean): DocumentDialogFragment {
            val fragment = DocumentDialogFragment()
            val args = Bundle()
            args.putParcelable("ARG_DOCUMENTS", sources)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = AiSourceDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            val bottomSheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                val layoutParams = sheet.layoutParams
                // MATCH_PARENT together with STATE_EXPANDED opens the sheet at full height rather
                // than at a partial peek height.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                sheet.requestLayout()
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            // The background is applied only when the sheet view was found; otherwise the safe
            // call skips it.
            val drawable = if (isDarkTheme()) {
                R.drawable.bg_document_dialog_dark
            } else {
                R.drawable.bg_document_dialog_light
            }
            bottomSheet?.setBackgroundResource(drawable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or null data falls back to an empty list, which shows a count of 0
        // and no rows.
        val docs = arguments?.getParcelable<KnowledgeSourceBean>("ARG_DOCUMENTS")?.data ?: emptyList<Bean>()
        binding.tvTitle.text = if (docs.isNotEmpty()) {
            getString(R.string.document_source_count, docs.size)
        } else {
            getString(R.string.document_source_count, 0)
        }

        val adapter = DocumentAdapter(docs)
        binding.rvDocuments.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }


        binding.btnClose.setOnClickListener { dismiss() }

        // Pads the list's bottom by the system bar inset so the last documents can scroll clear of
        // the navigation bar. The other padding is kept, and the insets are passed on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rvDocuments) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemBars.bottom)
            insets
        }
    }
}
