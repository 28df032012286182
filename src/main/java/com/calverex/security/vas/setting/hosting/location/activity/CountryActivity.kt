/*
 * Lists the device's countries sorted by English name in a plain ListView. A tap returns that
 * country's name, ISO code and phone code as the OK result and finishes the page.
 */
package com.calverex.security.vas.setting.hosting.location.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.CountryUtils

/**
 * Picks a country: answers its name, ISO code and phone code.
 */
@ThingPageRoute("country_list")
class CountryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val countries = CountryUtils.getCountryList(this).sortedBy { it.english }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, countries.map { it.english })
        // position indexes the same sorted list the adapter was built from, so the returned
        // country matches the tapped row.
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("COUNTRY_NAME", countries[position].english)
                .putExtra("ISO_CODE", countries[position].abbr)
                .putExtra("PHONE_CODE", countries[position].code))
            // Leaving with Back instead of a tap sets no result, so the caller receives
            // RESULT_CANCELED.
            finish()
        }
        setContentView(list)
    }
}
