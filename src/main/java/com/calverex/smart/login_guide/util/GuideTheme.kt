package com.calverex.smart.login_guide.util

import android.content.Context
import com.calverex.smart.login.base.utils.isDarkStyle

/** The dialog theme that matches the guide's light or dark style. */
fun dialogTheme(context: Context): Int =
    if (isDarkStyle(context)) android.R.style.Theme_Material_Dialog else android.R.style.Theme_Material_Light_Dialog
