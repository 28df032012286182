/*
 * Builds a new UploadFileModel from the SDK application on every invoke, caching nothing between
 * calls.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.rpc.model.UploadFileModel
import com.calverex.smart.sdk.ThingSdk
import kotlin.jvm.functions.Function0

/**
 * Implements Function0, so callers can pass this singleton as a no-argument model supplier.
 */
internal object UploadFileModelFactory: Function0<UploadFileModel> {
    override fun invoke(): UploadFileModel = UploadFileModel(ThingSdk.getApplication())
}
