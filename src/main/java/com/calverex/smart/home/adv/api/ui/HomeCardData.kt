package com.calverex.smart.home.adv.api.ui

import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.home.adv.api.bean.HomeDiyCardStyleResult
import com.calverex.smart.home.adv.api.bean.RoomCardSubBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import java.io.Serializable

/**
 * One card of the home page: what it shows (type and content id), how (style), and the content
 * its data source found for it.
 */
data class HomeCardData(
    var cardId: Long = 0L,
    var cardType: Int = 0,
    var cardStyle: Int = 0,
    var viewStyle: Int = 0,
    var cardContentId: String? = null,
    var cardName: String? = null,
    var icon: String? = null,
    var cardState: Int = 0,
    var sortNum: Int = 0,
    var padSortNum: Int = 0,
    var cardInfo: CardInfo = CardInfo(),
    var invalidCardExt: InvalidCardExt? = null,
    var subCardsData: List<HomeCardData>? = null,
    var homeItemUIBean: HomeItemUIBean? = null,
    var utmRtId: String? = null,
    /**
     * Whether the home page shows the card; a filter may hide it.
     */
    var show: Boolean = true,
    /**
     * The rules (scenes) a room card shows before the room's devices.
     */
    var rules: ArrayList<RoomCardSubBean>? = null,
    /**
     * The styles the card may switch to, found with its content.
     */
    @Transient var changeStyleResult: HomeDiyCardStyleResult? = null,
    /**
     * The content its data source found for the card.
     */
    @Transient var data: Any? = null
) : Serializable {

    val key: String
        get() = "${cardType}_$cardContentId"

    /**
     * Whether the server holds the card; cards built on the device have no card id.
     */
    val isServerType: Boolean
        get() = cardId > 0L

    /**
     * A card whose content was deleted or unbound stays on the page as invalid.
     */
    fun isCardValid(): Boolean = invalidCardExt == null

    fun isShow(): Boolean = show

    class CardInfo : Serializable {
        var link: String? = null
        var desc: String? = null
        var dataPointList: List<DeviceDpDataCardBean>? = null
    }

    class InvalidCardExt : Serializable {
        var contentName: String? = null
    }

    companion object {
        const val TYPE_PID_BANNER = 94
        const val TYPE_BANNER = 95
        const val TYPE_HEAD = 96
        const val TYPE_ERROR = 97
        const val TYPE_MESSAGE = 101
        const val TYPE_ACTIVATION = -2
        const val TYPE_EMPTY_SPACE = -5
        const val TYPE_FOOTER = -7
        const val TYPE_GHA_DEVICE = -8
        const val TYPE_GHA_TIP = -9
        const val TYPE_CDM_UNLINKED = -11
        const val TYPE_DISCOVER_MORE = -12

        private fun local(type: Int, contentId: String? = null) = HomeCardData().apply {
            cardType = type
            cardContentId = contentId
        }

        fun head() = local(TYPE_HEAD)
        fun activation() = local(TYPE_ACTIVATION)
        fun banner() = local(TYPE_BANNER)
        fun pidBanner(contentId: String?) = local(TYPE_PID_BANNER, contentId)
        fun emptySpace() = local(TYPE_EMPTY_SPACE)
        fun error() = local(TYPE_ERROR)
        fun footer() = local(TYPE_FOOTER)
        fun ghaDevice(item: HomeItemUIBean) = local(TYPE_GHA_DEVICE, item.id).apply { homeItemUIBean = item }
        fun ghaTip() = local(TYPE_GHA_TIP)
        fun message() = local(TYPE_MESSAGE)
        fun cdmUnlinked() = local(TYPE_CDM_UNLINKED)
        fun discoverMore(contentId: String, name: String) =
            local(TYPE_DISCOVER_MORE, contentId).apply { cardName = name }
    }
}
