/*
 * Starts the system content picker for images through the builder's activity and turns the
 * matching result into content address strings. The activity must pass its onActivityResult
 * arguments to handleActivityResult, which gives null for other request codes, cancels and empty
 * data.
 */
package com.calverex.security.vas.base.util

import android.app.Activity
import android.content.Intent

/**
 * Picks images from the system's gallery; the result gives their content addresses.
 */
class ImagePickerUtil private constructor(private val activity: Activity?, private val maxSelect: Int) {

    fun pick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect > 1)
        // With no activity set on the builder, nothing starts.
        activity?.startActivityForResult(intent, REQUEST_CODE_PICK)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): List<String>? {
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return null
        }
        val images = ArrayList<String>()
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) {
                images.add(clip.getItemAt(i).uri.toString())
            }
        } else {
            data.data?.let { images.add(it.toString()) }
        }
        // Several picks come from clipData, a single one from data; the list is cut to maxSelect,
        // so five picks with a maximum of three keep the first three.
        return images.take(maxSelect)
    }

    class PickerBuilder {
        private var activity: Activity? = null
        private var maxSelect = 1

        fun setMaxSelect(max: Int) {
            maxSelect = max
        }

        fun setActivity(activity: Activity) {
            this.activity = activity
        }

        fun build(): ImagePickerUtil = ImagePickerUtil(activity, maxSelect)
    }

    companion object {
        const val REQUEST_CODE_PICK = 0x1e1
    }
}
