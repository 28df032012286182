/*
 * Shows the agent commands held by the repository as a list of cards. Each card has a title, an
 * optional description and an icon. Tapping a card's use button first offers the agent to the
 * dispatcher. If the dispatcher does not take it, the agent goes back to the calling screen as the
 * activity result and the screen closes. The adapter's click callback is a closure over the
 * activity, so holders never touch the activity directly.
 */
package com.calverex.smart.ai.aiassistant.ui.moreSkills

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentCommandBean
import com.calverex.smart.ai.aiassistant.bean.displayIconUrl
import com.calverex.smart.ai.aiassistant.bean.displayTitle
import com.calverex.smart.ai.aiassistant.databinding.ActivityAiMoreAgentsBinding
import com.calverex.smart.ai.aiassistant.databinding.AiItemMoreAgentCardBinding
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentActionDispatcher
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.common.ktx.imageviewktx.loadImage
import com.calverex.smart.theme.ThingTheme
import com.calverex.stencil.base.activity.BaseActivity

class AIMoreAgentsActivity : BaseActivity() {

    companion object {
        private val pageName = AIMoreAgentsActivity::class.java.simpleName

        /**
         * The intent carries no extras. The caller only gets the chosen agent if it starts this
         * screen for a result.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AIMoreAgentsActivity::class.java)
        }
    }

    /**
     * This is assigned in onCreate before initToolbar runs, because the toolbar is reached through
     * it.
     */
    private lateinit var binding: ActivityAiMoreAgentsBinding

    override fun getPageName(): String = AIMoreAgentsActivity.pageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiMoreAgentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        // The list is read once. A null list from the repository becomes an empty one, so the
        // screen then shows no cards instead of failing.
        val agents = AIAgentRepo.getInstance().getAgentCommands().orEmpty()
        binding.recyclerMoreAgents.layoutManager = LinearLayoutManager(this)
        binding.recyclerMoreAgents.adapter = MoreAgentsAdapter(agents) { agent ->
            // Agents the dispatcher handles itself are not returned to the caller
            if (AgentActionDispatcher.dispatch(this, agent)) {
                return@MoreAgentsAdapter
            }
            // Whoever reads the result must use this same key string to get the agent back.
            setResult(RESULT_OK, Intent().putExtra("extra_more_agents_selected", agent))
            finish()
        }
    }

    override fun initToolbar() {
        ThingBarUtils.setStatusBarColor(this, ThingTheme.b1)
        binding.toolbar.apply {
            setTitleRes(R.string.ai_more_agents_title)
            showBackIcon()
            setBackClickListener { finish() }
            setActionColor(ThingTheme.B6().n1)
        }
    }

    /**
     * The list is kept exactly as passed in, so a card's position is a direct index into it.
     */
    class MoreAgentsAdapter(
        private val list: List<AgentCommandBean>,
        private val onUse: (AgentCommandBean) -> Unit
    ) : RecyclerView.Adapter<MoreAgentsAdapter.CardHolder>() {

        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val binding = AiItemMoreAgentCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CardHolder(binding, onUse)
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            holder.bind(list[position])
        }

        class CardHolder(
            private val itemBinding: AiItemMoreAgentCardBinding,
            private val onUse: (AgentCommandBean) -> Unit
        ) : RecyclerView.ViewHolder(itemBinding.root) {

            /**
             * Every view is set again on each bind, because a recycled holder still shows the
             * values of its previous agent.
             */
            fun bind(agent: AgentCommandBean) {
                itemBinding.tvAgentTitle.text = agent.displayTitle()
                // A description of only spaces, such as "  ", trims to empty and hides the text
                // view.
                val desc = agent.desc?.trim().orEmpty()
                if (desc.isEmpty()) {
                    itemBinding.tvAgentDesc.visibility = View.GONE
                } else {
                    itemBinding.tvAgentDesc.visibility = View.VISIBLE
                    itemBinding.tvAgentDesc.text = desc
                }
                itemBinding.viewUseAgent.visibility = View.VISIBLE
                val iconUrl = agent.displayIconUrl()
                // An empty URL skips loading and clears the icon that a previous card showed.
                if (iconUrl.isNotEmpty()) {
                    itemBinding.ivAgentIcon.loadImage(iconUrl)
                } else {
                    itemBinding.ivAgentIcon.setImageDrawable(null)
                }
                // The listener is replaced on each bind, so a recycled card always forwards the
                // agent it currently shows.
                itemBinding.btnUseAgent.setOnClickListener { onUse(agent) }
            }
        }
    }
}
