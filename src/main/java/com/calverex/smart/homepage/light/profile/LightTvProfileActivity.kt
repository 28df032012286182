/*
 * Shows a TV profile screen with the signed-in user's name and avatar, the app version,
 * config-driven record and company texts, privacy and agreement links, a log upload entry and a
 * logout button. onCreate inflates the layout, and bindViews then fills every view once. It also
 * keeps the avatar in step by observing the home data service's head picture LiveData for as long
 * as the activity lives. The avatar, name, link and company values are each resolved through a
 * chain of fallbacks, from the SDK user, preferences or pack config down to string resources.
 * Logout is confirmed in a dialog, and on success it hands off to returnToStartup.
 */
package com.calverex.smart.homepage.light.profile

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.calverex.loguploader.api.LogUploadCallback
import com.calverex.loguploader.api.LogUploaderService
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.dynamic.resource.DynamicResource
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.Locale

/**
 * attachBaseContext wraps the base context with DynamicResource, and getResources reads from that
 * wrapped context, so every getString and getIdentifier call in this class goes through it.
 */
class LightTvProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_tv_profile)
        bindViews()
    }

    private fun bindViews() {
        val user = ThingHomeSdk.getUserInstance().user
        // The default-name string is used when the user is null or when both nickName and username
        // are blank.
        val displayName = resolveDisplayName(user) ?: getString(R.string.light_tv_profile_default_name)
        findViewById<TextView>(R.id.tv_profile_name).text = displayName

        val avatarView = findViewById<ImageView>(R.id.avatar_view)
        val fallbackView = findViewById<TextView>(R.id.tv_avatar_fallback)
        bindAvatar(avatarView, fallbackView, user, displayName)

        // observe(this) ties the observer to this activity's lifecycle. If the service or its API
        // is absent, the chain yields null and no observer is registered.
        serviceOf(AbsHomeDataService::class)?.homeDataApi()?.headPicLiveData()?.observe(this) { toolbarAvatar ->
            // The user may have changed since the views were bound, so read it again
            val currentUser = ThingHomeSdk.getUserInstance().user
            val currentName = resolveDisplayName(currentUser) ?: getString(R.string.light_tv_profile_default_name)
            bindAvatar(avatarView, fallbackView, currentUser, currentName, toolbarAvatar)
        }

        // versionName can be null, in which case the version prefix string is formatted with an
        // empty value.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.tv_version_value).text =
            getString(R.string.light_tv_profile_version_prefix, versionName)

        val icpText = PackConfig.getString("ICP_Record", "")
        findViewById<TextView>(R.id.tv_icp_record).apply {
            text = icpText
            // The row is hidden when the config value is empty or whitespace, so no blank row is
            // left on screen.
            visibility = if (icpText.isBlank()) View.GONE else View.VISIBLE
        }

        val companyName = getCompanyName()
        findViewById<TextView>(R.id.tv_company_name).apply {
            text = companyName
            visibility = if (companyName.isBlank()) View.GONE else View.VISIBLE
        }

        bindIllustration()
        // Both link rows pass visible as true, so whether they appear depends only on the URL
        // found in preferences.
        bindLinkItem(R.id.item_privacy_policy, getString(R.string.light_tv_profile_privacy_policy), getPrivacyPolicyUrl(), true)
        bindLinkItem(R.id.item_user_agreement, getString(R.string.light_tv_profile_user_agreement), getUserAgreementUrl(), true)
        bindUploadLogItem()
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // logout2 runs only from the dialog's confirm callback.
            LightTvLogoutConfirmDialog.showDialog(this@LightTvProfileActivity) {
                logout2()
            }
        }
    }

    /**
     * nickName is preferred, then username, and whitespace-only values count as missing. For
     * example, nickName " " with username "tv01" gives "tv01".
     */
    private fun resolveDisplayName(user: User?): String? {
        return user?.nickName?.takeIf { it.isNotBlank() }
            ?: user?.username?.takeIf { it.isNotBlank() }
    }

    /**
     * The default argument is evaluated on each call that omits toolbarAvatar, so the first bind
     * reads the LiveData's current value and the observer later passes each new value explicitly.
     */
    private fun bindAvatar(
        avatarView: ImageView,
        fallbackView: TextView,
        user: User?,
        displayName: String,
        toolbarAvatar: String? = serviceOf(AbsHomeDataService::class)?.homeDataApi()?.headPicLiveData()?.value,
    ) {
        val avatarUrl = resolveAvatarUrl(user = user, toolbarAvatar = toolbarAvatar)
        TvAvatarImageHelper.loadAvatar(avatarImageView = avatarView, avatarUrl = avatarUrl)
        fallbackView.text = getAvatarInitial(displayName)
        // The initial is always set but is visible only when there is no avatar URL. Otherwise the
        // ImageView shows the loaded image or the helper's placeholder.
        fallbackView.isVisible = avatarUrl.isNullOrBlank()
    }

    private fun resolveAvatarUrl(user: User?, toolbarAvatar: String?): String? {
        // A non-null toolbarAvatar wins, and only a null one triggers a fresh read of the
        // LiveData. A blank result from either falls through to user.headPic, and a blank headPic
        // gives null.
        return (toolbarAvatar ?: serviceOf(AbsHomeDataService::class)?.homeDataApi()?.headPicLiveData()?.value)
            ?.takeIf { it.isNotBlank() }
            ?: user?.headPic?.takeIf { it.isNotBlank() }
    }

    private fun getAvatarInitial(name: String?): String {
        if (name.isNullOrBlank()) {
            // For a blank name, the initial is the first character of the default-name string.
            return getString(R.string.light_tv_profile_default_name).take(1)
        }
        // Leading spaces are trimmed before the first character is taken. Locale.ROOT keeps the
        // uppercasing independent of the device locale, so " anna" becomes "A".
        return name.trim().take(1).uppercase(Locale.ROOT)
    }

    private fun bindIllustration() {
        // The method returns quietly when the layout has no illustration view. getIdentifier
        // returns 0 when the drawable is absent, and the layout's own image is then left in place.
        val imageView = findViewById<ImageView>(R.id.iv_profile_illustration) ?: return
        val resId = resources.getIdentifier("tv_brand_illustration", "drawable", packageName)
        if (resId != 0) {
            imageView.setImageResource(resId)
        }
    }

    private fun bindUploadLogItem() {
        findViewById<LinearLayout>(R.id.item_upload_log).setOnClickListener {
            // The uploader is looked up by class name on every click, and when none is registered
            // a toast reports that upload is unavailable.
            val logUploader = MicroContext.findServiceByName(LogUploaderService::class.java.name) as LogUploaderService?
            if (logUploader == null) {
                Toast.makeText(
                    this,
                    getString(R.string.light_tv_profile_upload_log_unavailable),
                    Toast.LENGTH_SHORT,
                ).show()
                return@setOnClickListener
            }
            logUploader.uploadLog(
                this,
                object : LogUploadCallback {
                    override fun onStart() {
                        // Each callback posts its toast through runOnUiThread, so it shows on the
                        // main thread whichever thread the uploader calls from.
                        runOnUiThread {
                            Toast.makeText(
                                this@LightTvProfileActivity,
                                getString(R.string.light_tv_profile_upload_log_start),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }

                    // Progress updates are ignored; only start, success and failure produce a
                    // toast.
                    override fun onProcess(progress: String?) {}

                    override fun onSuccess() {
                        runOnUiThread {
                            Toast.makeText(
                                this@LightTvProfileActivity,
                                getString(R.string.light_tv_profile_upload_log_success),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }

                    override fun onFailed(requestId: String?, reason: String?) {
                        runOnUiThread {
                            Toast.makeText(
                                this@LightTvProfileActivity,
                                reason ?: getString(R.string.light_tv_profile_upload_log_failed),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                },
            )
        }
    }

    private fun bindLinkItem(viewId: Int, title: String, url: String?, visible: Boolean) {
        val itemView = findViewById<LinearLayout>(viewId)
        // An item shows only when visible is true and the URL is non-blank. Hidden items get no
        // click listener.
        val shouldShow = visible && !url.isNullOrBlank()
        itemView.isVisible = shouldShow
        if (!shouldShow) {
            return
        }
        itemView.setOnClickListener {
            if (url == null) {
                return@setOnClickListener
            }
            startActivity(
                LightTvWebViewActivity.createIntent(
                    context = this,
                    title = title,
                    url = url,
                ),
            )
        }
    }

    private fun getStringResourceByName(name: String): String {
        val resId = resources.getIdentifier(name, "string", packageName)
        // getIdentifier resolves the name at runtime and returns 0 when no such string exists,
        // which here yields an empty string.
        return if (resId != 0) getString(resId) else ""
    }

    private fun getPrivacyPolicyUrl(): String {
        // The plain preference is read first, and the secure global preference is used only when
        // that is null or blank. If both are missing the result is an empty string, which hides
        // the link row.
        return PreferencesUtil.getString("common_config_privacy")?.takeIf { it.isNotBlank() }
            ?: ThingSecurityPreferenceGlobalUtil.getString("common_config_privacy").orEmpty()
    }

    private fun getUserAgreementUrl(): String {
        // This uses the same two-store lookup as the privacy URL, for the service agreement key.
        return PreferencesUtil.getString("common_config_serviceagreement")?.takeIf { it.isNotBlank() }
            ?: ThingSecurityPreferenceGlobalUtil.getString("common_config_serviceagreement").orEmpty()
    }

    private fun getCompanyName(): String {
        // The order is company_name_cn, then company_name_en, then the company_name string
        // resource, and the first non-blank value wins. An empty result hides the company row.
        val key = PackConfig.getString("company_name_cn", "").ifBlank { PackConfig.getString("company_name_en", "") }
        return if (key.isBlank()) getStringResourceByName("company_name") else key
    }

    private fun logout2() {
        // On error, the SDK's message is shown, or a generic logout-failed string when it is null,
        // and the user stays on this screen.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                returnToStartup()
            }

            override fun onError(code: String?, error: String?) {
                Toast.makeText(
                    this@LightTvProfileActivity,
                    error ?: getString(R.string.light_tv_profile_logout_failed),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        })
    }

    // The startup screen is opened by reflection; if that fails, all activities are closed instead
    private fun returnToStartup() {
        runCatching {
            val helper = Class.forName("com.smart.tv.TvStartupHelper")
            val method = helper.getMethod("openStartupAfterLogout", Activity::class.java)
            // getMethod needs a public method that takes an Activity, and invoke with a null
            // receiver calls it as static. A missing class or method, or any exception it throws,
            // lands in onFailure.
            method.invoke(null, this)
        }.onFailure {
            finishAffinity()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            DynamicResource.wrapContext(newBase)
        )
    }

    // Resources come from the wrapped base context set in attachBaseContext
    override fun getResources(): Resources {
        return baseContext.resources
    }

    companion object
}
