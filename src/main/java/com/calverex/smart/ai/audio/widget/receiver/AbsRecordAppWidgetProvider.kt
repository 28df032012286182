/*
 * Base for the record home-screen widgets. On each update it builds the note intent tagged with
 * the subclass's from value and wraps it in an immutable PendingIntent. It then binds that
 * PendingIntent as the click action on the root of every widget id being updated. getWidgetCount
 * counts one provider's placed widgets.
 */
package com.calverex.smart.ai.audio.widget.receiver

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.calverex.smart.ai.audio.widget.R
import com.calverex.smart.ai.audio.widget.launcher.WidgetComponentManager

abstract class AbsRecordAppWidgetProvider : AppWidgetProvider() {

    abstract val from: String

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val intent = WidgetComponentManager.buildNoteIntent(context, from = from)
        // The request code is the hash of from, so each provider's PendingIntent is keyed on its
        // own value. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            from.hashCode(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val views = RemoteViews(context.packageName, R.layout.record_widget).apply {
            setOnClickPendingIntent(R.id.record_widget_root, pendingIntent)
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views)
    }

    companion object {
        /**
         * Gives 0 when either the manager or the id array is null.
         */
        @JvmStatic
        fun getWidgetCount(context: Context, component: ComponentName): Int =
            AppWidgetManager.getInstance(context)?.getAppWidgetIds(component)?.size ?: 0
    }
}
