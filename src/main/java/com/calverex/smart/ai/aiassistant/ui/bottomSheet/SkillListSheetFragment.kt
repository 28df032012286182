/*
 * Each subclass supplies a title and an adapter. onViewCreated inflates the shared sheet layout,
 * sets the title and attaches the adapter to a vertical linear list.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet with a title over one list: the chat cards' "show all" sheets.
 */
abstract class SkillListSheetFragment : BottomSheetDialogFragment() {

    /**
     * Called from onViewCreated, so a subclass may read resources and arguments here.
     */
    abstract fun title(): String

    /**
     * Called once per view creation. A subclass may build a new adapter each time or return one it
     * keeps, as SupportAiDevFragment does.
     */
    abstract fun createAdapter(): RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ai_skill_list_sheet, container, false)

    /**
     * A subclass that overrides this must call super first, so the list and its adapter are in
     * place before it fills them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_sheet_title).text = title()
        view.findViewById<RecyclerView>(R.id.rv_sheet_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = createAdapter()
        }
    }
}
