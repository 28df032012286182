package com.calverex.security.vas.setting.hosting.location.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.CountryUtils

/**
 * Picks the country of the location: answers its name and ISO code.
 */
class CountryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val countries = CountryUtils.getCountryList(this).sortedBy { it.english }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries.map { it.english })
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("COUNTRY_NAME", countries[position].english)
                .putExtra("ISO_CODE", countries[position].abbr))
            finish()
        }
        setContentView(list)
    }
}
