/*
 * Shows a string resource as a short toast on the application context, so no activity is needed.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.widget.Toast
import com.calverex.smart.api.MicroContext

object ToastUtils {

    @JvmStatic
    fun showToast(resId: Int) {
        Toast.makeText(MicroContext.getApplication(), resId, Toast.LENGTH_SHORT).show()
    }
}
