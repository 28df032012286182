// Stand-in for the mini app engine: the outcome of an entrance check.
package com.zenlanex.smart.gzlminiapp.core.check

import android.content.Context
import com.zenlanex.smart.gzlminiapp.R

class GZLCheckResult<T> @JvmOverloads constructor(val isSuccess: Boolean, val data: T? = null, val errorMessage: String? = null, val errorCode: Int = 0) {
    fun getErrorDetail(context: Context?): String? =
        errorMessage ?: context?.getString(R.string.gzl_loading_not_found)
}
