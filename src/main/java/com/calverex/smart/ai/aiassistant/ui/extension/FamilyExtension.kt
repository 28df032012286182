/*
 * Gates an action on the user's home and role: each check either calls back with a home id or
 * shows a toast or a confirm dialog instead. The current home id comes from the family service and
 * falls back to 0. The role comes from the same service's home proxy. When a requested home
 * differs from the current one, the home list is fetched asynchronously and the outcome is
 * reported from the SDK callback, so callers cannot rely on the callback having run when the
 * function returns.
 */
package com.calverex.smart.ai.aiassistant.ui.extension

import android.content.Context
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

/**
 * 检查家庭并返回结果
 */
fun checkHomeCallback(context: Context, homeId: Long?, isCheckRole: Boolean, callback: (Long) -> Unit) {
    // The home check is always on here, so only the role check is left to the caller.
    checkHomeAndRole(context, homeId, true, isCheckRole, callback)
}

/**
 * 检查家庭和角色权限
 */
fun checkHomeAndRole(
    context: Context,
    homeId: Long?,
    isCheckHome: Boolean,
    isCheckRole: Boolean,
    callback: (Long) -> Unit
) {
    // With the home check off, homeId is ignored and only the current home is checked and passed
    // on, as in the else branch at the end.
    if (isCheckHome) {
        val curHomeId = getCurrentHomeId()
        // A requested home equal to the current home goes to the callback with that id, after any role check.
        if (homeId != null && curHomeId == homeId) {
            if (!isCheckRole || hasAdminRole(homeId)) {
                callback(homeId)
            } else {
                showRoleRequiredDialog(context)
            }
        } else {
            // Null and 0 both mean no home was requested, so the current home stands in. For
            // example, homeId = 0 with current home 42 calls back 42 when the role check passes or
            // is skipped.
            if (homeId == null || homeId == 0L) {
                if (isCheckRole) {
                    if (hasAdminRole(getCurrentHomeId())) {
                        callback(getCurrentHomeId())
                    } else {
                        showRoleRequiredDialog(context)
                    }
                } else {
                    callback(getCurrentHomeId())
                }
            } else {
                // The requested home is not the current one: only tell the user which home it is
                ThingHomeSdk.getHomeManagerInstance()
                    .queryHomeList(object : IThingGetHomeListCallback {
                        // A failure to load the list shows the same toast as a home that is not in
                        // the list.
                        override fun onError(errorCode: String, error: String) {
                            ThingToast.showToast(MicroContext.getApplication(), resString(R.string.f0))
                        }

                        // The callback is not invoked on this path whether or not the home is
                        // found; a match only puts its name into the toast text.
                        override fun onSuccess(homeBeans: List<HomeBean>) {
                            val homeBean =
                                homeBeans.firstOrNull { homeId != null && it.homeId == homeId }
                            homeBean?.let {
                                ThingToast.showToast(
                                    MicroContext.getApplication(),
                                    formatResString(R.string.B, it.name)
                                )
                            } ?: ThingToast.showToast(MicroContext.getApplication(), resString(R.string.f0))
                        }
                    })
            }
        }
    } else {
        if (isCheckRole) {
            if (hasAdminRole(getCurrentHomeId())) {
                callback(getCurrentHomeId())
            } else {
                showRoleRequiredDialog(context)
            }
        } else {
            callback(getCurrentHomeId())
        }
    }
}

/**
 * 仅检查指定家庭的管理员角色权限
 */
fun checkAdminRoleForHome(context: Context, homeId: Long?, callback: (Long?) -> Unit) {
    val userHomeId = getCurrentHomeId()
    // A null id and any id other than the current home take the asynchronous path. A null id never
    // matches a listed home, so it always ends in the toast.
    if (homeId == null || homeId != userHomeId) {
        ThingHomeSdk.getHomeManagerInstance()
            .queryHomeList(object : IThingGetHomeListCallback {
                override fun onError(errorCode: String, error: String) {
                    ThingToast.showToast(MicroContext.getApplication(), resString(R.string.f0))
                }

                override fun onSuccess(homeBeans: List<HomeBean>) {
                    val homeBean =
                        homeBeans.firstOrNull { homeId != null && it.homeId == homeId }
                    homeBean?.let {
                        // The role is read for the listed home, whose id equals homeId, so on
                        // success the caller gets the requested id rather than the current one.
                        if (hasAdminRole(it.homeId)) {
                            callback(homeId)
                        } else {
                            // Shows the same dialog as the synchronous path below.
                            promptRoleDialog(context)
                        }
                    } ?: ThingToast.showToast(MicroContext.getApplication(), resString(R.string.f0))
                }
            })
        // Returning here keeps the synchronous role check below from also running and reporting a
        // second outcome.
        return
    }

    // homeId is non-null here because the null case returned above, and it equals the current
    // home.
    if (hasAdminRole(homeId)) {
        callback(homeId)
    } else {
        showRoleRequiredDialog(context)
    }
}

/**
 * Returns 0 when the family service is missing or reports no current home, so 0 also stands for no
 * home.
 */
fun getCurrentHomeId(): Long {
    return (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.currentHomeId ?: 0L
}

/**
 * Only role values 1 and 2 return true. Any other value, or null when the service or its home
 * proxy is missing, returns false.
 */
fun hasAdminRole(homeId: Long): Boolean {
    val role = (MicroServiceManager.getInstance()
        .findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)
        ?.homeProxy
        ?.getHomeRole(homeId)
    return role == 1 || role == 2
}

private fun promptRoleDialog(context: Context) {
    showRoleRequiredDialog(context)
}

private fun showRoleRequiredDialog(context: Context) {
    FamilyDialogUtils.showConfirmAndCancelDialog(
        context,
        context.getString(com.calverex.smart.base.R.string.a3),
        context.getString(com.calverex.smart.base.R.string.i2),
        context.getString(com.calverex.smart.base.R.string.h2),
        "",
        false,
        object : BooleanConfirmAndCancelListener {
            // Both buttons return true and run nothing else, so no follow-up action is tied to
            // either choice.
            override fun onCancel(o: Any): Boolean {
                return true
            }

            override fun onConfirm(o: Any): Boolean {
                return true
            }

        })
}
