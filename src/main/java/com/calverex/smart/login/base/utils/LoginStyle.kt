package com.calverex.smart.login.base.utils

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import com.calverex.smart.login.R

/** Whether the login pages are drawn light on dark, as in night mode. */
fun isDarkStyle(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

fun loginBackgroundColor(context: Context): Int =
    ContextCompat.getColor(context, if (isDarkStyle(context)) R.color.login_background_dark else R.color.login_background)
