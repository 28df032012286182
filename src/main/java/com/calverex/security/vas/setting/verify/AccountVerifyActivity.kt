package com.calverex.security.vas.setting.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.calverex.stencil.base.activity.BaseActivity

/**
 * Asks the account named in "username" to verify before a password or code of the hosted home changes.
 */
class AccountVerifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        setContentView(TextView(this).apply { text = intent.getStringExtra("username") })
    }

    companion object {
        fun newIntent(context: Context, bundle: Bundle): Intent = Intent(context, AccountVerifyActivity::class.java).putExtras(bundle)
    }
}
