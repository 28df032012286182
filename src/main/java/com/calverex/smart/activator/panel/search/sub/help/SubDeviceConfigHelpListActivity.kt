/*
 * Shows the pairing help page and, on its next button, opens the sub-device search for the gateway
 * id the page was started with.
 */
package com.calverex.smart.activator.panel.search.sub.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calverex.smart.activator.panel.search.R
import com.calverex.smart.activator.panel.search.sub.search.SubDeviceConfigSearchActivity
import com.calverex.stencil.base.activity.BaseActivity

/**
 * How to put a sub-device into pairing mode, and the way on to the gateway's sub-device search.
 */
class SubDeviceConfigHelpListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_device_config_help)
        // May be null when start was given none, and it is passed on unchanged.
        val gwId = intent.getStringExtra(GW_ID)
        findViewById<android.view.View>(R.id.btn_next).setOnClickListener {
            SubDeviceConfigSearchActivity.start(this, gwId)
            // Finishing removes this page, so backing out of the search skips it.
            finish()
        }
    }

    companion object {
        private const val GW_ID = "gateway_id"

        @JvmStatic
        fun start(ctx: Context, gwId: String?) {
            ctx.startActivity(Intent(ctx, SubDeviceConfigHelpListActivity::class.java).putExtra(GW_ID, gwId))
        }
    }
}
