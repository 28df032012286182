/*
 * Pairs an Rx subscription with a time value, both unset at first.
 */
package com.calverex.security.vas.setting.ipc.bean

import io.reactivex.disposables.Disposable

class DisposeBean {
    var disposable: Disposable? = null
    var time: Long? = null
}
