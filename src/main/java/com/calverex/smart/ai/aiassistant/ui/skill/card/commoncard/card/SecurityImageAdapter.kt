/*
 * Shows each camera picture with its time. DecryptImageView gets the key looked up by the
 * picture's device id, or no key when none is found.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.drawee.view.DecryptImageView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SecurityImage

/**
 * The camera pictures of a security card; each is decrypted with its device's key once the key
 * has been fetched.
 */
class SecurityImageAdapter(
    private val images: List<SecurityImage>,
    private val secretKeys: Map<String, String>
) : RecyclerView.Adapter<SecurityImageAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: DecryptImageView = itemView.findViewById(R.id.ai_security_image)
        val time: TextView = itemView.findViewById(R.id.ai_security_image_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ai_skill_card_security_image, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = images[position]
        holder.time.text = item.time
        // A null device id, or no key stored for it, gives null, and the image is loaded with no
        // key.
        val key = item.deviceId?.let { secretKeys[it] }
        // The key string is passed as its UTF-8 bytes, the Kotlin default for toByteArray.
        holder.image.loadImage(item.url, key?.toByteArray(), 0)
    }

    /**
     * One row per picture.
     */
    override fun getItemCount(): Int = images.size
}
