/*
 * Matches templates (slots) to candidate pits in two passes and binds each chosen pit to its
 * template. The first pass keeps a template on the pit it showed before, found by resolved pit id,
 * while that pit is within displayMaxTime, not on screen and usable. The second pass fills the
 * remaining templates with pits not yet shown in this rotation. It falls back to the other slot
 * type and then restarts the rotation. A set of on-screen card ids, seeded by the caller and grown
 * with every binding, stops one card from filling two templates. The private fields hold per-call
 * state and are cleared when select returns.
 */
package com.calverex.smart.home.adv

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.adv.api.bean.HomeRecoSoltsCardInfo
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.home.adv.api.ui.HomeCardData

class FindMorePitSelecter() {

    /**
     * One entry per template, in the order given; pitInfo stays null when no pit fits.
     */
    data class TemplateInfo(
        val templateConfig: HomeRecoSoltsCardInfo.Template,
        var pitInfo: PitInfo? = null
    )

    /**
     * The selector writes templateConfig and may reset startDisplayTime, while the data source
     * writes the cached fields, so the values persist across select calls.
     */
    data class PitInfo(
        /**
         * slotType
         * 1: serviceCard (commodityCard=null)
         * 2: commodityCard (serviceCard=null)
         */
        val slotType: Int,
        val findMoreCardId: String,
        val cardType: Int,
        val cardStyle: Int,
        val cardContentId: String?,
        val serviceCard: HomeCardData? = null,
        val commodityCard: HomeCardData? = null,
        var cachedPitId: String? = null,
        /**
         * seconds
         */
        var startDisplayTime: Long = 0,
        var utmRtid: String? = null,

        var templateConfig: HomeRecoSoltsCardInfo.Template? = null,
    ) {
        /**
         * Uses the pit id of the current binding; when the pit is unbound, falls back to the pit
         * id restored from the display cache.
         */
        val displayedPitId: String? get() = displayingPitId?.takeIf { it.isNotEmpty() } ?: cachedPitId

        /** displaying seconds*/
        val displayedDuration: Long get() = if (startDisplayTime > 0L) System.currentTimeMillis() / 1000 - startDisplayTime else 0L

        /** pit id of the template this pit is currently bound to */
        val displayingPitId: String? get() = templateConfig?.getResolvedPitId()

        /**
         * Carries only the type, style and content id needed to ask the ad service for a default
         * style.
         */
        fun toHomeCardData(): HomeCardData {
            return HomeCardData().apply {
                cardType = this@PitInfo.cardType
                cardStyle = this@PitInfo.cardStyle
                cardContentId = this@PitInfo.cardContentId
                cardState = 1
            }
        }

        companion object {
            const val SLOT_TYPE_SERVICE = 1
            const val SLOT_TYPE_COMMODITY = 2
            /**
             * findMoreCardId takes the card's key, the same key the home screen list is checked
             * by, so on-screen checks compare like with like.
             */
            fun fromServiceCard(
                card: HomeCardData,
                cachedPitId: String? = null,
                startDisplayTime: Long = 0L,
                utmRtid: String? = null
            ): PitInfo {
                return PitInfo(
                    slotType = SLOT_TYPE_SERVICE,
                    findMoreCardId = card.key,
                    cardType = card.cardType,
                    cardStyle = card.cardStyle,
                    cardContentId = card.cardContentId,
                    serviceCard = card,
                    cachedPitId = cachedPitId,
                    startDisplayTime = startDisplayTime,
                    utmRtid = utmRtid
                )
            }

            fun fromCommodityCard(
                card: HomeCardData,
                cachedPitId: String? = null,
                startDisplayTime: Long = 0L,
                utmRtid: String? = null
            ): PitInfo {
                return PitInfo(
                    slotType = SLOT_TYPE_COMMODITY,
                    findMoreCardId = card.key,
                    cardType = card.cardType,
                    cardStyle = card.cardStyle,
                    cardContentId = card.cardContentId,
                    commodityCard = card,
                    cachedPitId = cachedPitId,
                    startDisplayTime = startDisplayTime,
                    utmRtid = utmRtid
                )
            }
        }
    }

    /**
     * These three fields are set for one select call and are null otherwise, so checks reading
     * them outside select find nothing.
     */
    private var pitList: List<PitInfo>? = null
    private var currentPitDisplayCardIdSet: MutableSet<String>? = null
    private var nearLimit: Boolean? = false

    /**
     * Maximum seconds a pit may stay on one template before the cache pass gives it up.
     */
    var displayMaxTime = 60L

    /**
     * @param templateConfigs
     * @param pitList Idle PIT
     * @param currentPitDisplayCardIdList card ids already on screen
     *
     * @return List
     */
    fun select(
        templateConfigs: List<HomeRecoSoltsCardInfo.Template>,
        pitList: List<PitInfo>,
        currentPitDisplayCardIdList: List<String>?,
        nearLimit: Boolean? = null
    ): List<TemplateInfo> {
        // An empty template list returns before any state is set or any pit is touched.
        if (templateConfigs.isEmpty()) return emptyList()
        StringBuilder().apply {
            append("select: templateConfigs=$templateConfigs currentPitDisplayCardIdList=$currentPitDisplayCardIdList pitList=$pitList")
        }

        this.nearLimit = nearLimit
        this.pitList = pitList
        // Copied, so adding bound cards leaves the caller's list unchanged.
        this.currentPitDisplayCardIdSet =
            currentPitDisplayCardIdList?.toMutableSet()
                ?: mutableSetOf()

        val result = mutableListOf<TemplateInfo>().apply {
            run {
                templateConfigs.forEach {
                    add(TemplateInfo(templateConfig = it))
                }
            }
        }

        // The cache pass runs over all templates first, so pits that should stay on their
        // templates are claimed before idle pits are handed out.
        repeat(2) { crrIteration ->
            result.forEach { templateInfo: TemplateInfo ->
                if (crrIteration == 0) {
                    templateInfo.pitInfo = selectCachePit(templateInfo.templateConfig)
                    templateInfo.pitInfo?.let { pitInfo ->
                        L.i(
                            TAG,
                            "select: selectCachePit templateConfig=${templateInfo.templateConfig.getResolvedPitId()} ==> cardId=${pitInfo.findMoreCardId}"
                        )
                    }
                } else {
                    // Templates filled in the first pass, or with no slotType, are left as they
                    // are.
                    if (templateInfo.pitInfo != null) return@forEach
                    val tslotType = templateInfo.templateConfig.slotType ?: return@forEach
                    templateInfo.pitInfo = this.selectIdlePit(
                        slotType = tslotType, templateConfig = templateInfo.templateConfig
                    )
                    templateInfo.pitInfo?.let { pitInfo ->
                        L.i(
                            TAG,
                            "select: selectIdlePit templateConfig=${templateInfo.templateConfig.getResolvedPitId()} ==> cardId=${pitInfo.findMoreCardId}"
                        )
                    }
                }

                // Binding sets displayingPitId, and adding the card id keeps the card from later
                // templates in either pass.
                templateInfo.pitInfo?.apply {
                    // bind the template to the pit so displayingPitId resolves
                    templateConfig = templateInfo.templateConfig
                    L.i(
                        TAG,
                        "select: select pit suc. binding templateConfig&pit (Now. u can find pitInfo.displayingPitId=${templateInfo.pitInfo?.displayingPitId}), pitInfo=${templateInfo.pitInfo}"
                    )
                    this@FindMorePitSelecter.currentPitDisplayCardIdSet?.add(this.findMoreCardId)
                }
            }
        }

        this.nearLimit = null
        this.pitList = null
        this.currentPitDisplayCardIdSet = null

        L.i(TAG, "select: complete")
        return result
    }

    private fun selectCachePit(templateConfig: HomeRecoSoltsCardInfo.Template): PitInfo? {
        val tPitId = templateConfig.getResolvedPitId() ?: return null
        val candidate = pitList?.find { it.displayedPitId == tPitId }
        if (candidate == null) {
            L.w(TAG, "selectCachePit: no matching pitId=$tPitId")
            return null
        }
        // A start of 1000, a time of 1070 and a limit of 60 give 70 > 60, so the pit is released;
        // a pit never shown has a start of 0 and always fails here.
        if (System.currentTimeMillis() / 1000 - candidate.startDisplayTime > displayMaxTime) {
            L.w(
                TAG,
                "selectCachePit(pitId=$tPitId): expired display time, cardId=${candidate.findMoreCardId}"
            )
            return null
        }
        if (checkPitDisplaying(candidate.findMoreCardId)) {
            L.w(
                TAG,
                "selectCachePit(pitId=$tPitId): already on-screen, cardId=${candidate.findMoreCardId}"
            )
            return null
        }

        return if (checkPitUsable(candidate, templateConfig)) {
            L.i(TAG, "selectCachePit(pitId=${tPitId}): usable, cardId=${candidate.findMoreCardId}")
            candidate
        } else {
            L.e(
                TAG,
                "selectCachePit(pitId=${tPitId}): Not usable, cardId=${candidate.findMoreCardId}"
            )
            null
        }
    }

    /**
     * Tries the requested slot type first. The fallback steps run only in the call whose slotType
     * equals the template's, so the switch to the other type happens just once.
     */
    private fun selectIdlePit(slotType: Int, templateConfig: HomeRecoSoltsCardInfo.Template): PitInfo? {
        val pitList = this.pitList ?: return null
        val tPitId = templateConfig.getResolvedPitId()
        // Picks the first pit in list order that is not on screen, has a start time of 0 and
        // passes checkPitUsable.
        var selected = pitList.filter { it.slotType == slotType }.find {
            !checkPitDisplaying(it.findMoreCardId) && !checkPitDisplayed(it.findMoreCardId) && checkPitUsable(
                it,
                templateConfig
            )
        }

        // The let block yields Unit, so the elvis return after it fires only when the template has
        // no slotType.
        templateConfig.slotType?.let {
            if (selected == null && slotType == it) {
                // step next data source
                val nextSlotType = if (slotType == PitInfo.SLOT_TYPE_SERVICE) {
                    PitInfo.SLOT_TYPE_COMMODITY
                } else {
                    PitInfo.SLOT_TYPE_SERVICE
                }
                selected = selectIdlePit(nextSlotType, templateConfig)
            }

            // Example: service pits A and B have both been shown and neither is bound. The other
            // type yields nothing, so both start times reset to 0 and the retry picks A. If
            // nothing was reset, the retry is skipped, which ends the recursion.
            if (selected == null && slotType == it) {
                // all pits shown once: reset unbound pits and start over
                var invoked = false
                pitList.forEach { p ->
                    if (p.templateConfig == null && p.startDisplayTime > 0L) {
                        p.startDisplayTime = 0L
                        invoked = true
                    }
                }
                if (invoked) {
                    L.i(TAG, "selectIdlePit(tPitId=${tPitId}): start next round")
                    selected = selectIdlePit(slotType, templateConfig)
                }
            }
        } ?: return null

        L.i(TAG, "selectIdlePit(tPitId=${tPitId}) ===> result=${selected}")

        return selected
    }

    private fun checkPitUsable(pitInfo: PitInfo?, templateConfig: HomeRecoSoltsCardInfo.Template): Boolean {
        pitInfo ?: return false

        val tPitId = templateConfig.getResolvedPitId()

        // Near the home card limit only commodity pits remain usable.
        if (pitInfo.slotType == PitInfo.SLOT_TYPE_SERVICE && nearLimit == true) {
            L.w(TAG, "checkPitUsable(tPitId=${tPitId}): near limit, skip service card pitInfo=${pitInfo.findMoreCardId}")
            return false
        }
        val advService = serviceOf(AbsHomeAdvCardService::class)
        // A pit qualifies only when the ad service has a data source for its type and style; a
        // missing service also fails here.
        val dataSource = advService?.getDataSource(pitInfo.cardType, pitInfo.cardStyle)
        if (dataSource == null) {
            L.w(TAG, "checkPitUsable(tPitId=${tPitId}): no data-source registered for pitInfo=${pitInfo.findMoreCardId}_cardStyle=${pitInfo.cardStyle}")
            return false
        }
        // the display style must match the template's slotSize
        val displayStyle: Int = (
            advService?.getDefaultCardStyle(pitInfo.toHomeCardData()) ?: pitInfo.cardStyle
        )
        // When the service gives no default style the pit's own cardStyle is compared; a template
        // with a null slotSize matches nothing.
        if (displayStyle != templateConfig.slotSize) {
            L.w(TAG, "checkPitUsable(tPitId=${tPitId}): pitInfo=${pitInfo.findMoreCardId} style mismatch display style. pitInfo.cardStyle=${pitInfo.cardStyle}, slotSize=${templateConfig.slotSize}, displayStyle=$displayStyle")
            return false
        }

        return true
    }

    private fun checkPitDisplaying(cardId: String?): Boolean {
        // True for home card keys passed to select and for cards bound earlier in the same call;
        // empty ids never count.
        if (cardId.isNullOrEmpty()) return false
        return currentPitDisplayCardIdSet?.contains(cardId) ?: false
    }

    private fun checkPitDisplayed(cardId: String?): Boolean {
        if (cardId.isNullOrEmpty()) return false
        // Any pit with this card id and a start time above 0 counts as shown in the current
        // rotation.
        return pitList?.any { it.findMoreCardId == cardId && it.startDisplayTime > 0L } ?: false
    }

    companion object {
        private const val TAG = "FindMorePitSelecter"
    }
}

/**
 * Returns pitId if non-empty, else the first non-empty entry of pitIdList, else one built from
 * type, size and sort (null sort becomes 0), e.g. "pit_a_b_0"; null if type or size is missing.
 */
fun HomeRecoSoltsCardInfo.Template.getResolvedPitId(): String? {
    return pitId?.takeIf { it.isNotEmpty() }
        ?: pitIdList?.firstOrNull { it.isNotEmpty() }
        ?: run {
            // Reached only when neither pitId nor pitIdList gives a non-empty value.
            val slotType = this.slotType ?: return@run null
            val slotSize = this.slotSize ?: return@run null
            val sort = this.sort
            "pit_${slotType}_${slotSize}_${sort ?: 0}"
        }
}
