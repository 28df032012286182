/*
 * Shows a security card as a single RecyclerView row: an optional titled icon card that opens a
 * link, followed by a nested vertical list of images. On bind the holder clears its secret map,
 * hands it to a fresh SecurityImageAdapter, then asks AIBusiness for the secrets of the distinct
 * device IDs in the images. The reply fills that same map and triggers a full refresh of the
 * nested list, so the image adapter sees keys that arrive after it was attached. Success and
 * failure both refresh.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ipc.station.bean.SubDeviceSecretBean
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SecurityBean
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.router.UrlRouter
import java.util.concurrent.ConcurrentHashMap

class SecurityAdapter(private val securityBean: SecurityBean) :
    RecyclerView.Adapter<SecurityAdapter.SecurityViewHolder>() {

    class SecurityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageList: RecyclerView = itemView.findViewById(R.id.ai_security_images)
        val nameText: TextView = itemView.findViewById(R.id.ai_security_tvName)
        val iconView: ImageView = itemView.findViewById(R.id.ai_security_ivIcon)
        val cardView: CardView = itemView.findViewById(R.id.ai_security_card)
        /**
         * Per-holder map from device ID to secret key, shared by reference with the nested adapter
         * and filled by the query callback.
         */
        private val secretKeys = ConcurrentHashMap<String, String>()

        fun bindData(securityBean: SecurityBean) {
            // Handle icon and title
            securityBean.icon?.takeIf { it.isNotEmpty() }?.let { iconUrl ->
                cardView.visibility = View.VISIBLE
                nameText.text = securityBean.title
                Glide.with(itemView.context)
                    .load(iconUrl)
                    .into(iconView)

                // The link is read at click time; a null or empty link makes the tap do nothing.
                cardView.setOnClickListener {
                    securityBean.link?.takeIf { it.isNotEmpty() }?.let { link ->
                        UrlRouter.open(itemView.context, link)
                    }
                }
            } ?: run {
                // A null or empty icon hides the whole card, title included, even if a title is
                // set.
                cardView.visibility = View.GONE
            }

            // Handle image list
            val images = securityBean.images ?: emptyList()
            imageList.visibility = if (images.isNotEmpty()) View.VISIBLE else View.GONE

            // The layout manager is created only on the first bind; rebinding the holder keeps the
            // existing one.
            if (imageList.layoutManager == null) {
                imageList.layoutManager = LinearLayoutManager(
                    itemView.context,
                    RecyclerView.VERTICAL,
                    false
                )
            }

            // Cleared before the new adapter is attached so keys from a previous bind are not
            // carried over to this one.
            secretKeys.clear()
            imageList.adapter = SecurityImageAdapter(images, secretKeys)

            // Fetch device secrets asynchronously
            val deviceIds = images.mapNotNull { it.deviceId }
                .filter { it.isNotEmpty() }
                .distinct()
            // IDs are deduplicated and empty ones dropped, so ["a", null, "", "a", "b"] becomes
            // ["a", "b"]; with none left, no request is sent.
            if (deviceIds.isEmpty()) return

            AIBusiness().querySubDeviceSecrets(deviceIds, object : Business.ResultListener<ArrayList<SubDeviceSecretBean>> {
                    override fun onSuccess(
                        result: BusinessResponse?,
                        data: ArrayList<SubDeviceSecretBean>?,
                        error: String?
                    ) {
                        // Null data adds nothing; a repeated deviceId keeps the last secret
                        // received.
                        data?.forEach { secret ->
                            secretKeys[secret.deviceId] = secret.secretKey
                        }
                        "Loaded secrets for devices: ${secretKeys.keys}"
                        imageList.adapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(
                        result: BusinessResponse?,
                        data: ArrayList<SubDeviceSecretBean>?,
                        error: String?
                    ) {
                        "Failed to load secrets for devices: $deviceIds"
                        // Refreshes even on failure, so the image list is redrawn with whatever
                        // keys the map already holds.
                        imageList.adapter?.notifyDataSetChanged()
                    }
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, p: Int): SecurityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ai_skill_card_security, parent, false)
        return SecurityViewHolder(view)
    }

    override fun onBindViewHolder(holder: SecurityViewHolder, p: Int) {
        holder.bindData(securityBean)
    }

    override fun getItemCount(): Int = 1
}
