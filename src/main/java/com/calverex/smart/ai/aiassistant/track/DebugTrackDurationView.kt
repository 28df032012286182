/*
 * A floating debug text view that shows, for each tracked event, its id, the time it was sent, the
 * time of the first text and the duration in milliseconds. The data arrives through
 * EventDurationTracker callbacks. The view registers with the tracker when attached to a window
 * and unregisters when detached, so only attached instances get updates. showDebugView adds at
 * most one instance to the activity's content frame. Tapping the view copies its text to the
 * clipboard, and dragging moves it.
 */
package com.calverex.smart.ai.aiassistant.track

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.utilscore.config.ThingAppConfig
import java.text.SimpleDateFormat
import java.util.Date

class DebugTrackDurationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr),
    EventDurationTracker.OnTrackDurationListener {

    companion object {
        /**
         * The context must be an Activity; any other context makes the cast fail with
         * ClassCastException.
         */
        fun showDebugView(context: Context){
            // The view is added only when the "show_debug_ai_track" pack flag is on and
            // ThingAppConfig.isDebug() holds.
            if (PackConfig.getBoolean("show_debug_ai_track",false) && ThingAppConfig.isDebug()){
                val rootView: ViewGroup = (context as Activity).window.decorView.findViewById<FrameLayout>(android.R.id.content)
                // Only direct children of the content frame are checked, so repeated calls on the
                // same activity do not stack views.
                for (i in 0 until rootView.childCount) {
                    if (rootView.getChildAt(i) is DebugTrackDurationView) {
                        return // Already has a DebugTrackDurationView, do not add another one.
                    }
                }
                val debugView = DebugTrackDurationView(context)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.START or Gravity.TOP
                debugView.layoutParams = layoutParams
                // Add margins to the debugView
                val margin = 16
                // The margins are raw pixels, not dp. They are set on the same params object
                // already assigned to the view, so they still apply when it is added.
                layoutParams.setMargins(margin, margin, margin, margin)
                // Add the debugView to the root view
                rootView.addView(debugView)

                // Add drag functionality to the debugView
                debugView.setOnTouchListener(object : View.OnTouchListener {
                    private var lastX = 0f
                    private var lastY = 0f
                    private var isDragging = false

                    // Returning false lets the view's own touch handling run, which keeps
                    // tap-to-copy working. Events that return true are consumed and never reach
                    // it.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (event == null) {
                            return false
                        }
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                lastX = event.rawX
                                lastY = event.rawY
                                isDragging = false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val dx = event.rawX - lastX
                                val dy = event.rawY - lastY
                                // The squared distance is compared against 16, which means
                                // movement beyond 4 pixels. For example, dx=3 and dy=3 give 18,
                                // which starts a drag. lastX and lastY change only past this
                                // threshold, so small moves add up until they cross it.
                                if (dx * dx + dy * dy > 16) {
                                    isDragging = true
                                    debugView.x = debugView.x + dx
                                    debugView.y = debugView.y + dy
                                    lastX = event.rawX
                                    lastY = event.rawY
                                    return true
                                }
                            }
                            MotionEvent.ACTION_UP -> {
                                // Consuming the UP event that ends a drag keeps it from also
                                // counting as a click, so dragging does not copy the text.
                                if (isDragging) {
                                    isDragging = false
                                    return true
                                }
                            }
                        }
                        return false
                    }
                })

            }

        }
        private fun copyDebugText(
            context: Context,
            debugView: DebugTrackDurationView,
            view: View
        ) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clipboard label is fixed; the copied content is the view's current text.
            val clip = ClipData.newPlainText("DebugTrackDurationView", debugView.text)
            clipboard.setPrimaryClip(clip)
            ThingToast.showToast(context, "Copy success")
        }
    }
    init {
        // The translucent grey background keeps the underlying screen visible behind the overlay.
        setBackgroundColor(Color.parseColor("#aa888888"))
        setTextColor(Color.WHITE)
        setOnClickListener {
            copyDebugText(context, this, it)
        }
    }

    /**
     * A new event start replaces all earlier text, so the view only ever shows the most recent
     * event. Times are formatted with the default locale and time zone.
     */
    override fun onTextStarted(eventId: String, startTime: Long) {
        text = ""
        text = "eventId: $eventId\n"
        val date = Date(startTime)
        val sdf = SimpleDateFormat("HH:mm:ss.SSS")
        append("sendTextTime: ${sdf.format(date)}\n")
    }

    /**
     * These lines are appended under the start lines. EventDurationTracker calls this at most once
     * per started event, because it clears currentEventId before notifying.
     */
    override fun onTextDurationMeasured(eventId: String, endTime: Long, duration: Long) {
        val date = Date(endTime)
        val sdf = SimpleDateFormat("HH:mm:ss.SSS")
        append("firstTextTime: ${sdf.format(date)}\n")
        append("duration: ${duration}ms\n")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventDurationTracker.addListener ignores duplicates, so attaching the same view more
        // than once registers it only once.
        EventDurationTracker.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventDurationTracker.removeListener(this)
    }
}
