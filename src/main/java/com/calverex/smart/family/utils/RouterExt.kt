/*
 * Opens the family settings page through the URL router, passing the family under the "familyBean"
 * key with the caller's request code.
 */
package com.calverex.smart.family.utils

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.family.bean.FamilyBean

fun routeFamilySetting(activity: Activity, familyBean: FamilyBean, requestCode: Int) {
    val extras = Bundle()
    extras.putSerializable("familyBean", familyBean)
    UrlRouter.execute(UrlRouter.makeBuilder(activity, "family_setting", extras, requestCode))
}
