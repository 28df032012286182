/*
 * Finds or creates the device calendar the app writes to, through the Android Calendar provider.
 * getCalendarBean is the entry point. It first reuses a CalendarBean cached as JSON in secure
 * preferences if that calendar id still exists. Otherwise it lists visible calendars through
 * queryCalendarsGrouped and reuses one with a matching display name, or creates a new local
 * calendar through createCalendarAccount and insertCalendar. Each path that yields a usable bean
 * writes it back to the same preference key, so later calls can skip the provider queries. Errors
 * in the lookup and creation steps are logged and turned into a bean with a null id.
 */
package com.calverex.smart.calendar

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.calendar.api.bean.CalendarBean
import com.calverex.smart.calendar.bean.AccountCalendars
import com.calverex.smart.calendar.bean.CalendarRow
import java.util.TimeZone

/**
 * Only the Context is held; the preference entry is the only state that outlives a call.
 */
class ThingCalendarManager(private val context: Context) {

    /**
     * These are the columns readCalendarRow looks up with getColumnIndexOrThrow, so removing one
     * here makes every row read throw.
     */
    private val calendarProjection = arrayOf(
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.ACCOUNT_TYPE,
        CalendarContract.Calendars.VISIBLE,
        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
    )

    /**
     * Strips an optional leading # and parses the rest as hex, returning 0 for anything
     * unparsable. For example "#003366CC" gives 0x003366CC, and "#FF3366CC" parses as a Long and
     * then wraps to the same 32 bits with alpha FF.
     */
    private fun parseColor(hex: String): Int =
        hex.trim().removePrefix("#").toLongOrNull(16)?.toInt() ?: 0

    /**
     * Masks off the alpha byte before formatting, so the result always starts with 00: 0xFF3366CC
     * becomes "#003366CC".
     */
    private fun formatColor(color: Int): String = String.format("#%08X", color and 0xFFFFFF)

    /**
     * A null or zero id from insertCalendar, or any exception such as a SecurityException when
     * calendar permissions are missing, produces a bean whose calendarId is null. Callers use that
     * null as the failure signal.
     */
    @SuppressLint("MissingPermission")
    @WorkerThread
    fun createCalendarAccount(
        calendarName: String,
        calendarColor: Int,
        accountName: String,
        accountType: String,
    ): CalendarBean {
        try {
            val resolver = context.contentResolver
            val calendarId = insertCalendar(resolver, calendarName, calendarColor, accountName, accountType)
            if (calendarId == null || calendarId == 0L) {
                L.e(TAG, "createCalendarAccount: insert calendar group fail")
                return CalendarBean(null, calendarName, formatColor(calendarColor))
            } else {
                return CalendarBean(calendarId.toString(), calendarName, formatColor(calendarColor))
            }
        } catch (e: Exception) {
            L.e(TAG, "createCalendarAccount: fail insert errorMsg ${e.message}")
            return CalendarBean(null, calendarName, formatColor(calendarColor))
        }
    }

    /**
     * Inserts a new Calendars row owned by accountName and returns its row id, parsed from the
     * returned URI, or null when the provider returns no URI. The row is stored under the local
     * account type with owner access, marked visible and synced, in the device's default time
     * zone.
     */
    fun insertCalendar(
        resolver: ContentResolver,
        displayName: String,
        accountColor: Int,
        accountName: String,
        accountType: String,
    ): Long? {
        val provider = CalendarContract.Calendars.CONTENT_URI
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.NAME, displayName)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
            put(CalendarContract.Calendars.CALENDAR_COLOR, accountColor)
            put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER
            )
            put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The Calendar provider accepts new calendars only from sync adapters. The insert URI
        // therefore carries the account name, the local account type and
        // CALLER_IS_SYNCADAPTER=true, and without these parameters the insert is rejected.
        val syncAdapter = provider.buildUpon()
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .build()
        val uri = resolver.insert(syncAdapter, values) ?: return null
        return ContentUris.parseId(uri)
    }

    /**
     * Scans accounts in the order queryCalendarsGrouped sorted them and takes, within each
     * account, the first calendar whose display name equals title exactly. If that match has id 0,
     * the rest of that account is skipped and the search moves to the next account.
     */
    private fun findCalendarIdByTitle(
        systemCalendarList: List<AccountCalendars>,
        title: String,
    ): Long? {
        systemCalendarList.forEach { eachAccount ->
            val calendarId = eachAccount.calendars.firstOrNull {
                it.displayName == title
            }?.id
            if (calendarId != null && calendarId != 0L) {
                return calendarId
            }
        }
        return null
    }

    /**
     * An absent or empty preference value, or JSON that fails to parse, yields null.
     */
    private fun loadCachedCalendarBean(): CalendarBean? =
        ThingSecurityPreferenceGlobalUtil.getString("THING_CALENDAR_ACCOUNT_INFO")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    JSON.parseObject(it, CalendarBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }

    @WorkerThread
    fun getCalendarBean(
        title: String? = "",
        color: String? = "",
    ): CalendarBean {
        val cached = loadCachedCalendarBean()
        val cachedCalendarId = cached?.calendarId
        // The cache is used only when its id is non-blank, parses as a Long and still matches a
        // calendar row. A cached bean with a null id therefore never short-circuits, and the full
        // lookup runs again.
        if (cached != null && !cachedCalendarId.isNullOrBlank() && isCalendarExisting(cachedCalendarId.toLongOrNull())) {
            return cached
        }
        // Caller values are used only as a pair: if either title or color is blank, both fall back
        // to the app name and the default color resource.
        val finalTitle = if (title.isNullOrBlank() || color.isNullOrBlank()) {
            context.getString(R.string.app_name)
        } else {
            title
        }
        val finalColor = if (title.isNullOrBlank() || color.isNullOrBlank()) {
            // Unlike formatColor, this keeps the alpha byte, so an opaque resource color such as
            // 0xFF3366CC is written as "#FF3366CC".
            String.format("#%08X", ContextCompat.getColor(context, R.color.calendar_default_color))
        } else {
            color
        }
        try {
            val resolver = context.contentResolver
            val systemCalendarList = queryCalendarsGrouped(resolver)
            if (systemCalendarList.isEmpty()) {
                L.e(TAG, "getCalendarBean: query system calendar fail, system has no calendar account")
                return CalendarBean(null, finalTitle, finalColor)
            }
            // An existing calendar with the same display name in any visible account is reused
            // instead of creating a duplicate.
            val calendarId = findCalendarIdByTitle(systemCalendarList, finalTitle)
            if (calendarId != null) {
                CalendarBean(calendarId.toString(), finalTitle, finalColor).apply {
                    ThingSecurityPreferenceGlobalUtil.set(
                        "THING_CALENDAR_ACCOUNT_INFO",
                        JSON.toJSONString(this)
                    )
                }
                return CalendarBean(calendarId.toString(), finalTitle, finalColor)
            } else {
                // The first calendar of the first account group supplies the account name and type
                // for the new calendar. Because groups are sorted by account name, that is the
                // alphabetically first account.
                val firstAccount = systemCalendarList.firstOrNull()?.calendars?.firstOrNull()
                if (firstAccount != null) {
                    // The hex is parsed back to an Int and then re-formatted without alpha, so the
                    // returned color can differ from finalColor: "#FF3366CC" comes back as
                    // "#003366CC".
                    val rst = createCalendarAccount(
                        finalTitle,
                        parseColor(finalColor),
                        firstAccount.accountName,
                        firstAccount.accountType
                    )
                    if (rst.calendarId != null) {
                        ThingSecurityPreferenceGlobalUtil.set(
                            "THING_CALENDAR_ACCOUNT_INFO",
                            JSON.toJSONString(rst)
                        )
                        return rst
                    } else {
                        // Creating our own calendar failed, so fall back to the first system calendar
                        val defaultAccount = systemCalendarList[0].calendars[0]
                        // This is the same row as firstAccount. If its id is 0, the failed bean
                        // with a null id is returned and cached.
                        val defaultBean = if (defaultAccount.id == 0L) {
                            rst
                        } else {
                            CalendarBean(defaultAccount.id.toString(), finalTitle, finalColor)
                        }
                        L.i(TAG, "getCalendarBean: use default calendar account")
                        return defaultBean.also {
                            ThingSecurityPreferenceGlobalUtil.set(
                                "THING_CALENDAR_ACCOUNT_INFO",
                                JSON.toJSONString(it)
                            )
                        }
                    }
                } else {
                    return CalendarBean(null, finalTitle, finalColor)
                }
            }
        } catch (e: Exception) {
            // Provider errors, including a missing permission, end here with a null-id bean and
            // nothing cached.
            L.e(TAG, "getCalendarBean: queryCalendarsGrouped fail errorMsg ${e.message}")
            return CalendarBean(null, finalTitle, finalColor)
        }
    }

    /**
     * Queries the single-row URI for the id. The result is true only if the provider returns a
     * cursor with at least one row, and false for a null id or a null cursor; use closes the
     * cursor.
     */
    @WorkerThread
    private fun isCalendarExisting(calendarId: Long?): Boolean {
        if (calendarId == null) {
            return false
        }
        val projection = arrayOf(CalendarContract.Calendars._ID)
        val uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId)
        val cursor = context.contentResolver.query(uri, projection, null, null, null)
        return cursor?.use { it.moveToFirst() } ?: false
    }

    /**
     * Returns only visible calendars, grouped by the account name and type pair, so two accounts
     * that share a name but differ in type stay separate. Groups are sorted by account name and
     * calendars within each by display name. For example, rows (a@x, Work), (a@x, Home) and
     * (local, Birthdays) give [a@x: Home, Work] then [local: Birthdays]. A null cursor yields an
     * empty list.
     */
    @WorkerThread
    fun queryCalendarsGrouped(resolver: ContentResolver): List<AccountCalendars> {
        val rows = mutableListOf<CalendarRow>()
        val cursor = resolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            calendarProjection,
            "${CalendarContract.Calendars.VISIBLE} = ?",
            arrayOf("1"),
            null
        )
        cursor?.use { c ->
            while (c.moveToNext()) {
                rows.add(readCalendarRow(c))
            }
        }
        val grouped = rows.groupBy { it.accountName to it.accountType }
            .map { (account, list) ->
                AccountCalendars(
                    accountName = account.first,
                    accountType = account.second,
                    calendars = list.sortedBy { row -> row.displayName },
                )
            }
            .sortedBy { it.accountName }
        return grouped
    }

    companion object {
        private val TAG: String = "ThingCalendarManager"
    }

    /**
     * Null strings are read as empty. A column absent from the cursor makes getColumnIndexOrThrow
     * throw IllegalArgumentException.
     */
    private fun readCalendarRow(cursor: Cursor): CalendarRow {
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID))
        val displayName = cursor.getString(
            cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
        ).orEmpty()
        val accountName = cursor.getString(
            cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_NAME)
        ).orEmpty()
        val accountType = cursor.getString(
            cursor.getColumnIndexOrThrow(CalendarContract.Calendars.ACCOUNT_TYPE)
        ).orEmpty()
        val visible = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Calendars.VISIBLE))
        val accessLevel = cursor.getInt(
            cursor.getColumnIndexOrThrow(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL)
        )
        return CalendarRow(
            id = id,
            displayName = displayName,
            accountName = accountName,
            accountType = accountType,
            visible = visible,
            accessLevel = accessLevel,
        )
    }
}
