package com.calverex.smart.intelligence.api.bean

/**
 * The service cards the home page knows, by the card id the cloud sends.
 */
enum class CardType(val cardId: String) {
    WEATHER_CARD("weather"),
    ENERGY_CARD("energy"),
    IPC_CARD("ipc"),
    SECURITY_CARD("security"),
    GATEWAY_CARD("gateway"),
    SPORT_HEALTH_CARD("sport_health"),
    MINI_DPC_WIDGET("mini_dpc_widget")
}
