/*
 * Turns a phone number into the name of a contact holding it via the contacts provider, giving
 * back the number itself whenever no name can be read.
 */
package com.calverex.smart.messagepush.utils

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import com.calverex.smart.api.MicroContext

object PhoneUtils {

    fun hasPermission(): Boolean = ContextCompat.checkSelfPermission(
        MicroContext.getApplication(), Manifest.permission.READ_CONTACTS
    ) == PackageManager.PERMISSION_GRANTED

    /** the contact's name for the number, the number itself when no contact has it */
    fun getContactName(number: String?): String? {
        // Without the READ_CONTACTS grant no query is made; null and empty numbers come back
        // unchanged.
        if (number.isNullOrEmpty() || !hasPermission()) {
            return number
        }
        // Encoding keeps characters such as "+" or "#" intact inside the lookup path.
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        return try {
            MicroContext.getApplication().contentResolver.query(
                uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null } ?: number
        } catch (e: Exception) {
            number
        }
    }
}
