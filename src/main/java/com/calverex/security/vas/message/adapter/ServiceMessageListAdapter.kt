package com.calverex.security.vas.message.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.security.vas.R
import com.calverex.security.vas.base.ext.appendSpannable
import com.calverex.security.vas.base.ext.formatMonth
import com.calverex.security.vas.base.widget.adapter.BaseQuickAdapter
import com.calverex.security.vas.base.widget.adapter.BaseViewHolder
import com.calverex.security.vas.message.constant.AlarmHandleTypes
import com.calverex.security.vas.message.constant.alarmHandleTypeText
import com.calverex.security.vas.message.ui.ServiceMessageContentItem
import com.calverex.security.vas.message.ui.ServiceMessageDateItem
import com.calverex.security.vas.message.ui.ServiceMessageListItem
import java.util.Calendar
import java.util.Collections

class ServiceMessageListAdapter : BaseQuickAdapter<ServiceMessageListItem, BaseViewHolder>(Collections.emptyList()) {

    companion object {
        private val TYPE_DATE = 1
        private val TYPE_CONTENT = 2

        fun handleItemClick(self: ServiceMessageListAdapter, view: View) {
            val tag = view.getTag()
            if (tag is ServiceMessageContentItem) {
                self.contentClickListener?.run {
                    invoke(tag)
                }
            }
        }
    }

    val calendar: Calendar = Calendar.getInstance()
    var contentClickListener: ((ServiceMessageContentItem) -> Unit)? = null

    val clickListener: View.OnClickListener = View.OnClickListener { handleItemClick(this, it) }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = when (viewType) {
            TYPE_DATE -> {
                BaseViewHolder(mLayoutInflater.inflate(R.layout.service_message_date_item, parent, false))
            }
            TYPE_CONTENT -> {
                BaseViewHolder(mLayoutInflater.inflate(R.layout.service_message_content_item, parent, false))
            }
            else -> {
                throw RuntimeException("Unknown item type $viewType")
            }
        }

        return holder
    }

    private fun bindContentItem(helper : BaseViewHolder, item : ServiceMessageContentItem) {
        val contentContainer = helper.getView<View>(R.id.message_content_layout)
        contentContainer.tag = item
        contentContainer.setOnClickListener(clickListener)


        val handleTime = helper.getView<TextView>(R.id.message_handle_type)
        handleTime.text = null
        item.handleType?.run {
            handleTime.text = AlarmHandleTypes.alarmHandleTypeText(this)
        }

        val messageTime = helper.getView<TextView>(R.id.message_time)
        messageTime.text = DateFormat.format("yyyy.MM.dd kk:mm:ss", item.completeTime)

        val messageContent = helper.getView<TextView>(R.id.message_feedback)
        messageContent.text = item.feedback



        val imageViews = arrayOf<SimpleDraweeView>(
            helper.getView(R.id.message_image_left),
            helper.getView(R.id.message_image_center),
            helper.getView(R.id.message_image_right)
        )

        var dataPosition = 0;
        val dataSize = item.receiverImages?.size ?: 0

        fun hideTool(): Int {
            return if (dataSize == 0) {
                View.GONE
            } else {
                View.INVISIBLE
            }
        }


        for (imageView in imageViews) {
          if (dataPosition < dataSize) {
              imageView.visibility = View.VISIBLE
              imageView.setImageURI(item.receiverImages?.get(dataPosition))
              imageView.tag = item

          } else {
              imageView.visibility = hideTool()
              imageView.setImageURI(null as String?)
              imageView.tag = null
          }

            dataPosition++

        }

    }

    private fun bindDateItem(helper : BaseViewHolder, item : ServiceMessageDateItem) {
        // turn the timestamp item.date into {DAY} {MONTH} with a large {DAY}, like "8 April"
        calendar.timeInMillis = item.date
        val day = calendar[Calendar.DAY_OF_MONTH]


        val month = calendar[Calendar.MONTH]

        val builder = SpannableStringBuilder()
        builder.append("$day ")
        builder.appendSpannable(
            formatMonth(month, mContext),
            listOf<Any>(ForegroundColorSpan(mContext.resources.getColor(R.color.message_month_text)), RelativeSizeSpan(0.5f)),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        helper.setText(R.id.message_date, builder)
    }

    override fun convert(helper : BaseViewHolder?, item : ServiceMessageListItem) {
        if(helper == null) return
        when (item) {
            is ServiceMessageDateItem -> bindDateItem(helper, item);
            is ServiceMessageContentItem -> bindContentItem(helper, item);
        }
    }

    fun setOnContentClickListener(listener: (ServiceMessageContentItem) -> Unit) {
        contentClickListener = listener
    }

    fun setItems(items: List<ServiceMessageListItem>?) {
        setNewData(items)
    }


    override fun getDefItemViewType(position: Int): Int {
        when(getItem(position)) {
            is ServiceMessageDateItem -> return TYPE_DATE;
            is ServiceMessageContentItem -> return TYPE_CONTENT;
            else -> throw RuntimeException("Unknown item type ${getItem(position)}")
        }
    }


}
