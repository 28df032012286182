package com.calverex.smart.panel.common.api.addon

import android.os.Bundle

/** A feature attached to a panel page; the panel calls it through its life. */
interface AddOn {

    /** Called first; the add-on calls startFlow.next() when the next add-on may start. */
    fun onStart(addOnBinding: AddOnBinding, startFlow: AddOnStartFlow)

    fun onAttach(addOnBinding: AddOnBinding, properties: Bundle)

    fun onReady(addOnBinding: AddOnBinding)

    fun onDetach()

    fun onPropertyChanged(propKey: String, propValue: Any?)
}
