package com.calverex.security.armed.sos.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

/**
 * Asks the user to confirm an SOS call for the home.
 */
class ArmedSosDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(context).apply {
            setText(com.calverex.security.armed.R.string.security_home_sos)
        })
    }
}
