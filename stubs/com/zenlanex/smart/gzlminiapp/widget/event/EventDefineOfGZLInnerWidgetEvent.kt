// Stand-in for the mini app widget engine's events: a widget dialog shown (by its dialog id),
// dismissed (by the dialog's hash code) and closed (by its dialog id).
package com.zenlanex.smart.gzlminiapp.widget.event

import com.calverex.android.eventbus.LiveEvent

interface EventDefineOfGZLInnerWidgetEvent {
    fun onDialogShow(): LiveEvent<Number?>

    fun onDialogDismiss(): LiveEvent<Number?>

    fun onDialogClose(): LiveEvent<Number?>
}
