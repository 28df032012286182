/*
 * Shows one text row per gateway, with the online or offline string formatted with the gateway's
 * name. The rows live in a container made at construction, so setGatewayStates works both before
 * and after the dialog is shown. Each call removes all old rows before adding the new ones.
 * getGatewayStates returns the last list given, or an empty list if none was set.
 */
package com.calverex.security.armed.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Lists the home's security gateways with their online state, after arming failed on some devices.
 */
class GatewayStateDialog(context: Context) : Dialog(context) {
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var states: List<Pair<String, Boolean>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(list)
    }

    fun setGatewayStates(states: List<Pair<String, Boolean>>) {
        this.states = states
        list.removeAllViews()
        states.forEach { (name, online) ->
            list.addView(TextView(context).apply {
                text = context.getString(
                    if (online) com.calverex.security.armed.R.string.security_home_gateway_online
                    else com.calverex.security.armed.R.string.security_home_gateway_offline, name
                )
            })
        }
    }

    fun getGatewayStates(): List<Pair<String, Boolean>> = states
}
