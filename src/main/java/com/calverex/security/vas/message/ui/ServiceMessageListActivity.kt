/*
 * Shows the current home's service messages. onCreate wires the RecyclerView and a click that
 * opens the detail activity with the tapped bean, then loadMessages fetches one page in the
 * activity's scope. toItems sorts the fetched beans newest first and flattens them into
 * day-heading and message rows for the adapter, and an empty view shows when nothing came back. A
 * failed result is treated as an empty list. The scope is cancelled in onDestroy so that a late
 * answer does not touch a finished page.
 */
package com.calverex.security.vas.message.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.security.vas.R
import com.calverex.security.vas.base.Result
import com.calverex.security.vas.base.scope.EndlessMainScope
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.message.adapter.ServiceMessageListAdapter
import com.calverex.security.vas.message.data.ServiceMessageDateSource
import com.calverex.security.vas.message.data.ServiceMessageDateSourceImpl
import com.calverex.security.vas.message.data.bean.ServiceMessageBean
import com.calverex.smart.api.MicroContext
import com.calverex.stencil.base.activity.BaseActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The current home's service messages, newest day first under their day headings; a message opens
 * its detail page.
 */
class ServiceMessageListActivity : BaseActivity() {

    private val adapter = ServiceMessageListAdapter()
    private val dataSource: ServiceMessageDateSource = ServiceMessageDateSourceImpl()
    private val scope = EndlessMainScope()

    override fun getPageName() = ServiceMessageListActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_message_list)
        initToolbar()
        setTitle(getString(R.string.security_more_message))
        setDisplayHomeAsUpEnabled()

        val list = findViewById<RecyclerView>(R.id.service_message_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnContentClickListener {
            // The whole bean travels as the messageDetail extra, which works because
            // ServiceMessageBean is Serializable.
            startActivity(Intent(this, ServiceMessageDetailActivity::class.java).putExtra("messageDetail", it.message))
        }
        loadMessages()
    }

    private fun loadMessages() {
        // Without the data source service the home id falls back to 0, and the request still goes
        // out for that id.
        val service = MicroContext.findServiceByName(VasDataSourceService::class.java.name) as VasDataSourceService?
        val homeId = service?.getCurrentHomeId() ?: 0L
        scope.launch {
            // Fetches a single page: offset 0 and at most PAGE_SIZE (100) messages.
            val result = dataSource.getServiceMessageList(homeId, 0, PAGE_SIZE)
            val messages = if (result is Result.Success) result.data else emptyList()
            adapter.setItems(toItems(messages))
            // The empty view depends only on the message list, so a failure shows it the same way
            // as a home with no messages.
            findViewById<View>(R.id.service_message_empty).visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Adds a ServiceMessageDateItem whenever a message's local midnight differs from the previous
     * message's, then adds the message row; because the list is sorted, each day gets one heading.
     * Example: messages at 21:00 and 08:00 on one day and 23:00 the day before give heading, row,
     * row, heading, row.
     */
    private fun toItems(messages: List<ServiceMessageBean>): List<ServiceMessageListItem> {
        val items = ArrayList<ServiceMessageListItem>()
        val calendar = Calendar.getInstance()
        // -1 stands for no day yet, so the first message opens a heading.
        var lastDay = -1L
        for (message in messages.sortedByDescending { it.gmtCreate }) {
            // Truncates the creation time to midnight in the device's time zone, so the heading
            // key is that day's start in milliseconds.
            calendar.timeInMillis = message.gmtCreate
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            if (calendar.timeInMillis != lastDay) {
                lastDay = calendar.timeInMillis
                items.add(ServiceMessageDateItem(lastDay))
            }
            // The row also carries the whole bean, so a click can pass it on to the detail page.
            items.add(ServiceMessageContentItem(message.handleType, message.completeTime, message.feedback, message.receiverImages, message))
        }
        return items
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending load so its callback no longer touches this destroyed page's views.
        scope.cancel()
    }

    companion object {
        private const val PAGE_SIZE = 100
    }
}
