/*
 * setupToolbar shows the toolbar, seeds the name LiveData, and ties a home-change observer to the
 * owner's lifecycle so later names reach the same LiveData.
 */
package com.calverex.smart

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

/**
 * A page toolbar that shows the current home's name and follows home changes while its owner
 * lives; source names the page that uses it.
 */
class SimpleToolbarDataSource(
    private val context: Context,
    private val toolbar: View,
    val source: String
) {

    private val name = MutableLiveData<String>()

    /**
     * postValue lets the observer be called from any thread; a null name becomes empty.
     */
    private val familyObserver = OnFamilyChangeObserver { _, familyName -> name.postValue(familyName.orEmpty()) }

    fun nameLiveData(): LiveData<String> = name

    fun setupToolbar(owner: LifecycleOwner, context: Context, container: ViewGroup) {
        container.removeAllViews()
        container.addView(toolbar)
        val service = serviceOf(AbsFamilyService::class)
        // Without the service the name stays empty and no observer is registered.
        name.value = service?.getCurrentFamilyName().orEmpty()
        // Registration spans the owner's lifecycle from onCreate to onDestroy; an owner that is
        // already created gets onCreate as soon as the observer is added.
        owner.lifecycle.addObserver(object : SimpleLifecycleWrapper() {
            override fun onCreate(owner: LifecycleOwner) {
                service?.registerFamilyChangeObserver(familyObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                service?.unregisterFamilyChangeObserver(familyObserver)
            }
        })
    }
}
