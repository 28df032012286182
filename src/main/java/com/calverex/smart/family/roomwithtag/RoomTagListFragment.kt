/*
 * Shares RoomManagerViewModel with its host activity through activityViewModels, so the family and
 * rooms shown are the activity's. Each emission of rooms rebuilds the rows. A removal is handed to
 * the view model, and the rows change only when rooms emits again. Adding opens the name page with
 * request 1. A 1002 reply makes the view model refresh and sets result 5 on the host activity.
 */
package com.calverex.smart.family.roomwithtag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calverex.smart.family.main.view.R
import com.calverex.smart.family.main.view.activity.UpdateNameActivity
import com.calverex.smart.family.roomwithtag.viewmodel.RoomManagerViewModel

/** Start page of the room manager: the family's rooms; a long press removes one, the button adds one. */
class RoomTagListFragment : Fragment() {
    private val viewModel: RoomManagerViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.family_fragment_room_tag_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.family_room_tag_list)
        // The observer is tied to viewLifecycleOwner, so it ends with the view rather than the
        // fragment. Clearing the rows first makes each emission a full redraw.
        viewModel.rooms.observe(viewLifecycleOwner) { rooms ->
            list.removeAllViews()
            rooms.forEach { room ->
                val row = layoutInflater.inflate(R.layout.family_item_setting_room, list, false) as TextView
                row.text = room.name
                // A long press calls removeRoom directly, with no prompt; returning true consumes
                // the press.
                row.setOnLongClickListener {
                    viewModel.removeRoom(room)
                    true
                }
                list.addView(row)
            }
        }
        view.findViewById<View>(R.id.family_room_tag_add).setOnClickListener {
            // The button does nothing until the view model holds a family.
            val family = viewModel.family.value ?: return@setOnClickListener
            val intent = Intent(requireContext(), UpdateNameActivity::class.java)
                .putExtra("type", "add_room")
                .putExtra("familybean", family)
                .putExtra("_title_", getString(R.string.family_add_room))
            // The fragment's own startActivityForResult sends the reply to onActivityResult below.
            startActivityForResult(intent, 1)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only 1002 counts, whatever the request code. If the fragment is detached, activity is
        // null, so the refresh still runs but no result is set.
        if (resultCode == 1002) {
            viewModel.refreshData()
            activity?.setResult(5)
        }
    }
}
