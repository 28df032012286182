/*
 * Maps a card type string to a banner view control and a banner view model, and looks up each
 * backing implementation through serviceOf. getViewControl wraps the service's control in an
 * IBannerViewControl that forwards bindData only when the data has the bean class that control
 * expects. getViewModel wraps the service's model in an IBannerViewModel and routes the model's
 * callbacks into the caller's IDataListCallback as a list plus a boolean flag. Both methods first
 * try an exact match on the type, then fall back to a substring check for the mini widget card id,
 * and otherwise build a normal card. A caller would normally request a control and a model for the
 * same type so that the beans the model emits pass the control's type check.
 */
package com.calverex.smart.common_card_api.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.advertisement.api.pid.bean.PidAdvertiseConfig
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common_card_api.IBannerData
import com.calverex.smart.common_card_api.IDataCallback
import com.calverex.smart.common_card_api.IDataListCallback
import com.calverex.smart.common_card_api.advertisement.AdvertisementViewControlService
import com.calverex.smart.common_card_api.advertisement.AdvertisementViewModelService
import com.calverex.smart.common_card_api.advertisement.bean.AdvertisementBean
import com.calverex.smart.common_card_api.energy.AbsEnergyCardModelService
import com.calverex.smart.common_card_api.energy.AbsEnergyCardUIService
import com.calverex.smart.common_card_api.energy.bean.EnergyCardBean
import com.calverex.smart.common_card_api.gateway.AbsGateWayCardModelService
import com.calverex.smart.common_card_api.gateway.AbsGateWayCardUIService
import com.calverex.smart.common_card_api.gateway.bean.GateWayCardBean
import com.calverex.smart.common_card_api.gateway.bean.GateWayCardStatus
import com.calverex.smart.common_card_api.health.AbsHealthCardModelService
import com.calverex.smart.common_card_api.health.AbsHealthCardUIService
import com.calverex.smart.common_card_api.health.bean.HealthCardBean
import com.calverex.smart.common_card_api.health.bean.HealthCardState
import com.calverex.smart.common_card_api.mini.AbsMiniWidgetCardModelService
import com.calverex.smart.common_card_api.mini.AbsMiniWidgetCardUIService
import com.calverex.smart.common_card_api.mini.MinDPCWidgetBean
import com.calverex.smart.common_card_api.mini.MinDPCWidgetState
import com.calverex.smart.common_card_api.normal.AbsNormalCardModelService
import com.calverex.smart.common_card_api.normal.AbsNormalCardUIService
import com.calverex.smart.common_card_api.normal.bean.NormalCardBean
import com.calverex.smart.common_card_api.normal.bean.NormalCardState
import com.calverex.smart.common_card_api.pidbanner.PidBannerViewControlService
import com.calverex.smart.common_card_api.pidbanner.PidBannerViewModelService
import com.calverex.smart.common_card_api.pidbanner.bean.PidBannerBean
import com.calverex.smart.common_card_api.pidbanner.callback.IPidBannerCallback
import com.calverex.smart.common_card_api.weather.AbsComfortableSpaceModelService
import com.calverex.smart.common_card_api.weather.AbsComfortableSpaceUIService
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.common_card_api.weather.callback.IWeatherCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.intelligence.api.bean.CardType
import com.calverex.smart.intelligence.api.bean.IntelligenceBean

/**
 * Creates banner view controls and view models by card type.
 */
internal object BannerAdapter : IAdapter {

    /**
     * Gets its result through non-local returns from inside the let blocks, which works because
     * let is inline. In each exact-match branch, a missing service or a null control from
     * createViewControl lands on that branch's own return null. Such a type never falls back to
     * the generic card. noMargin and isList reach only the card UI services, not advertisement or
     * pid_banner, and isScroll reaches only the mini widget service.
     */
    fun getViewControl(
        type: String?,
        context: Context,
        parent: ViewGroup,
        viewType: Int,
        noMargin: Boolean,
        isList: Boolean?,
        isScroll: Boolean?
    ): IBannerViewControl? {
        // A null type matches nothing here. The later contains check yields null, which is not
        // equal to true, so a null type ends up with a normal card control.
        when (type) {
            null -> {}
            "advertisement" -> {
                // If the service is not registered, or its createViewControl returns null,
                // execution continues past the let to the return null below.
                serviceOf<AdvertisementViewControlService>()?.let {
                    it.createViewControl(context, parent, viewType)?.let { control ->
                        return object : IBannerViewControl {
                            // Data of any other class is ignored without error, so a bean from a
                            // different card type leaves the view unbound instead of throwing.
                            override fun bindData(position: Int, data: Any) {
                                if (data is AdvertisementBean) control.bind(position, data)
                            }

                            // The wrapper creates no view itself and returns whatever view the
                            // wrapped control holds.
                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                // This explicit return stops the advertisement type from dropping into the mini
                // widget or normal card fallback after the when.
                return null
            }

            "pid_banner" -> {
                serviceOf<PidBannerViewControlService>()?.let {
                    it.createViewControl(context, parent, viewType)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                // Binds only PidBannerBean, the bean type the pid_banner view
                                // model reports through its IPidBannerCallback.
                                if (data is PidBannerBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

            "ty_low_carbon" -> {
                //低碳
                serviceOf<AbsEnergyCardUIService>()?.let {
                    // The card UI services receive noMargin and the nullable isList unchanged. Any
                    // null handling for isList is left to the service.
                    it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                if (data is EnergyCardBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

            "ty_mp_security_card" -> {
                //智能家居状态卡片
                serviceOf<AbsNormalCardUIService>()?.let {
                    // This branch uses the same UI service as the generic fallback at the end. It
                    // differs only in returning null here instead of reaching the shared return at
                    // the bottom.
                    it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                if (data is NormalCardBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

            "ty_sports_health" -> {
                //健康卡片
                serviceOf<AbsHealthCardUIService>()?.let {
                    // Health card controls accept only HealthCardBean in bindData.
                    it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                if (data is HealthCardBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

            "ty_health_space" -> {
                //舒适空间卡片
                serviceOf<AbsComfortableSpaceUIService>()?.let {
                    // The comfortable space control binds WeatherDataBean, matching the bean that
                    // its view model emits through IWeatherCallback.
                    it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                if (data is WeatherDataBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

            "ty_dynamic_gateway" -> {
                //网关绑定卡片
                serviceOf<AbsGateWayCardUIService>()?.let {
                    // Gateway card controls accept only GateWayCardBean.
                    it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                        return object : IBannerViewControl {
                            override fun bindData(position: Int, data: Any) {
                                if (data is GateWayCardBean) control.bind(position, data)
                            }

                            override fun getView(): View {
                                return control.getView()
                            }
                        }
                    }
                }
                return null
            }

        }

        // This is a substring test, not equality. A type with text before or after
        // MINI_DPC_WIDGET.cardId still selects the mini widget, while a type without it gets a
        // normal card.
        if (type?.contains(CardType.MINI_DPC_WIDGET.cardId) == true) {
            //小部件卡片
            serviceOf<AbsMiniWidgetCardUIService>()?.let {
                // Only this call passes isScroll, so scroll behaviour can only change for mini
                // widget controls.
                it.createViewControl(context, parent, viewType, noMargin, isList, isScroll)?.let { control ->
                    return object : IBannerViewControl {
                        override fun bindData(position: Int, data: Any) {
                            if (data is MinDPCWidgetBean) control.bind(position, data)
                        }

                        override fun getView(): View {
                            return control.getView()
                        }
                    }
                }
            }
        } else {
            //智能卡片
            serviceOf<AbsNormalCardUIService>()?.let {
                // This is the fallback for every unmatched type, including null. The type string
                // itself is not passed to the UI service.
                it.createViewControl(context, parent, viewType, noMargin, isList)?.let { control ->
                    return object : IBannerViewControl {
                        override fun bindData(position: Int, data: Any) {
                            if (data is NormalCardBean) control.bind(position, data)
                        }

                        override fun getView(): View {
                            return control.getView()
                        }
                    }
                }
            }
        }
        // Reached only when the mini widget or normal card service is missing or its
        // createViewControl returned null.
        return null
    }

    /**
     * A null isHome is treated as false for every card. The callback receives each emitted bean
     * wrapped in a one-element list, together with a flag computed per branch. The pid_banner
     * branch instead passes its bean list and config.isUserCloseable.
     */
    fun getViewModel(
        isHome: Boolean?,
        type: String?,
        lifecycleOwner: LifecycleOwner,
        callback: IDataListCallback<IBannerData>
    ): IBannerViewModel? {
        when (type) {
            null -> {}
            "advertisement" -> {
                serviceOf<AdvertisementViewModelService>()?.let {
                    // The caller's callback is wrapped in an AdvertisementCallback before the
                    // model sees it, so the advertisement model never calls onData directly.
                    it.createModel(lifecycleOwner, AdvertisementCallback(callback))
                        ?.let { control ->
                            return object : IBannerViewModel() {
                                // Advertisement and pid_banner models produce no data from an
                                // IntelligenceBean. Their data arrives only through the callback
                                // after loadData.
                                override fun parseData(data: IntelligenceBean): IBannerData? {
                                    return null
                                }

                                override fun loadData() {
                                    control.loadData()
                                }

                                // The base class onDestroy runs before the wrapped model's
                                // onDestroy.
                                override fun onDestroy() {
                                    super.onDestroy()
                                    control.onDestroy()
                                }

                                // Page selection is forwarded after the base handling. This lets
                                // the wrapped model react to the visible banner position.
                                override fun onPageSelected(position: Int) {
                                    super.onPageSelected(position)
                                    control.onPageSelected(position)
                                }
                            }
                        }
                }
                return null
            }

            "pid_banner" -> {
                serviceOf<PidBannerViewModelService>()?.let {
                    it.createModel(lifecycleOwner, object : IPidBannerCallback {
                        override fun onBannerLoaded(data: List<PidBannerBean>, config: PidAdvertiseConfig) {
                            // The second argument of onData comes from the config's
                            // isUserCloseable here. Other branches use a visibility result derived
                            // from bean state in that position.
                            callback.onData(data, config.isUserCloseable)
                        }
                    })?.let { control ->
                        return object : IBannerViewModel() {
                            override fun parseData(data: IntelligenceBean): IBannerData? {
                                return null
                            }

                            override fun loadData() {
                                control.loadData()
                            }

                            override fun onDestroy() {
                                super.onDestroy()
                                control.onDestroy()
                            }

                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                control.onPageSelected(position)
                            }
                        }
                    }
                }
                return null
            }

            "ty_low_carbon" -> {
                //低碳
                serviceOf<AbsEnergyCardModelService>()?.let {
                    // createModel takes isHome before lifecycleOwner here, an argument order that
                    // differs from the card models below.
                    it.createModel(isHome ?: false, lifecycleOwner, EnergyCallback(callback))
                        ?.let { control ->
                            return object : IBannerViewModel() {
                                override fun parseData(data: IntelligenceBean): IBannerData? {
                                    return control.parseData(data)
                                }

                                override fun loadData() {
                                    control.loadData()
                                }

                                // Selecting a page calls onShow and drops the position. No
                                // onDestroy override exists, so destroying this model runs only
                                // the base class onDestroy.
                                override fun onPageSelected(position: Int) {
                                    super.onPageSelected(position)
                                    control.onShow()
                                }
                            }
                        }
                }
                return null
            }

            "ty_mp_security_card" -> {
                //智能家居状态卡片
                val cardModel = serviceOf<AbsNormalCardModelService>()!!.createModel(
                    lifecycleOwner,
                    isHome ?: false, "ty_mp_security_card", object : IDataCallback {
                        // This is the only model callback that answers a non-matching event. It
                        // sends an empty list with false instead of ignoring the event.
                        override fun onEvent(data: Any) {
                            if (data is NormalCardBean) {
                                // On the home page, visibility also needs at least one device. For
                                // example, a bean in a non-HIDE state with a device count of 0
                                // gives false. A missing device service also counts as 0.
                                if (isHome == true) {
                                    var gatewayCount = serviceOf<AbsDeviceDataService>(
                                    )?.getDeviceDataApi()?.getDeviceCount() ?: 0
                                    // Off the home page, only the card state decides, so a
                                    // non-HIDE state shows the card whatever the device count.
                                    callback.onData(
                                        arrayListOf(data),
                                        data.state != NormalCardState.HIDE && gatewayCount > 0
                                    )
                                } else callback.onData(
                                    arrayListOf(data),
                                    data.state != NormalCardState.HIDE
                                )
                            } else callback.onData(arrayListOf(), false)

                        }
                    })

                // NormalBannerViewModel, not an anonymous wrapper, adapts this model.
                return NormalBannerViewModel(cardModel)
            }

            "ty_sports_health" -> {
                //健康卡片
                val cardModel = serviceOf<AbsHealthCardModelService>()!!.createModel(
                    lifecycleOwner,
                    isHome ?: false,
                    object : IDataCallback {
                        // Events that are not HealthCardBean produce no callback, so the caller
                        // keeps its previous data.
                        override fun onEvent(data: Any) {
                            if (data is HealthCardBean) {
                                // The card is reported visible for any health state other than
                                // NONE.
                                callback.onData(
                                    arrayListOf(data),
                                    data.healthCardState != HealthCardState.NONE
                                )
                            }

                        }
                    })

                // Only parseData and loadData are overridden. Page selection and destruction fall
                // back to the base IBannerViewModel behaviour for this card.
                return object : IBannerViewModel() {
                    override fun parseData(data: IntelligenceBean): IBannerData? {
                        return cardModel.parseData(data)
                    }

                    override fun loadData() {
                        // loadData maps to the model's getData. The result comes back
                        // asynchronously through onEvent above, not as a return value.
                        cardModel.getData()
                    }
                }
            }

            "ty_health_space" -> {
                //舒适空间卡片
                serviceOf<AbsComfortableSpaceModelService>()?.let {
                    it.createModel(
                        isHome ?: false, lifecycleOwner, object : IWeatherCallback {
                            // The weather model decides visibility itself, and its isShow flag is
                            // forwarded unchanged.
                            override fun onWeatherChanged(data: WeatherDataBean, isShow: Boolean) {
                                callback.onData(arrayListOf(data), isShow)
                            }
                        }
                    )?.let { control ->
                        return DefaultBannerViewModel(control, control)
                    }
                }
                // Reached when the comfortable space service is missing or createModel returned
                // null.
                return null
            }

            "ty_dynamic_gateway" -> {
                //网关绑定卡片
                val cardModel = serviceOf<AbsGateWayCardModelService>()!!.createModel(
                    lifecycleOwner,
                    isHome ?: false,
                    object : IDataCallback {
                        override fun onEvent(data: Any) {
                            // Non-gateway events are dropped. A gateway bean is visible for any
                            // status other than HIDE.
                            if (data is GateWayCardBean) {
                                callback.onData(
                                    arrayListOf(data),
                                    data.gateWayCardStatus != GateWayCardStatus.HIDE
                                )
                            }

                        }
                    })

                // Like the health card, this wrapper delegates parsing and loading and keeps the
                // base lifecycle methods.
                return object : IBannerViewModel() {
                    override fun parseData(data: IntelligenceBean): IBannerData? {
                        return cardModel.parseData(data)
                    }

                    override fun loadData() {
                        cardModel.getData()
                    }
                }
            }


        }

        // Same contains rule as in getViewControl. A null type leaves the when above without
        // returning and reaches the else branch, which builds the normal card with an empty type.
        if (type?.contains(CardType.MINI_DPC_WIDGET.cardId) == true) {
            //小部件卡片
            val cardModel = serviceOf<AbsMiniWidgetCardModelService>()!!.createModel(
                lifecycleOwner,
                isHome ?: false, type!!, object : IDataCallback {
                    // The widget state is read through currentState(), and any state except HIDE
                    // makes the widget visible.
                    override fun onEvent(data: Any) {
                        if (data is MinDPCWidgetBean) {
                            callback.onData(
                                arrayListOf(data),
                                data.currentState() != MinDPCWidgetState.HIDE
                            )
                        }
                    }
                })

            // The mini widget model was created with the full type string. The widget identity
            // therefore comes from the type that matched, not from the cardId alone.
            return object : IBannerViewModel() {
                override fun parseData(data: IntelligenceBean): IBannerData? {
                    return cardModel.parseData(data)
                }

                override fun loadData() {
                    cardModel.getData()
                }
            }
        } else {
            //智能卡片
            val cardModel = serviceOf<AbsNormalCardModelService>()!!.createModel(
                lifecycleOwner,
                isHome ?: false, type.orEmpty(), object : IDataCallback {
                    // Unlike the security card branch, this fallback applies no device count
                    // check, even when isHome is true.
                    override fun onEvent(data: Any) {
                        if (data is NormalCardBean) {
                            callback.onData(
                                arrayListOf(data),
                                data.state != NormalCardState.HIDE
                            )
                        }
                    }
                }
            )

            // Same wrapper shape as the mini widget branch. Parsing goes through parseData, and
            // loading triggers getData, whose results arrive via onEvent.
            return object : IBannerViewModel() {
                override fun parseData(data: IntelligenceBean): IBannerData? {
                    return cardModel.parseData(data)
                }

                override fun loadData() {
                    cardModel.getData()
                }
            }

        }
    }
}
